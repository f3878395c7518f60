package kr.co.quarodor.lookatme.http;

import java.util.List;

public interface SyncListener {
	public void onSyncBegan();

	public void onSyncFinished();

	/**
	 * isAbleRetry is boxed and may be null, so check it before unboxing.
	 */
	public void onSyncCancelled(Integer isAbleRetry, String url);

	void onProgressUpdate(float progress);

	void onDebugReqs(List<RequestObj> reqObjsDebug);
}
