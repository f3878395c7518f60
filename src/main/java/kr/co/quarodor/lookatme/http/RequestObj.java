/*
 * Holds the state for one queued HTTP request: its URL, parameters, API type, related models and
 * input streams, plus the progress figures used to report overall progress. Parameters can be
 * supplied directly with setParams or produced by a Runnable that makeParams runs on demand. Two
 * boolean flags, one per item and one for the whole queue, can be read by whoever drives the
 * queue. Apart from getMaxProgressOnThisItem, every method only stores or returns a field, and the
 * lists are returned by reference, so changes made through a getter affect this object.
 */
package kr.co.quarodor.lookatme.http;

import android.content.Context;

import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.base.HttpBaseModel;

public class RequestObj {
	/**
	 * curProgress is the progress already reached and progressEachItem is the share one item adds;
	 * getMaxProgressOnThisItem caps their sum at 1.0.
	 */
	float curProgress = 0.0f;
	float maxProgress = 0.0f;
	float progressEachItem = 0.0f;
	float curIdx = 0.0f;
	/**
	 * Starts as an empty list, so callers can add to it at once unless setInputStreams replaces it
	 * with null.
	 */
	List<InputStream> inputStreams = new ArrayList<InputStream>();

	public boolean isAllQueueCancelled() {
		return isAllQueueCancelled;
	}

	public void setAllQueueCancelled(boolean isAllQueueCancelled) {
		this.isAllQueueCancelled = isAllQueueCancelled;
	}

	private boolean isAllQueueCancelled = false;

	public List<InputStream> getInputStreams() {
		return inputStreams;
	}

	public void setInputStreams(List<InputStream> inputStreams) {
		this.inputStreams = inputStreams;
	}

	Date dailyMissionKey;

	public Date getDailyMissionKey() {
		return dailyMissionKey;
	}

	public void setDailyMissionKey(Date dailyMissionKey) {
		this.dailyMissionKey = dailyMissionKey;
	}

	/**
	 * Null by default, in which case makeParams does nothing.
	 */
	Runnable makeParamsRunnable = null;

	public Runnable getMakeParamsRunnable() {
		return makeParamsRunnable;
	}

	public void setMakeParamsRunnable(Runnable makeParamsRunnable) {
		this.makeParamsRunnable = makeParamsRunnable;
	}

	/**
	 * Runs the Runnable synchronously on the caller's thread, and runs it again on each call.
	 */
	public void makeParams() {
		if (makeParamsRunnable != null)
			makeParamsRunnable.run();
	}

	String name = "";

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Defaults to true, so it reads as available until setContinueAvailable(false) is called.
	 */
	boolean isContinueAvailable = true;

	public void setContinueAvailable(boolean b) {
		isContinueAvailable = b;

	}

	public boolean isContinueAvailable() {
		return isContinueAvailable;
	}

	Context context;

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	DataProvider dp;

	public DataProvider getDp() {
		return dp;
	}

	public void setDp(DataProvider dp) {
		this.dp = dp;
	}

	/**
	 * Starts as an empty list, like inputStreams, and setHttpModels can swap in another list.
	 */
	List<HttpBaseModel> httpModels = new ArrayList<HttpBaseModel>();

	public List<HttpBaseModel> getHttpModels() {
		return httpModels;
	}

	public void setHttpModels(List<HttpBaseModel> httpModels) {
		this.httpModels = httpModels;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public RequestParams getParams() {
		return params;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public int getApiType() {
		return apiType;
	}

	public void setApiType(int apiType) {
		this.apiType = apiType;
	}

	public float getMaxProgressOnThisItem() {
		// For example, curProgress 0.8 with progressEachItem 0.25 gives 1.05, which is capped to
		// 1.0, while 0.5 and 0.25 give 0.75 unchanged; there is no lower bound.
		float progressOnThisItem = curProgress + progressEachItem;

		if (progressOnThisItem > 1.0f)
			progressOnThisItem = 1.0f;
		return progressOnThisItem;
	}

	/**
	 * url and params stay null until set, and makeParams does not fill them in unless its Runnable
	 * does.
	 */
	String url;
	RequestParams params;
	int apiType;

	public float getCurProgress() {
		return curProgress;
	}

	public void setCurProgress(float curProgress) {
		this.curProgress = curProgress;
	}

	public float getMaxProgress() {
		return maxProgress;
	}

	public void setMaxProgress(float maxProgress) {
		this.maxProgress = maxProgress;
	}

	public float getProgressEachItem() {
		return progressEachItem;
	}

	public void setProgressEachItem(float progressEachItem) {
		this.progressEachItem = progressEachItem;
	}

	public float getCurIdx() {
		return curIdx;
	}

	public void setCurIdx(float curIdx) {
		this.curIdx = curIdx;
	}
}
