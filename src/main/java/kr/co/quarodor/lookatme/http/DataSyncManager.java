/*
 * Runs a one-at-a-time HTTP sync with the server. A download fetches per-game level and delay-time
 * settings for the current user. An upload turns stored daily missions, game results and photos
 * into a date-ordered list of POST requests. beginDownload and beginUpload build a RequestObj list
 * and hand it to beginQueue, which stores it in shared fields; doNextQueue then sends the requests
 * strictly in sequence. Each JSON response goes by API type to ResponseProcessor, which updates
 * the user or marks models as sent. Every run, finished or cancelled, ends in
 * finishSyncAndSendLog, which ships the accumulated log and notifies the listener.
 */
package kr.co.quarodor.lookatme.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.core.Settings;
import kr.co.quarodor.lookatme.data.model.GameProgress;
import kr.co.quarodor.lookatme.data.model.User;
import kr.co.quarodor.lookatme.data.model.base.HttpBaseModel;
import kr.co.quarodor.lookatme.data.model.http.DailyMission;
import kr.co.quarodor.lookatme.data.model.http.GameBonusResult;
import kr.co.quarodor.lookatme.data.model.http.GameBonusResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResult;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameExpressionResult;
import kr.co.quarodor.lookatme.data.model.http.GameExpressionResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameFollowResult;
import kr.co.quarodor.lookatme.data.model.http.GameFollowResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResult;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameOrderingResultItemAnswer;
import kr.co.quarodor.lookatme.data.model.http.GameResult;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResult;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResultItem;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResult;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResultItem;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;
import kr.co.quarodor.lookatme.data.util.JSON;
import kr.co.quarodor.lookatme.data.util.Util;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only one instance is used through getSharedInstance, and the isWorking flag lets only one run
 * proceed at a time; the queue state, cancel flags and log buffer below all belong to that single
 * run.
 */
public class DataSyncManager {
	private static final String TAG = "DataSyncManager";
	private static DataSyncManager sharedInstance;

	/**
	 * Request kinds stored on each RequestObj: processResponse uses them to pick the response
	 * handler, and doNextQueue gives API_UPLOAD_PHOTO a longer timeout.
	 */
	private static class API {
		public static final int API_DOWNLOAD_LEVELS = 0;
		public static final int API_UPLOAD_DAILY_MISSION_INFO = 1;
		public static final int API_UPLOAD_MISSION_INFO = 2;
		public static final int API_UPLOAD_PHOTO = 3;
	}

	/**
	 * Set to true when a begin method actually starts a queue, and cleared when doNextQueue ends
	 * the queue, when it cancels, or when beginQueue gets an empty list; while it is true, any new
	 * begin call is refused with cancel reason 0.
	 */
	boolean isWorking = false;

	/**
	 * Set by the per-request timeout watchdog, by onFailure, or from outside through
	 * setWorkingCanceled; doNextQueue checks it before each step and ends the run as cancelled.
	 * beginQueue resets it to false.
	 */
	boolean isWorkingCanceled = false;
	/**
	 * Codes used here: -1 for a normal end or an empty queue, 0 when a sync is already running, 1
	 * when there is no connection, 2 on a request timeout and 3 on an HTTP failure. The code and
	 * its text reach the listener through onSyncCancelled.
	 */
	int cancelReason = -1;
	String cancelReasonString = "";
	/**
	 * State of the running queue, filled by beginQueue and read by doNextQueue and the HTTP
	 * callbacks; _curIdx starts at -1 because doNextQueue increments it before it reads it.
	 */
	private Context curContext = null;
	private SyncListener curListener = null;
	private List<RequestObj> curReqs = null;
	private int _curIdx = -1;
	private int curReqsSize = 0;
	/**
	 * Collects every addLog line of a run; finishSyncAndSendLog sends it to the server and
	 * replaces it with an empty buffer.
	 */
	private StringBuffer reqLogs = new StringBuffer();
	/**
	 * Picks the label, UPLOAD or DOWNLOAD, under which finishSyncAndSendLog sends the log.
	 */
	private boolean isUpload = false;
	/**
	 * Date strings of daily missions that the server answered with result code 4. Nothing in this
	 * class removes entries, so they stay for the life of the shared instance and affect later
	 * queues as well.
	 */
	private List<String> ignoredDailyMissionKeys = new ArrayList<String>();

	/**
	 * Inner, non-static instance, so its handlers can use addLog, getResultCode and
	 * ignoredDailyMissionKeys of this manager.
	 */
	ResponseProcessor responseProcessor = new ResponseProcessor();

	/**
	 * Reports true only when an active network exists and is both available and connected; a null
	 * active network (for example, none at all) gives false.
	 */
	private static boolean checkInternetConnection(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {
			Log.v(TAG, "Internet Connection Not Present");
			return false;
		}
	}

	/**
	 * Created on first use and reused afterwards, so every caller shares the same queue and flags.
	 */
	public static DataSyncManager getSharedInstance() {
		if (sharedInstance == null) {
			sharedInstance = new DataSyncManager();
		}
		return sharedInstance;
	}

	/**
	 * Each entry goes to logcat and is also appended to the run buffer, preceded by a newline, so
	 * the buffer holds one entry per line.
	 */
	private void addLog(String log) {
		Log.d(TAG, log);
		reqLogs.append("\n");
		reqLogs.append(log);
	}

	/**
	 * Ends a run: the cancel reason is logged if there is one, the log is sent, and the listener
	 * is called one second later. It does not touch isWorking; every caller clears that flag
	 * itself where needed.
	 */
	private void finishSyncAndSendLog(Context context,
			final SyncListener listener, final boolean isCancelled) {
		// A null reason becomes empty so the length check below and the onSyncCancelled call both
		// get a non-null string.
		if (cancelReasonString == null) {
			cancelReasonString = "";
		}
		// The reason is only added to the log for cancelled runs; on a normal finish the text set
		// by the caller (such as the empty-queue message) is not logged.
		if (isCancelled == true && cancelReasonString != null
				&& cancelReasonString.length() > 0) {
			addLog(cancelReasonString);
		}
		// The buffer is shared, so a refused begin call (already working) also flushes whatever
		// the running sync has logged so far and starts that run's buffer over.
		if (reqLogs != null) {
			DataProvider dp = DataProvider.getSharedInstance(context);
			String accessKey = dp.getCurrentUser().getAccessKey();
			// The access key comes from the current user, so a current user must exist whenever a
			// run ends.
			if (isUpload == true) {
				APIDebugger.sendToServer(accessKey, "UPLOAD",
						reqLogs.toString());
			} else {
				APIDebugger.sendToServer(accessKey, "DOWNLOAD",
						reqLogs.toString());
			}
			reqLogs = new StringBuffer();
		}
		// new Handler() binds to the calling thread's looper, so this must be called on a thread
		// that has one. cancelReason and cancelReasonString are read when the runnable runs, one
		// second later, not when it is posted.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isCancelled) {
					listener.onSyncCancelled(cancelReason,
							cancelReasonString);
				} else {
					listener.onSyncFinished();
				}
			}
		}, 1000);
	}

	public boolean isWorking() {
		return isWorking;
	}

	public boolean isWorkingCanceled() {
		return isWorkingCanceled;
	}

	public void setWorkingCanceled(boolean isWorkingCanceled) {
		this.isWorkingCanceled = isWorkingCanceled;
	}

	/**
	 * Reads the integer result from a response header. It stays -1 when the header is null, when
	 * the key is missing or null, or when getInt throws; every caller treats -1 as "do nothing". A
	 * missing resultMsg keeps the default text, and the code and message are logged either way.
	 */
	private int getResultCode(JSONObject headerObj) {
		int result = -1;
		String resultStr = "해석불가";
		try {
			if (headerObj != null) {
				if (headerObj.has("result")
						&& headerObj.isNull("result") == false) {
					result = headerObj.getInt("result");
				}
				if (headerObj.has("resultMsg")
						&& headerObj.isNull("resultMsg") == false) {
					resultStr = headerObj.getString("resultMsg");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		addLog("");
		addLog("*** 서버 응답 결과 판정 : " + result + "," + resultStr);
		addLog("");
		return result;
	}

	// ============================================================
	// Making
	// ============================================================

	private static String makeURL(String path) {
		// The path is appended to the configured server URL as it is, with no separator added
		// here.
		String result = Settings.ServerSettings.serverUrl + path;
		return result;
	}

	/**
	 * Each request gets its own empty RequestParams for the builders to fill. The daily mission
	 * key may be null; only dated requests take part in orderReqs and in ignoreDailyMissions.
	 */
	private static RequestObj makeRequestObj(String url, int api,
			Date dailyMissionKey) {
		RequestObj req = new RequestObj();
		req.setUrl(makeURL(url));
		req.setApiType(api);
		req.setParams(new RequestParams());
		req.setDailyMissionKey(dailyMissionKey);
		return req;
	}

	/**
	 * Used for requests with no daily mission, such as the level download and the photo uploads.
	 */
	private static RequestObj makeRequestObj(String url, int api) {
		return makeRequestObj(url, api, null);
	}

	/**
	 * Inserts the whole newReqs block before the first request whose daily mission date is
	 * strictly later than newReqsDate, or appends it if there is none. Example: existing dates [1,
	 * 3] with a new date of 2 gives an insert at index 1, so [1, 2, 3]; a new date of 3 goes after
	 * the existing 3. If originReqs is already in date order, it stays in order. Every request in
	 * originReqs must carry a non-null date.
	 */
	private static void orderReqs(List<RequestObj> originReqs,
			List<RequestObj> newReqs, Date newReqsDate) {
		boolean added = false;
		for (int i = 0; i < originReqs.size(); i++) {
			RequestObj req = originReqs.get(i);
			Date reqDate = req.getDailyMissionKey();
			// The comparison is strict, so requests with an equal date keep their place ahead of
			// the new block.
			if (newReqsDate.getTime() < reqDate.getTime()) {
				originReqs.addAll(i, newReqs);
				added = true;
				break;
			}
		}

		// No later date was found, and an empty list also lands here, so the block goes at the
		// end.
		if (added == false) {
			originReqs.addAll(newReqs);
		}
	}

	// ============================================================
	// Begin Sync Actions
	// ============================================================

	public void beginDownload(Context context, SyncListener listener) {
		// The separator line and timestamp mark where this run starts in the shared log buffer.
		addLog("============================================================");
		addLog(Util.dateToString_yyMMdd_HHmmss_Underbar(new Date()));
		addLog("다운로드 시작");
		// The busy check comes before the connectivity check, so a running sync reports reason 0
		// even when offline; both paths end through finishSyncAndSendLog without touching the
		// running queue.
		if (isWorking() == true) {
			cancelReason = 0;
			cancelReasonString = "이미 동기화 작업이 진행중입니다.";
			finishSyncAndSendLog(context, listener, true);
		} else if (checkInternetConnection(context) == false) {
			cancelReason = 1;
			cancelReasonString = "인터넷 연결을 확인해 주세요.";
			finishSyncAndSendLog(context, listener, true);
		} else {
			// Flags are set before the queue starts, so a second begin call made while requests
			// are in flight is refused.
			isWorking = true;
			isUpload = false;
			List<RequestObj> reqs = new ArrayList<RequestObj>();

			DataProvider dp = DataProvider.getSharedInstance(context);
			User user = dp.getCurrentUser();
			// The download is a single request carrying only the access key; its response is
			// handled by processLevelChange.
			RequestObj levelReq = makeRequestObj("user_info.php",
					API.API_DOWNLOAD_LEVELS);
			levelReq.setName("레벨 정보 다운로드");
			levelReq.getParams().put("accessKey", user.getAccessKey());
			reqs.add(levelReq);

			beginQueue(context, reqs, listener);
		}
	}

	/**
	 * Builds every pending upload as one queue. Daily mission requests come first, each game
	 * type's results are merged in by daily mission date, and photo uploads are appended at the
	 * end.
	 */
	public void beginUpload(final Context context, String dailyMissionKey,
			SyncListener listener) {
		addLog("============================================================");
		addLog(Util.dateToString_yyMMdd_HHmmss_Underbar(new Date()));
		addLog("업로드 시작");
		// Same busy and connectivity guards as beginDownload, with the same reasons 0 and 1.
		if (isWorking() == true) {
			cancelReason = 0;
			cancelReasonString = "이미 동기화 작업이 진행중입니다.";
			finishSyncAndSendLog(context, listener, true);
		} else if (checkInternetConnection(context) == false) {
			cancelReason = 1;
			cancelReasonString = "인터넷 연결을 확인해 주세요.";
			finishSyncAndSendLog(context, listener, true);
		} else {
			addLog("MAKE UPLOAD DATA : " + dailyMissionKey);
			isWorking = true;
			isUpload = true;
			List<RequestObj> reqs = new ArrayList<RequestObj>();

			// UPLOAD 되어야 할 데이터 생성 ( 미션정보, 게임정보, 사진정보 )
			DataProvider dp = DataProvider.getSharedInstance(context);
			DataProvider.DailyMissionAdapter dma = dp.getDailyMissionAdapter();

			// Runs before the queries below, so whatever it changes in the store for missions
			// before the given date is already reflected in the lists they return. The key string
			// is parsed with Util.stringToDate_yyMMdd.
			dma.closePreviousDailyMissions(Util.stringToDate_yyMMdd(dailyMissionKey));

			User user = dp.getCurrentUser();
			// Passed to the photo naming helpers, so upload file names start with the user's
			// access key followed by an underscore.
			final String prefix = user.getAccessKey() + "_";

			// Only the uploadable list produces requests; the unsent list is only counted in the
			// log.
			List<DailyMission> dms = dma.getUplodableDailyMissions();
			List<DailyMission> unsended = dma.getAllUnsendedDailyMissions();
			addLog("DB DAILY MISSION COUNT : " + dms.size());
			addLog("DB Unsended MISSION COUNT : " + unsended.size());
			// Daily mission requests are added first, in the order the adapter returns them, and
			// orderReqs later uses their dates to place game requests.
			for (DailyMission dm : dms) {
				reqs.addAll(UploadDataMaker.makeDailyMissionRequestObjs(dp,
						context, dm));
			}

			// Each game's requests go in after every request with the same or an earlier date. For
			// one date the queue therefore holds the daily mission request first, then games in
			// the order of these loops: ordering, capturing, expression, situation, who, follow,
			// bonus.
			List<GameOrderingResult> gors = dma.getUplodableGamesForId(CODE.GameType.ORDERING);
			addLog("DB Ordering COUNT : " + gors.size());
			for (GameOrderingResult gor : gors) {
				List<RequestObj> gorReqs = UploadDataMaker
						.makeGameOrderingRequestObjs(prefix, dp, context, gor);
				orderReqs(reqs, gorReqs, gor.getDailyMissionKey());
			}
			List<GameCapturingResult> gcrs = dma.getUplodableGamesForId(CODE.GameType.CAPTURING);
			addLog("DB Capturing COUNT : " + gcrs.size());
			for (GameCapturingResult gcr : gcrs) {
				List<RequestObj> gcrReqs = UploadDataMaker
						.makeGameCapturingRequestObjs(prefix, dp, context, gcr);
				orderReqs(reqs, gcrReqs, gcr.getDailyMissionKey());
			}

			List<GameExpressionResult> gers = dma.getUplodableGamesForId(CODE.GameType.EXPRESSION);
			addLog("DB EXPRESSION COUNT : " + gers.size());
			for (GameExpressionResult ger : gers) {
				List<RequestObj> gerReqs = UploadDataMaker
						.makeGameExpressionRequestObjs(prefix, dp, context, ger);
				orderReqs(reqs, gerReqs, ger.getDailyMissionKey());
			}

			List<GameSituationResult> gsrs = dma.getUplodableGamesForId(CODE.GameType.SITUATION);
			addLog("DB Situation COUNT : " + gsrs.size());
			for (GameSituationResult gsr : gsrs) {
				List<RequestObj> gsrReqs = UploadDataMaker
						.makeGameSituationRequestObjs(prefix, dp,
								context, gsr);
				orderReqs(reqs, gsrReqs, gsr.getDailyMissionKey());
			}

			List<GameWhoResult> gwrs = dma.getUplodableGamesForId(CODE.GameType.WHO);
			addLog("DB Who COUNT : " + gwrs.size());
			for (GameWhoResult gwr : gwrs) {
				List<RequestObj> gwrReqs = UploadDataMaker
						.makeGameWhoRequestObjs(prefix, dp, context, gwr);
				orderReqs(reqs, gwrReqs, gwr.getDailyMissionKey());
			}

			List<GameFollowResult> gfrs = dma.getUplodableGamesForId(CODE.GameType.FOLLOW);
			addLog("Follow COUNT : " + gfrs.size());
			for (GameFollowResult gfr : gfrs) {
				List<RequestObj> gfrReqs = UploadDataMaker
						.makeGameFollowRequestObjs(prefix, dp, context, gfr);
				orderReqs(reqs, gfrReqs, gfr.getDailyMissionKey());
			}

			List<GameBonusResult> gbrs = dma.getUplodableGamesForId(CODE.GameType.BONUS);
			addLog("DB Bonus COUNT : " + gbrs.size());
			for (GameBonusResult gbr : gbrs) {
				List<RequestObj> gbrReqs = UploadDataMaker
						.makeGameBonusRequestObjs(prefix, dp, context, gbr);
				orderReqs(reqs, gbrReqs, gbr.getDailyMissionKey());
			}
			// Queried after all game builders have run, so it sees any photo records they updated
			// through makePhotoUploadJson. Photo requests carry no date and are appended after
			// every mission and game request.
			List<Photo> uplodablePhotos = dp.getUplodablePhotos();
			addLog("DB Photos COUNT : " + uplodablePhotos.size());
			for (Photo photo : uplodablePhotos) {
				// Final copies are captured by the runnable below, which opens the photo stream
				// later.
				final Photo reqPhoto = photo;
				final Context context2 = context;
				final String prefix2 = prefix;

				RequestObj photoReq = makeRequestObj("upload_photo.php",
						API.API_UPLOAD_PHOTO);
				photoReq.setName("사진데이터 업로드");
				photoReq.getHttpModels().add(photo);
				// The access key is set now; the photo stream itself is added only when the stored
				// runnable runs.
				final RequestParams params = photoReq.getParams();
				params.put("accessKey", user.getAccessKey());
				// The stream is opened inside this runnable instead of while the queue is built,
				// so building a queue of many photos does not open all their files at once.
				photoReq.setMakeParamsRunnable(new Runnable() {
					@Override
					public void run() {
						InputStream inputStream = reqPhoto.getInputStream(context2);
						params.put("photo", inputStream,
								reqPhoto.getFileNameForUpload(prefix2));
						
						addLog("Photo Information : " + CODE.PhotoType.toString(reqPhoto.getPhotoType()) + "," + reqPhoto.getFileNameForUpload(prefix2));
						// Diagnostic logging only; any exception is swallowed here so it cannot
						// stop the stream from being registered below.
						try {

							File photoFile = reqPhoto.getFile();
							if(reqPhoto.isInZipFile()) {
								addLog("ZIP 내부 파일 : " + reqPhoto.getZipFilePath());
							} else {
								addLog("외부 파일");
							}
							if(photoFile != null) {
								addLog("사진 존재여부 확인 : " + photoFile.getAbsolutePath() + " -> " + (photoFile.exists() ? "예" : "아니오"));
								if(photoFile.exists()) {
									addLog("사진 파일 크기 : " + photoFile.length());
								}
							} else {
								addLog("File is Null, 사진 경로 확인 : " + reqPhoto.getFilePath());
							}
						}catch(Exception e) {}
						// Registered on the request so closeInputStreams can close it after the
						// response or failure.
						photoReq.getInputStreams().add(inputStream);
					}
				});
				reqs.add(photoReq);
			}

			// Even an empty list goes to beginQueue, which then reports "nothing to send" and
			// clears isWorking.
			beginQueue(context, reqs, listener);
			return;
		}

	}

	// ============================================================
	// Send Data to Server
	// ============================================================
	private void beginQueue(Context context, List<RequestObj> list,
			SyncListener listener) {
		// Installs the list as the current queue and starts it, or finishes at once when the list
		// is empty. Either way the listener receives onSyncBegan first.
		addLog("");
		addLog("BeginQueue");
		// Cleared here so a cancel left over from an earlier run does not stop this one at its
		// first step.
		isWorkingCanceled = false;

		// State is reset before the size check, so an empty list leaves nothing of the previous
		// queue behind.
		_curIdx = -1;
		curReqs = new ArrayList<RequestObj>();
		curReqsSize = 0;
		curListener = null;
		curContext = null;

		// Non-empty: the queue state is taken from the arguments and each request gets its share
		// of the progress bar.
		if (list.size() >= 1) {
			_curIdx = -1;
			curReqs = list;
			curReqsSize = list.size();
			curListener = listener;
			curContext = context;

			DataProvider dp = DataProvider.getSharedInstance(context);
			// Each request owns an equal slice of the range 0 to 1 and is told where its slice
			// starts. Example with 4 requests: each slice is 0.25, and the slices start at 0,
			// 0.25, 0.5 and 0.75.
			float curProgress = 0;
			float curIdx = 0;
			float progressEachItem = 1f / list.size();
			addLog("");
			addLog("********************");
			addLog("업로드할 목록 확인");
			addLog("********************");
			// Every request gets the data provider and context its own steps need, so beginQueue
			// must run before any request is sent.
			for (RequestObj req : list) {
				addLog(req.getName() + " - " + req.getUrl());
				req.setDp(dp);
				req.setContext(context);
				req.setCurIdx(curIdx);
				req.setProgressEachItem(progressEachItem);
				req.setMaxProgress(1f);
				req.setCurProgress(curProgress);
				curProgress += progressEachItem;
				curIdx += 1f;
			}
			addLog("********************");
			addLog("");

			// The first request is sent right away; later ones are started from the HTTP callbacks
			// or from the timeout watchdog.
			curListener.onSyncBegan();
			doNextQueue();
			return;
		} else {
			// Empty queue: the listener sees began, full progress and, one second later,
			// onSyncFinished, because this run counts as finished rather than cancelled.
			listener.onSyncBegan();
			listener.onProgressUpdate(1f);
			cancelReason = -1;
			cancelReasonString = "올릴 데이터가 존재하지 않음";
			finishSyncAndSendLog(context, listener, false);
			listener.onDebugReqs(list);
			isWorking = false;
			return;
		}
	}

	/**
	 * Used after the server rejects a daily mission with code 4. Every request not yet finished
	 * whose date string matches an ignored key is marked so doNextQueue skips it, and its models
	 * are stored as sent with the current time, so they will not be queued again. Requests with no
	 * date, such as photos, are left alone.
	 */
	private void ignoreDailyMissions() {
		for (RequestObj req : curReqs) {
			// A finished, timed-out or failed request already has this flag set, so only pending
			// requests and the one being processed are changed.
			if (req.isAllQueueCancelled() == false) {
				Date dailyMissionDate = req.getDailyMissionKey();
				if (dailyMissionDate != null) {
					String dailyMissionDateStr = Util
							.dateToString_yyMMdd(dailyMissionDate);
					// The dates are compared as Util.dateToString_yyMMdd strings; any entry in the
					// list, old or new, can match.
					for (String dmKey : ignoredDailyMissionKeys) {
						if (dailyMissionDateStr.equals(dmKey)) {
							req.setContinueAvailable(false);
							List<HttpBaseModel> httpModels = req
									.getHttpModels();
							for (HttpBaseModel baseModel : httpModels) {
								baseModel.setSendState(CODE.HttpBaseModelSendState.TRUE);
								baseModel.setSendTime(new Date());
								req.getDp().updateObject(baseModel);
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Advances the queue by one step and is the only place a non-empty run ends. It is called once
	 * at start, then after each success, failure, timeout or skipped request.
	 */
	private void doNextQueue() {
		// The index moves first, so the first call reaches index 0 and a call after the last
		// request reaches curReqsSize.
		_curIdx++;
		// Cancel is checked before the end-of-queue test, so a timeout or failure on the last
		// request still reports a cancelled run.
		if (isWorkingCanceled() == true) {
			finishSyncAndSendLog(curContext, curListener, true);
			curListener.onDebugReqs(curReqs);
			isWorking = false;
		} else if (_curIdx >= curReqsSize) {
			curListener.onProgressUpdate(1f);
			cancelReason = -1;
			cancelReasonString = "데이터전송 완료";
			finishSyncAndSendLog(curContext, curListener, false);
			curListener.onDebugReqs(curReqs);
			isWorking = false;
			return;
		} else {
			// The request stays final because the watchdog and the HTTP callbacks below all refer
			// to it.
			final RequestObj req = curReqs.get(_curIdx);

			addLog("");
			addLog("====================================================================");
			addLog("====================================================================");
			addLog("" + _curIdx + " 번째 전송 시작 : " + req.getUrl());
			addLog(req.getName());
			addLog("====================================================================");
			addLog("====================================================================");
			// Parameters are completed here, before they are logged and before the skip check, so
			// a skipped request still runs its parameter step.
			req.makeParams();

			addLog("== 전송할 데이터 ==");
			// the password is masked before the parameters are logged
			addLog(req.getParams().toString().replaceAll(
					"\"app_password\":(\"(?:[^\"\\\\]|\\\\.)*\"|[^,}]*)",
					"\"app_password\":\"***\""));

			// Requests turned off by ignoreDailyMissions are dropped without a network call or a
			// progress update, and the queue moves straight to the next index.
			if (req.isContinueAvailable() == false) {
				addLog("");
				addLog("!!!!!" + _curIdx + " 번째 전송 취소");
				addLog("");
				doNextQueue();
				return;
			}

			// A new client is made for each request. Photos get 30 seconds and all other requests
			// 20, and no retries are made, so one failure or timeout ends the run.
			AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
			int timeout = 20000;
			if (req.getApiType() == API.API_UPLOAD_PHOTO) {
				timeout = 30000;
			}
			asyncHttpClient.setTimeout(timeout);
			asyncHttpClient.setMaxRetriesAndTimeout(0, timeout);
			// The same timeout is also applied to the underlying HttpClient connection and socket
			// settings, and expect-continue is turned off for these POSTs.
			asyncHttpClient.getHttpClient().getParams()
					.setParameter("http.protocol.expect-continue", false);
			asyncHttpClient.getHttpClient().getParams()
					.setParameter("http.connection.timeout", timeout);
			asyncHttpClient.getHttpClient().getParams()
					.setParameter("http.socket.timeout", timeout);

			// Watchdog: after the timeout it ends the run with reason 2 unless the request has
			// already been settled. onSuccess and onFailure set isAllQueueCancelled before they
			// move on, so whichever settles first wins and the later one does not advance the
			// queue a second time.
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				@Override
				public void run() {
					// The flag doubles as "this request is settled"; checking it stops a late
					// timeout from cancelling a queue that has already moved on.
					if (req.isAllQueueCancelled() == false) {
						req.setAllQueueCancelled(true);
						cancelReason = 2;
						cancelReasonString = "인터넷 연결이 원활하지 않습니다";
						setWorkingCanceled(true);
						addLog("TIME OUT 전송 중단함");
						doNextQueue();
					}
				}
			}, timeout);

			// Callbacks arrive on the thread that made the client, by the library's usual
			// behaviour, so state is shared with the watchdog without extra locking.
			asyncHttpClient.post(req.getUrl(), req.getParams(),
					new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
								String responseBody) {
							try {
								addLog("");
								addLog("서버 전송 완료 ");

								addLog("");
								addLog("서버 응답 원본 : ");
								addLog(responseBody);

								addLog("");
								addLog("서버 응답 한글깨짐 수정 : ");
								addLog(StringEscapeUtils
										.unescapeJava(responseBody));

							} catch (Exception e1) {
								e1.printStackTrace();
							}

							// Parse or processing errors are only printed, so a malformed response
							// leaves its models unsent but does not stop the queue.
							try {
								JSONObject jsonObj = new JSONObject(
										responseBody);
								if (jsonObj != null) {
									processResponse(req, jsonObj);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							// Streams are closed whether or not processing succeeded.
							closeInputStreams(req);

							// The response is handled before the settled flag is checked, so a
							// response that arrives after the watchdog fired still updates stored
							// models, but the queue does not advance again.
							curListener.onProgressUpdate(req
									.getMaxProgressOnThisItem());

							// True here means the watchdog already cancelled and advanced the
							// queue.
							if (req.isAllQueueCancelled() == true) {
								Log.d(TAG, "전송 큐 중단됨.");
								return;
							} else {
								req.setAllQueueCancelled(true);
								doNextQueue();
								return;
							}
						}

						@Override
						public void onProgress(int bytesWritten, int totalSize) {
							Log.d(TAG, "PROGRESS : " + bytesWritten + ","
									+ totalSize);
							// Progress inside the current slice. Example: a slice starting at 0.5
							// with width 0.25 and half the bytes written gives 0.5 + 0.125 =
							// 0.625; the result is capped at 1.
							float curWrittenFloat = (float) bytesWritten;
							float totalSizeFloat = (float) totalSize;
							float ratio = curWrittenFloat / totalSizeFloat;
							float curProgress = req.getCurProgress();
							float addValue = req.getProgressEachItem() * ratio;
							float progressResult = curProgress + addValue;
							if (progressResult > 1) {
								progressResult = 1;
							}

							curListener.onProgressUpdate(progressResult);
						}

						@Override
						public void onFailure(int statusCode, Header[] headers,
								String responseBody, Throwable e) {
							// Streams are closed before the flag check, so they are released even
							// when the watchdog has already taken over.
							closeInputStreams(req);
							if (req.isAllQueueCancelled() == false) {
								req.setAllQueueCancelled(true);

								addLog("");
								addLog("서버 전송 실패 : " + statusCode);
								
								if(e != null) {
									try {
										e.printStackTrace();
										StringWriter sw = new StringWriter();
										PrintWriter pw = new PrintWriter(sw);
										e.printStackTrace(pw);
										addLog("에러내용 : " + sw.toString());
									}catch(Exception e2) {}
								}
								addLog("서버(?) 응답 :");
								addLog(responseBody == null ? "" : responseBody);

								cancelReason = 3;
								cancelReasonString = "작업도중 오류가 발생하였습니다";
								setWorkingCanceled(true);
								addLog("전송 중단함");
								doNextQueue();
							}
						}
					});
		}

	}

	/**
	 * Each stream is closed on its own and errors are only printed, so one bad stream does not
	 * keep the rest open. The list itself is left as it is.
	 */
	private void closeInputStreams(RequestObj req) {
		for (InputStream is : req.getInputStreams()) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Chooses the handler by the request's API type; a type without a case is ignored. Exceptions
	 * from the handlers go back to onSuccess, which prints them.
	 */
	private void processResponse(RequestObj req, JSONObject result)
			throws Exception {
		switch (req.getApiType()) {
		case API.API_DOWNLOAD_LEVELS:
			this.responseProcessor.processLevelChange(req, result);
			break;
		case API.API_UPLOAD_DAILY_MISSION_INFO:
			this.responseProcessor.processDailyMissionUploadResult(req, result);
			break;
		case API.API_UPLOAD_MISSION_INFO:
			this.responseProcessor.processMissionInfoUploadResult(req, result);
			break;
		case API.API_UPLOAD_PHOTO:
			this.responseProcessor.processPhotoUploadResult(req, result);
			break;
		}

	}

	/**
	 * Handlers that apply a parsed response to local data: the user's levels and times, or the
	 * sent state of uploaded models.
	 */
	public class ResponseProcessor {

		// ============================================================
		// 업그레이드 로직
		// ============================================================
		void processLevelChange(RequestObj req, JSONObject result)
				throws Exception {
			// 레벨 변경시
			addLog("++++++++++++++++++++++++++");
			// Expects games.header and games.body.levels in the response; getJSONObject and
			// getJSONArray throw when a key is missing, which aborts the whole update. For each
			// entry a value is applied only when the server revision is strictly greater than the
			// stored one. Example: stored revision 3 and server revision 4 apply the level; server
			// revision 3 keeps it.
			addLog("레벨 변경 & 시간 변경 요청 처리");
			addLog("++++++++++++++++++++++++++");
			JSONObject games = result.getJSONObject("games");
			JSONObject body = games.getJSONObject("body");
			JSONObject header = games.getJSONObject("header");
			int resultCode = getResultCode(header);
			// Any code other than -1 lets the levels be applied; the value is not otherwise
			// checked.
			if (resultCode != -1) {

				JSONArray levels = body.getJSONArray("levels");
				int length = levels.length();

				for (int i = 0; i < length; i++) {
					JSONObject obj = levels.getJSONObject(i);
					// These may come back null and are checked for null before use; a level or
					// revision that is null leaves the stored value as it is.
					Integer gameId = JSON.getInteger(obj, "gameId");
					Integer level = JSON.getInteger(obj, "level");
					Integer levelRevision = JSON.getInteger(obj,
							"revision_level");

					Integer time = JSON.getInteger(obj, "time");
					Integer timeRevision = JSON.getInteger(obj, "revision_time");
					addLog("*** Process Level Change : "
							+ CODE.GameType.toString(gameId) + ", Level : "
							+ level + ", Time : " + time);

					// The current user is updated in place and saved after each entry, even when
					// nothing changed or the game id has no case.
					DataProvider dp = req.getDp();
					User user = dp.getCurrentUser();
					switch (gameId) {
					case CODE.GameType.ORDERING: // 가나다
					{
						int curLevelRevision = user
								.getLevelOrderingRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : "
									+ user.getLevelOrdering() + " ->"
									+ level);
							user.setLevelOrdering(level);
							user.setLevelOrderingRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}
					}
						break;
					case CODE.GameType.CAPTURING: // 기억
					{
						int curLevelRevision = user
								.getLevelCapturingRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : "
									+ user.getLevelCapturing() + " ->"
									+ level);
							user.setLevelCapturing(level);
							user.setLevelCapturingRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}
					}
						break;
					case CODE.GameType.EXPRESSION: // 감정
					{
						int curLevelRevision = user
								.getLevelExpressionRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : "
									+ user.getLevelExpression() + " ->"
									+ level);
							user.setLevelExpression(level);
							user.setLevelExpressionRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}
					}
						break;
					case CODE.GameType.SITUATION: // 상함
					{
						int curLevelRevision = user
								.getLevelSituationRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : "
									+ user.getLevelSituation() + " ->"
									+ level);
							user.setLevelSituation(level);
							user.setLevelSituationRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}

						// Situation and who games also carry a delay time, with their own revision
						// counter that is checked apart from the level's.
						int curTimeRevision = user
								.getDelayTimeSituationRevision();
						if ((timeRevision != null && time != null)
								&& timeRevision > curTimeRevision) {
							addLog("시간변경 : "
									+ user.getDelayTimeSituation() + " ->"
									+ time);
							// The int from the response is widened to the long the user model
							// stores.
							user.setDelayTimeSituation((long) time.intValue());
							user.setDelayTimeSituationRevision(timeRevision);
						} else {
							addLog("시간 변경 하지않음");
						}
					}
						break;
					case CODE.GameType.WHO: // 누구
					{
						int curLevelRevision = user.getLevelWhoRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : " + user.getLevelWho()
									+ " ->" + level);
							user.setLevelWho(level);
							user.setLevelWhoRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}

						int curTimeRevision = user
								.getDelayTimeWhoRevision();
						if ((timeRevision != null && time != null)
								&& timeRevision > curTimeRevision) {
							addLog("시간변경 : "
									+ user.getDelayTimeWho() + " ->" + time);
							user.setDelayTimeWho((long) time.intValue());
							user.setDelayTimeWhoRevision(timeRevision);
						} else {
							addLog("시간 변경 하지않음");
						}
					}
						break;
					case CODE.GameType.FOLLOW: // 팔로우
					{
						int curLevelRevision = user.getLevelFollowRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : " + user.getLevelFollow()
									+ " ->" + level);
							user.setLevelFollow(level);
							user.setLevelFollowRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}
					}
						break;
					case CODE.GameType.BONUS: // 보너스
					{
						int curLevelRevision = user.getLevelBonusRevision();
						if ((levelRevision != null && level != null)
								&& levelRevision > curLevelRevision) {
							addLog("LEVEL CHANGE : " + user.getLevelBonus()
									+ " ->" + level);
							user.setLevelBonus(level);
							user.setLevelBonusRevision(levelRevision);
						} else {
							addLog("레벨 변경 하지않음");
						}
					}
						break;
					}
					dp.updateObject(user);
				}
			}
		}

		/**
		 * The payload is read from resultData or, failing that, from jsonData. Result code 4 puts
		 * the daily mission on the ignore list; any other code except -1 marks the attached models
		 * as sent.
		 */
		private void processDailyMissionUploadResult(RequestObj req,
				JSONObject result) throws Exception {
			JSONObject resultData = JSON.get(result, "resultData");

			if (resultData == null) {
				resultData = JSON.get(result, "jsonData");
			}

			JSON.get(resultData, "body");
			JSONObject header = JSON.get(resultData, "header");
			int resultCode = getResultCode(header);
			if (resultCode != -1) {
				// Code 4: the date to ignore is taken from the first run of four digits, dash, two
				// digits, dash, two digits in resultMsg; if there is none, the request's own daily
				// mission date is used.
				if (resultCode == 4) {
					Pattern p = Pattern
							.compile("([0-9]{4}-[0-9]{2}-[0-9]{2})");

					Date dmKeyDate = req.getDailyMissionKey();
					String dmKeyDateString = null;

					String ignoreDailyMissionKey = null;

					if (header.has("resultMsg")
							&& header.isNull("resultMsg") == false) {
						String resultStr = header.getString("resultMsg");
						Matcher m = p.matcher(resultStr);
						if (m.find() && m.groupCount() > 0) {
							ignoreDailyMissionKey = m.group(1);
							if (ignoreDailyMissionKey != null
									&& ignoreDailyMissionKey.length() > 0) {
								dmKeyDateString = ignoreDailyMissionKey;
								addLog("");
								addLog("무시해야할 Daily Mission Key 발견 : "
										+ dmKeyDateString);
								addLog("");
							}
						}
					}
					// Fallback when the message held no date: the request's own date, formatted
					// with Util.dateToString_yyMMdd.
					if (dmKeyDateString == null
							|| dmKeyDateString.length() < 1) {
						dmKeyDateString = Util.dateToString_yyMMdd(dmKeyDate);
						addLog("");
						addLog("무시해야할 Daily Mission Key 발견 못함 RequestObj 의 DailyMissionKey 사용함 : "
								+ dmKeyDateString);
						addLog("");
					}

					// ignoreDailyMissions runs over the whole queue, including this request,
					// because onSuccess sets its settled flag only after processing returns; so
					// this daily mission's own model is also stored as sent.
					if (dmKeyDateString != null
							&& dmKeyDateString.length() > 0) {
						ignoredDailyMissionKeys.add(dmKeyDateString);
						ignoreDailyMissions();
					} else {
						addLog("");
						addLog("??? 일어나서는 안돼는 상황");
						addLog("");
					}
				} else {
					// Any other accepted code: each model attached to the request is stored as
					// sent with the current time, so it drops out of later upload queries.
					List<HttpBaseModel> httpModels = req.getHttpModels();
					for (HttpBaseModel baseModel : httpModels) {
						baseModel.setSendState(CODE.HttpBaseModelSendState.TRUE);
						baseModel.setSendTime(new Date());
						req.getDp().updateObject(baseModel);
					}
				}
			}

		}

		/**
		 * Game result uploads: any code other than -1 marks the attached result as sent.
		 */
		private void processMissionInfoUploadResult(RequestObj req,
				JSONObject result) throws Exception {
			JSONObject resultData = JSON.get(result, "resultData");

			if (resultData == null) {
				resultData = JSON.get(result, "jsonData");
			}

			JSON.get(resultData, "body");
			JSONObject header = JSON.get(resultData, "header");

			int resultCode = getResultCode(header);
			if (resultCode != -1) {
				List<HttpBaseModel> httpModels = req.getHttpModels();
				for (HttpBaseModel baseModel : httpModels) {
					baseModel.setSendState(CODE.HttpBaseModelSendState.TRUE);
					baseModel.setSendTime(new Date());
					req.getDp().updateObject(baseModel);
				}
			}

		}

		/**
		 * Photo streams are closed here before the result is judged, and only codes 0 and 1 mark
		 * the photo as sent; other codes leave it pending for a later upload.
		 */
		private void processPhotoUploadResult(RequestObj req, JSONObject result)
				throws Exception {
			JSONObject resultData = JSON.get(result, "resultData");

			if (resultData == null) {
				resultData = JSON.get(result, "jsonData");
			}
			JSON.get(resultData, "body");
			JSONObject header = JSON.get(resultData, "header");

			// InputStream 들 닫기
			List<InputStream> inputStreams = req.getInputStreams();
			// onSuccess closes the same streams again right after this handler returns.
			for (InputStream is : inputStreams) {
				is.close();
			}

			int resultCode = getResultCode(header);
			if (resultCode != -1) {
				if (resultCode == 0 || resultCode == 1) {
					List<HttpBaseModel> httpModels = req.getHttpModels();
					for (HttpBaseModel baseModel : httpModels) {
						baseModel.setSendState(CODE.HttpBaseModelSendState.TRUE);
						baseModel.setSendTime(new Date());
						req.getDp().updateObject(baseModel);
					}
				}
			}

		}
	}

	/**
	 * Static builders that turn one stored record into the requests that upload it. Each fills an
	 * "info" parameter holding a JSON string and attaches the record, so the response handler can
	 * mark it sent.
	 */
	private static class UploadDataMaker {
		/**
		 * Merges a {"skip":1} placeholder into jsonArr for each skipped progress, placed by time,
		 * and consumes skipedProgresses until it is empty. targetDates must line up one to one
		 * with jsonArr and be in ascending order. The index is the number of leading dates earlier
		 * than the skipped date. Example: dates [t1, t3] and a skip at t2 give index 1, so the
		 * array becomes [q1, skip, q3] and the dates [t1, t2, t3].
		 */
		private static void addSkipedQuestion(JSONArray jsonArr,
				List<Date> targetDates, List<GameProgress> skipedProgresses) {
			Log.d(TAG,
					"Skiped Progress Count : " + skipedProgresses.size());
			boolean skipedProgressAddFinished = false;

			// The head item is removed at the end of each pass, so the loop runs once per skipped
			// progress.
			while (skipedProgressAddFinished == false) {
				if (skipedProgresses.size() >= 1) {
					GameProgress gp = skipedProgresses.get(0);
					Date skipedDate = gp.getTargetDate();
					int insertIndex = 0;
					for (Date targetDate : targetDates) {
						if (skipedDate.getTime() > targetDate.getTime()) {
							insertIndex++;
						} else {
							break;
						}
					}
					JSONObject skipedQuestion = new JSONObject();
					try {
						// JSONArray has no insert, so the tail from the index onward is copied out
						// and written back one slot later, which grows the array by one. When the
						// index equals the length, there is no tail and the placeholder is simply
						// appended.
						if (jsonArr.length() - 1 >= insertIndex) {

							List<Object> afterArr = new ArrayList<Object>();
							for (int j = insertIndex; j < jsonArr.length(); j++) {
								afterArr.add(jsonArr.get(j));
							}
							int afterIndex = insertIndex + 1;
							for (Object afterObj : afterArr) {
								jsonArr.put(afterIndex, afterObj);
								afterIndex++;
							}
						}
						JSON.put(skipedQuestion, "skip", 1);
						jsonArr.put(insertIndex, skipedQuestion);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The date list gets the skip's date at the same index, so the next skipped
					// progress is placed against the updated order.
					targetDates.add(insertIndex, skipedDate);
					skipedProgresses.remove(0);
				} else {
					skipedProgressAddFinished = true;
				}
			}
		}

		/**
		 * Builds one request to daily_mission.php describing a daily mission: its game ids and
		 * titles, ruby totals gained and used, opened card count, scores and the user's password.
		 * Any exception is printed and gives an empty list, so that mission is simply not uploaded
		 * this run.
		 */
		private static List<RequestObj> makeDailyMissionRequestObjs(
				DataProvider dp, Context context, DailyMission dm) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();
			try {
				JSONObject jsonObj = new JSONObject();

				jsonObj.put("accessKey", user.getAccessKey());
				jsonObj.put("dailyMissionKey", dm.getDailyMissionKeyString());

				// One entry per game of the mission, carrying the numeric id and its CODE.GameType
				// title.
				JSONArray missionObjs = new JSONArray();
				List<GameResult> allGames = dm.getAllGames();
				for (GameResult gameResult : allGames) {
					JSONObject missionObj = new JSONObject();
					missionObj.put("gameId", gameResult.getGameId());
					missionObj.put("gameTitle",
							CODE.GameType.toString(gameResult.getGameId()));
					missionObjs.put(missionObj);
				}
				jsonObj.put("mission", missionObjs);

				jsonObj.put("ruby", dm.getRubyCount());

				// Ruby gains are reported per source, and ruby use by score and by coupon, as
				// nested objects.
				JSONObject rubyGetObj = new JSONObject();
				rubyGetObj.put("1day", dm.getAddedRubyAttendence());
				rubyGetObj.put("7day", dm.getAddedRubyAttendence7());
				rubyGetObj.put("mission", dm.getAddedRubyAllMissionClear());
				rubyGetObj.put("bonus",
						dm.getAddedRubyAllMissionClearWithBonus());
				rubyGetObj.put("mission_3day",
						dm.getAddedRubyAllMissionClear3Day());
				jsonObj.put("ruby_get", rubyGetObj);

				JSONObject rubyUseObj = new JSONObject();
				rubyUseObj.put("score", dm.getUsedRubyForScore());
				rubyUseObj.put("coupon", dm.getUsedRubyForCoupon());
				jsonObj.put("ruby_use", rubyUseObj);

				jsonObj.put("item", dm.getOpenedCharacterCardCount());

				jsonObj.put("score", dm.getTotalScoreForUser());
				jsonObj.put("scorePrivate", dm.getTotalScoreForPrivate());

				// doNextQueue masks this app_password value with asterisks before it logs the
				// parameters.
				JSON.put(jsonObj, "app_password", user.getPassword());

				// The mission's own date is attached, and orderReqs uses it to place this
				// mission's game requests after it.
				RequestObj levelReq = makeRequestObj("daily_mission.php",
						API.API_UPLOAD_DAILY_MISSION_INFO,
						dm.getDailyMissionKey());
				levelReq.getHttpModels().add(dm);
				RequestParams params = levelReq.getParams();
				params.put("info", jsonObj.toString());
				levelReq.setName("데일리미션 ( " + dm.getDailyMissionKeyString()
						+ " ) 정보 업로드");
				result.add(levelReq);

				return result;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Builds the result upload for an ordering game: a summary, one entry per question with
		 * its answer records and photos, and skip placeholders. Nothing is built while the daily
		 * mission has no end time, so such results stay local until a later upload.
		 */
		private static List<RequestObj> makeGameOrderingRequestObjs(
				String prefix, DataProvider dp, Context context,
				GameOrderingResult rs) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());

			// The daily mission must exist for the result's key; only its end time is checked
			// here.
			if (dm.getEndTime() != null) {

				try {
					
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;
					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();
					// The game's start and end times are the target dates of the first and last
					// progress entries in the order returned; progress entries in the skipped
					// state become placeholders later.
					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					// Only a stored state of 0 is sent as 0; 2, 3 and 4, and any other value
					// including 1, keep the default of 1.
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());
					JSON.put(jsonObj, "level", rs.getLevel());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					int successPercent = 0;
					float successCount = 0, failCount = 0;
					JSONArray questionsArr = new JSONArray();
					List<GameOrderingResultItem> questions = rs
							.getResultsList();
					for (int i = 0; i < questions.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameOrderingResultItem q = questions.get(i);
						questionDates.add(q.getCreatedDate());

						int skip = 0;
						boolean isExistsQuestion = q.isExistsQuestion();

						// Items with a question are type 0 and count toward success; items without
						// one are type 1.
						int type = isExistsQuestion ? 0 : 1;
						int emotion = q.getEmotion();
						String correct = Util.makeIntListToAbcdString(q
								.getCorrect());
						// totalScore is the sum of the item's plus and level scores; for example
						// 30 and 10 give 40. The private score is sent as it is.
						long plusScore = q.getScoreForDelete();
						long levelScore = q.getLevelScoreForDelete();
						long totalScore = plusScore + levelScore;
						long totalScorePrivate = q.getScorePrivateForDelete();

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "type", type);

						JSON.put(questionObj, "question", emotion);
						JSON.put(questionObj, "right", correct);

						JSON.put(questionObj, "plusScore", plusScore);
						JSON.put(questionObj, "levelScore", levelScore);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);

						JSONArray answersArr = new JSONArray();
						List<GameOrderingResultItemAnswer> answers = q
								.getAnswersList();
						// Every answer is listed in records, but only the first answer of a real
						// question sets the item's success or failure.
						boolean isFirstAnswer = true;
						for (GameOrderingResultItemAnswer a : answers) {
							String answerStr = Util
									.makeIntListToAbcdString(a.getAnswer());
							long answerScore = a.getScore();

							JSONObject aObj = new JSONObject();
							JSON.put(
									aObj,
									"startTime",
									Util.dateToString_yyMMdd_HHmmss_SS(a
											.getStartTime()));
							JSON.put(
									aObj,
									"endTime",
									Util.dateToString_yyMMdd_HHmmss_SS(a
											.getEndTime()));
							JSON.put(aObj, "answer", answerStr);
							JSON.put(aObj, "score", answerScore);
							JSON.put(answersArr, aObj);

							// only the first answer of a real question counts
							if (isExistsQuestion == true && isFirstAnswer) {
								isFirstAnswer = false;
								if (a.isSucceed()) {
									successCount++;
								} else {
									failCount++;
								}
							}
						}
						JSON.put(questionObj, "records", answersArr);

						JSONArray photosArr = new JSONArray();
						List<Photo> photos = q.getPhotos(dp.getPhotoDao(), CODE.PhotoType.ORDERING);

						// Each photo becomes its own {"fileName": path} object. Photos are flagged
						// for HTTP upload only for items with no question, because the flag
						// argument is the negation of isExistsQuestion.
						makePhotoUploadJson(prefix, dp, photos, photosArr,
								"fileName", !isExistsQuestion);
						JSON.put(questionObj, "photos", photosArr);

						JSON.put(questionsArr, questionObj);
					}

					// Placeholders are inserted after every question has been built, so they shift
					// later questions but are not counted in the success rate.
					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					// Truncated percentage of counted outcomes: 3 successes and 1 failure give 75,
					// and 2 of 3 give 66. With no successes it stays 0, which also avoids dividing
					// by zero.
					if (successCount > 0) {
						successPercent = (int) ((successCount / (successCount + failCount)) * 100);
					}

					JSON.put(jsonObj, "success", successPercent);
					JSON.put(jsonObj, "results", questionsArr);

					// All game types post to the same endpoint under API_UPLOAD_MISSION_INFO, with
					// the result's daily mission date used for queue ordering.
					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Capturing upload, built like the ordering one, except that every item counts toward
		 * success and each item carries its own times, success flag and scores instead of answer
		 * records.
		 */
		private static List<RequestObj> makeGameCapturingRequestObjs(
				String prefix, DataProvider dp, Context context,
				GameCapturingResult rs) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());

			if (dm.getEndTime() != null) {

				try {
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;
					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();
					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());
					JSON.put(jsonObj, "level", rs.getLevel());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					int successPercent = 0;
					float successCount = 0, failCount = 0;
					JSONArray questionsArr = new JSONArray();
					List<GameCapturingResultItem> answers = rs
							.getResultsList();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameCapturingResultItem q = answers.get(i);
						questionDates.add(q.getCreatedDate());

						int skip = 0;
						long score = q.getScore();
						long levelScore = q.getLevelScore();
						long totalScore = score + levelScore;
						long totalScorePrivate = q.getScorePrivate();
						String qStartTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q
										.getStartTime());
						String qEndTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q.getEndTime());
						int qSuccess = q.isSucceedInt();
						// Every item counts here: a success adds to successCount, anything else to
						// failCount.
						if (q.isSucceed()) {
							successCount++;
						} else {
							failCount++;
						}

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "startTime", qStartTime);
						JSON.put(questionObj, "endTime", qEndTime);
						JSON.put(questionObj, "success", qSuccess);

						JSON.put(questionObj, "score", score);
						JSON.put(questionObj, "levelScore", levelScore);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);

						// 주의 : fileName1 - 원본 사진 , fileName2 - 편집된 사진
						// 주의 : 사진 업로드 여부 확인
						List<Photo> photos = q.getPhotos(
								dp.getPhotoDao(), CODE.PhotoType.CAPTURING);
						List<Photo> editedPhotos = q.getPhotos(
								dp.getPhotoDao(), CODE.PhotoType.CAPTURING_EDITED);
						// The original photo goes under fileName1 and the edited one under
						// fileName2, both flagged for HTTP upload. With several photos of one
						// kind, the last one's path is the one kept.
						makePhotoUploadJson(prefix, dp, photos, questionObj,
								"fileName1", true);
						makePhotoUploadJson(prefix, dp, editedPhotos,
								questionObj, "fileName2", true);

						JSON.put(questionsArr, questionObj);
					}

					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					if (successCount > 0) {
						successPercent = (int) ((successCount / (successCount + failCount)) * 100);
					}

					JSON.put(jsonObj, "success", successPercent);
					JSON.put(jsonObj, "results", questionsArr);

					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Follow upload: there is no level and no success rate. Each question carries a mode and
		 * one photo, and all questions report the same best score.
		 */
		private static List<RequestObj> makeGameFollowRequestObjs(
				String prefix, DataProvider dp, Context context,
				GameFollowResult rs) {
			User user = dp.getCurrentUser();
			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());

			if (dm.getEndTime() != null) {

				try {
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;

					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();
					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					long totalScore = 0;
					long totalScorePrivate = 0;
					JSONArray questionsArr = new JSONArray();
					List<GameFollowResultItem> answers = rs
							.getResultsList();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameFollowResultItem q = answers.get(i);
						questionDates.add(q.getCreatedDate());

						int skip = 0;
						// the best score is reported for every question
						if (q.getScore() > totalScore) {
							totalScore = q.getScore();
							totalScorePrivate = q.getScorePrivate();
						}

						String qStartTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q
										.getStartTime());
						String qEndTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q.getEndTime());
						// The mode comes from the item's parent-photo flag, which also picks below
						// whether the parent or the child photo type is attached.
						int mode = q.isParentPhotoInt();

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "startTime", qStartTime);
						JSON.put(questionObj, "endTime", qEndTime);

						JSON.put(questionObj, "mode", mode);

						// 주의 : 사진 업로드 여부 확인
						if (q.isParentPhoto()) {
							List<Photo> parentPhotos = q.getPhotos(
									dp.getPhotoDao(), CODE.PhotoType.FOLLOW_PARENT);

							makePhotoUploadJson(prefix, dp, parentPhotos,
									questionObj, "fileName", true);
						} else {
							List<Photo> childPhotos = q.getPhotos(
									dp.getPhotoDao(), CODE.PhotoType.FOLLOW_CHILD);
							makePhotoUploadJson(prefix, dp, childPhotos,
									questionObj, "fileName", true);
						}

						JSON.put(questionsArr, questionObj);
					}

					// After the loop every question gets the highest score found and the private
					// score of that same item. The comparison is strict, so the first of equal
					// scores wins. Example: scores 40, 70 and 55 give 70 on all three.
					// Placeholders are added after this step, so they get no scores.
					for (int j = 0; j < questionsArr.length(); j++) {
						JSONObject questionObj = questionsArr
								.getJSONObject(j);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);
					}

					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					JSON.put(jsonObj, "results", questionsArr);

					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Expression upload: like capturing but without a level. Each question reports its
		 * emotion, a count and one score pair, with original and edited photos.
		 */
		private static List<RequestObj> makeGameExpressionRequestObjs(
				String prefix, DataProvider dp, Context context,
				GameExpressionResult rs) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());

			if (dm.getEndTime() != null) {

				try {
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;

					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();
					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					int successPercent = 0;
					float successCount = 0, failCount = 0;
					JSONArray questionsArr = new JSONArray();
					List<GameExpressionResultItem> answers = rs
							.getResultsList();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameExpressionResultItem q = answers.get(i);
						questionDates.add(q.getCreatedDate());

						int skip = 0;
						long totalScore = q.getScore();
						long totalScorePrivate = q.getScorePrivate();
						String qStartTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q
										.getStartTime());
						String qEndTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q.getEndTime());
						int count = q.getCount();
						int question = q.getEmotion();
						q.isSucceed();
						if (q.isSucceed()) {
							successCount++;
						} else {
							failCount++;
						}

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "startTime", qStartTime);
						JSON.put(questionObj, "endTime", qEndTime);
						JSON.put(questionObj, "question", question);

						JSON.put(questionObj, "count", count);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);

						// 주의 : fileName1 - 원본 사진 , fileName2 - 편집된 사진
						// 주의 : 사진 업로드 여부 확인
						List<Photo> photos = q.getPhotos(
								dp.getPhotoDao(), CODE.PhotoType.EXPRESSION);
						List<Photo> editedPhotos = q.getPhotos(
								dp.getPhotoDao(), CODE.PhotoType.EXPRESSION_EDITED);
						makePhotoUploadJson(prefix, dp, photos, questionObj,
								"fileName1", true);
						makePhotoUploadJson(prefix, dp, editedPhotos,
								questionObj, "fileName2", true);

						JSON.put(questionsArr, questionObj);
					}

					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					if (successCount > 0) {
						successPercent = (int) ((successCount / (successCount + failCount)) * 100);
					}

					JSON.put(jsonObj, "success", successPercent);
					JSON.put(jsonObj, "results", questionsArr);

					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Who upload: adds level, question time and the highest question count, and attaches the
		 * same result-level photo list to every question.
		 */
		private static List<RequestObj> makeGameWhoRequestObjs(
				String prefix, DataProvider dp, Context context,
				GameWhoResult rs) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());

			if (dm.getEndTime() != null) {

				try {
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;

					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();
					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());
					JSON.put(jsonObj, "level", rs.getLevel());
					JSON.put(jsonObj, "questionTime", rs.getQuestionTime());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					int questionCount = 0;

					int successPercent = 0;
					float successCount = 0, failCount = 0;

					// Photos are read once for the whole result instead of per item, so every
					// question gets the same path and the same flagging.
					List<Photo> photos = rs.getPhotos(dp.getPhotoDao(),
							CODE.PhotoType.WHO);

					JSONArray questionsArr = new JSONArray();
					List<GameWhoResultItem> answers = rs
							.getResultsList();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameWhoResultItem q = answers.get(i);
						questionDates.add(q.getCreatedDate());

						// The reported questionCount is the largest value among the items, not the
						// number of items.
						if (q.getQuestionCount() > questionCount) {
							questionCount = q.getQuestionCount();
						}

						int skip = 0;
						long score = q.getScore();
						long levelScore = q.getLevelScore();
						long totalScore = score + levelScore;
						long totalScorePrivate = q.getScorePrivate();
						String qStartTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q
										.getStartTime());
						String qEndTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q.getEndTime());
						q.isSucceed();
						if (q.isSucceed()) {
							successCount++;
						} else {
							failCount++;
						}

						int area = q.getPosition();
						int correct = q.getCorrect();
						int answer = q.getAnswer();

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "startTime", qStartTime);
						JSON.put(questionObj, "endTime", qEndTime);
						JSON.put(questionObj, "area", area);
						JSON.put(questionObj, "question", correct);
						JSON.put(questionObj, "answer", answer);

						JSON.put(questionObj, "score", score);
						JSON.put(questionObj, "levelScore", levelScore);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);

						makePhotoUploadJson(prefix, dp, photos, questionObj,
								"fileName", true);
						// type is 0 when the first photo lies inside a zip file and 1 otherwise;
						// with no photos the key is left out.
						if (photos.size() > 0) {
							Photo firstPhoto = photos.get(0);
							if (firstPhoto.isInZipFile()) {
								JSON.put(questionObj, "type", 0);
							} else {
								JSON.put(questionObj, "type", 1);
							}
						}

						JSON.put(questionsArr, questionObj);
					}

					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					if (successCount > 0) {
						successPercent = (int) ((successCount / (successCount + failCount)) * 100);
					}

					JSON.put(jsonObj, "success", successPercent);
					JSON.put(jsonObj, "questionCount", questionCount);
					JSON.put(jsonObj, "results", questionsArr);

					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Situation upload: like who, but each question carries the emotion lists of both sides
		 * and A or B letters for the correct choice and the chosen answer.
		 */
		private static List<RequestObj> makeGameSituationRequestObjs(
				String prefix, DataProvider dp, Context context,
				GameSituationResult rs) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());

			if (dm.getEndTime() != null) {

				try {
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;
					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();
					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());
					JSON.put(jsonObj, "level", rs.getLevel());
					JSON.put(jsonObj, "questionTime", rs.getQuestionTime());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					int successPercent = 0;
					float successCount = 0, failCount = 0;
					JSONArray questionsArr = new JSONArray();
					List<GameSituationResultItem> answers = rs
							.getResultsList();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameSituationResultItem q = answers.get(i);
						questionDates.add(q.getCreatedDate());

						int skip = 0;
						long score = q.getScore();
						long levelScore = q.getLevelScore();
						long totalScore = score + levelScore;
						long totalScorePrivate = q.getScorePrivate();
						String qStartTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q
										.getStartTime());
						String qEndTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q.getEndTime());

						// an emotion of -1 is sent as 6
						JSONArray qaArr = new JSONArray();
						String questionA = q.getRightSideQuestion();
						// The right-side question string is split by Util.makeStringToList and
						// each part parsed as an int; a part that does not parse stays -1, because
						// the catch leaves the start value.
						List<String> qaList = Util.makeStringToList(questionA);
						for (String qa : qaList) {
							JSONObject qaObj = new JSONObject();
							Integer qaVal = -1;
							try {
								qaVal = Integer.valueOf(qa);
								
								if(qaVal.intValue() == -1) {
									qaVal = 6;
								}
							} catch (Exception e) {
							}
							JSON.put(qaObj, "emotion", qaVal);
							JSON.put(qaArr, qaObj);
						}

						JSONArray qbArr = new JSONArray();
						String questionB = q.getLeftSideQuestion();
						List<String> qbList = Util.makeStringToList(questionB);
						for (String qb : qbList) {
							JSONObject qbObj = new JSONObject();
							Integer qbVal = -1;
							try {
								qbVal = Integer.valueOf(qb);
								
								if(qbVal.intValue() == -1) {
									qbVal = 6;
								}
							} catch (Exception e) {
							}
							JSON.put(qbObj, "emotion", qbVal);
							JSON.put(qbArr, qbObj);
						}

						// A stored value of 0 is sent as "B" and every other value as "A", for
						// both the correct choice and the answer.
						String correct = q.getCorrect().intValue() == 0 ? "B"
								: "A";
						String answer = q.getAnswer().intValue() == 0 ? "B"
								: "A";

						q.isSucceed();
						if (q.isSucceed()) {
							successCount++;
						} else {
							failCount++;
						}

						JSON.put(questionObj, "questionA", qaArr);
						JSON.put(questionObj, "questionB", qbArr);
						JSON.put(questionObj, "question", correct);
						JSON.put(questionObj, "answer", answer);

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "startTime", qStartTime);
						JSON.put(questionObj, "endTime", qEndTime);
						JSON.put(questionObj, "score", score);
						JSON.put(questionObj, "levelScore", levelScore);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);

						// 주의 : question 의 fileName 만 사용함
						// 주의 : 사진 업로드 여부 확인
						List<Photo> photos = q.getPhotos(
								dp.getPhotoDao(), CODE.PhotoType.SITUATION);
						makePhotoUploadJson(prefix, dp, photos, questionObj,
								"fileName", true);

						JSON.put(questionsArr, questionObj);
					}

					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					if (successCount > 0) {
						successPercent = (int) ((successCount / (successCount + failCount)) * 100);
					}

					JSON.put(jsonObj, "success", successPercent);
					JSON.put(jsonObj, "results", questionsArr);

					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Bonus upload: no level and no success rate. Each question reports its guide value, one
		 * score pair and one photo.
		 */
		private static List<RequestObj> makeGameBonusRequestObjs(String prefix,
				DataProvider dp, Context context, GameBonusResult rs) {
			User user = dp.getCurrentUser();

			List<RequestObj> result = new ArrayList<RequestObj>();

			DailyMission dm = dp.getDailyMissionAdapter().getDailyMission(
					rs.getDailyMissionKeyString());
			if (dm.getEndTime() != null) {

				try {
					// ============================================================
					// 결과 설정
					// ============================================================

					int originResultState = rs.getResultState();
					int resultState = 1; // 1: 게임을 완전히 참여한 경우,
											// 0: 중도 나가기 등
					Date startTime = null;
					Date endTime = null;
					List<Date> questionDates = new ArrayList<Date>();
					List<GameProgress> skipedProgresses = new ArrayList<GameProgress>();

					List<GameProgress> gps = rs.getProgressDates(dp
							.getGameProgressDao());
					Log.d(TAG,
							"GAME PROGress COunt : " + gps.size());
					for (GameProgress gp : gps) {
						int state = gp.getState();
						Log.d(TAG,
								"Check State : " + state);
						if (startTime == null) {
							startTime = gp.getTargetDate();
						}
						endTime = gp.getTargetDate();
						if (gp.getState() == CODE.GameProgressState.SKIPED) {
							skipedProgresses.add(gp);
						}
					}
					switch (originResultState) {
					case 0:
						resultState = 0;
						break;

					case 2:
						resultState = 1;
						break;
					case 3:
						resultState = 1;
						break;
					case 4:
						resultState = 1;
						break;
					}

					JSONObject jsonObj = new JSONObject();
					JSON.put(jsonObj, "accessKey", user.getAccessKey());
					JSON.put(jsonObj, "dailyMissionKey",
							rs.getDailyMissionKeyString());

					JSON.put(jsonObj, "resultState", resultState);
					JSON.put(jsonObj, "startTime",
							Util.dateToString_yyMMdd_HHmmss_SS(startTime));
					JSON.put(jsonObj, "endTime",
							Util.dateToString_yyMMdd_HHmmss_SS(endTime));

					JSON.put(jsonObj, "gameId", rs.getGameId());

					// ============================================================
					// 퀘스트 설정
					// ============================================================

					JSONArray questionsArr = new JSONArray();
					// The creation dates collected here line up with questionsArr, which
					// addSkipedQuestion needs in order to place the skip entries.
					List<GameBonusResultItem> answers = rs.getResultsList();
					for (int i = 0; i < answers.size(); i++) {
						JSONObject questionObj = new JSONObject();
						GameBonusResultItem q = answers.get(i);
						questionDates.add(q.getCreatedDate());

						int skip = 0;
						int guide = q.getGuide();
						long totalScore = q.getScore();
						long totalScorePrivate = q.getScorePrivate();
						String qStartTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q
										.getStartTime());
						String qEndTime = Util
								.dateToString_yyMMdd_HHmmss_SS(q.getEndTime());

						JSON.put(questionObj, "skip", skip);
						JSON.put(questionObj, "startTime", qStartTime);
						JSON.put(questionObj, "endTime", qEndTime);
						JSON.put(questionObj, "guide", guide);
						JSON.put(questionObj, "totalScore", totalScore);
						JSON.put(questionObj, "totalScorePrivate",
								totalScorePrivate);

						// 주의 : fileName 만 사용함
						// 주의 : 사진 업로드 여부 확인
						List<Photo> photos = q.getPhotos(dp.getPhotoDao(), CODE.PhotoType.BONUS);
						makePhotoUploadJson(prefix, dp, photos, questionObj,
								"fileName", true);

						JSON.put(questionsArr, questionObj);
					}

					addSkipedQuestion(questionsArr, questionDates,
							skipedProgresses);

					JSON.put(jsonObj, "results", questionsArr);

					RequestObj req = makeRequestObj("upload_mission_result.php",
							API.API_UPLOAD_MISSION_INFO,
							rs.getDailyMissionKey());
					req.getHttpModels().add(rs);
					RequestParams params = req.getParams();
					params.put("info", jsonObj.toString());
					req.setName(CODE.GameType.toString(rs.getGameId())
							+ " ( " + rs.getDailyMissionKeyString()
							+ " ) 업로드");
					result.add(req);

					return result;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		/**
		 * Writes photo paths under one key of a JSON object; each photo overwrites the last, and
		 * an empty list leaves the key absent. When asked, photos not yet flagged for HTTP upload
		 * are flagged and saved right away, while the request is still being built.
		 */
		private static void makePhotoUploadJson(String prefix, DataProvider dp,
				List<Photo> photos, JSONObject jsonObj, String key,
				boolean setNeedsHttpUpload) throws JSONException {
			for (Photo photo : photos) {
				// Only photos that are not already flagged are updated, so a rebuild does not save
				// unchanged records.
				if (photo.isNeedHttpUpload() == false && setNeedsHttpUpload) {
					photo.setNeedHttpUpload(true);
					dp.updateObject(photo);
				}

				String photoPath = photo.getUpdablePath(prefix);
				JSON.put(jsonObj, key, photoPath);
			}
		}

		/**
		 * Array form: each photo adds its own object to the array, so every path is kept, unlike
		 * the object form.
		 */
		private static void makePhotoUploadJson(String prefix, DataProvider dp,
				List<Photo> photos, JSONArray jsonArr, String key,
				boolean setNeedsHttpUpload) throws JSONException {
			for (Photo photo : photos) {
				if (photo.isNeedHttpUpload() == false && setNeedsHttpUpload) {
					photo.setNeedHttpUpload(true);
					dp.updateObject(photo);
				}

				String photoPath = photo.getUpdablePath(prefix);
				JSONObject photoObj = new JSONObject();
				photoObj.put(key, photoPath);
				// Photos appear in the order the list holds them, and an empty list adds nothing
				// to the array.
				JSON.put(jsonArr, photoObj);
			}
		}
	}
}
