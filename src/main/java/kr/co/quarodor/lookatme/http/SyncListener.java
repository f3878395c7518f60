package kr.co.quarodor.lookatme.http;

import java.util.List;

public interface SyncListener {
	public void onSyncBegan();

	public void onSyncFinished();

	/**
	 * reasonCode and reasonMsg are the cancel reason code and message. reasonCode is boxed and may
	 * be null, so check it before unboxing.
	 */
	public void onSyncCancelled(Integer reasonCode, String reasonMsg);

	void onProgressUpdate(float progress);

	void onDebugReqs(List<RequestObj> reqObjsDebug);
}
