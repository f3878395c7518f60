/*
 * Loading screen that plays a background animation and runs a download or upload sync. It closes
 * only after two events have both happened: the sync has ended, and the 5-second timer has fired.
 * Either event may come first, and each one sets its own bit in mFinishMode. When both bits are
 * set, it either finishes the activity or reports to its host through performCallback.
 */
package com.quarodor.lookatme.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.VideoViewEx;

import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.http.DataSyncManager;
import kr.co.quarodor.lookatme.http.RequestObj;
import kr.co.quarodor.lookatme.http.SyncListener;

public class LoadingFragment extends BaseFragment implements SyncListener {
	public static final int MODE_DOWNLOAD = 1;
	public static final int MODE_UPLOAD = 2;
	public static final int MODE_UPLOAD_PARENT_MODE = 3;
	private static final String IS_FINISH_APP = "IsFinishApp";
	private static final String SYNC_MODE = "SyncMode";
	private TextView mTextLoading;
	private VideoViewEx mVideoView;
	
	public static LoadingFragment getInstance(int mode, boolean bFinishApp) {
		LoadingFragment fragment = new LoadingFragment(); 
		Bundle b = new Bundle();
		b.putInt(SYNC_MODE, mode);
		b.putBoolean(IS_FINISH_APP, bFinishApp);
		fragment.setArguments(b);
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.loading_fragment, container, false);
		mVideoView = (VideoViewEx)v.findViewById(R.id.videoViewEx1);
		mTextLoading = (TextView)v.findViewById(R.id.text_loading);
		
		// Both upload modes show the upload message; every other mode shows the file-exchange
		// message.
		if(getArguments().getInt(SYNC_MODE) == MODE_UPLOAD || getArguments().getInt(SYNC_MODE) == MODE_UPLOAD_PARENT_MODE) {
			mTextLoading.setText("문제풀이 결과가 전송되고 있습니다");
		}
		else {
			mTextLoading.setText("앱 실행에 필요한 파일을 주고 받고 있습니다");
		}
		mVideoView.startFile(Theme.BackgroundAnimation.LOADING);	
		startLoading();
		return v;
	}
	
	protected void startLoading() {
		mTextLoading.setVisibility(View.VISIBLE);
		// The text colour follows the theme index; any index other than 0, 1 or 2 keeps the
		// layout's colour.
		switch(Theme.getTheme()) {
		case 0 :
			mTextLoading.setTextColor(0xFF927563);
			break;
		case 1 :
			mTextLoading.setTextColor(0xFF276D8F);
			break;
		case 2 :
			mTextLoading.setTextColor(0xFF9FEBFF);
			break;
		}
		// With sync turned off, the sync bit is set at once, so the screen closes as soon as the
		// 5-second timer fires.
		if(Settings.isSyncEnabled(getActivity())) {
			switch(getArguments().getInt(SYNC_MODE)) {
				case MODE_DOWNLOAD :
					DataSyncManager.getSharedInstance().beginDownload(getActivity(), this);
					break;
				case MODE_UPLOAD :
					// Only the plain upload mode stamps the mission end time before uploading;
					// parent mode uploads without changing it.
					DataProvider.getSharedInstance(getActivity()).getDailyMissionAdapter().setEndTime(Settings.getDailyMissionKey(), new Date());
					DataSyncManager.getSharedInstance().beginUpload(getActivity(), Settings.getDailyMissionKey(), this);
					break;
				case MODE_UPLOAD_PARENT_MODE :
					DataSyncManager.getSharedInstance().beginUpload(getActivity(), Settings.getDailyMissionKey(), this);
					break;
				default :
					// An unknown mode pops this fragment off the back stack without setting the
					// sync bit.
					getFragmentManager().popBackStack();
					break;
			}
		}
		else {
			finishIntro(FINISH_SYNC);
		}
		//atleast show 5 secs
		mTextLoading.postDelayed(new Runnable() {
			@Override
			public void run() {
				finishIntro(FINISH_ANIMATION);
			}
		}, 5 * 1000);
	}
	
	private static final int FINISH_ANIMATION = 0x01;
	private static final int FINISH_SYNC = 0x02;
	private static final int FINISH_ALL = FINISH_ANIMATION | FINISH_SYNC;
	private int mFinishMode;
	/**
	 * Bits accumulate with OR, so repeated calls are harmless; for example, a sync ending at 2
	 * seconds gives 0x02, and the timer at 5 seconds adds 0x01, which makes 0x03 and closes the
	 * screen.
	 */
	protected void finishIntro(int mode) {
		mFinishMode |= mode;
		if(mFinishMode == FINISH_ALL) {
			//remove animation
			mVideoView.stopPlayback();
			// Either closes the whole activity or reports back to the host, which pops this screen.
			if(getArguments().getBoolean(IS_FINISH_APP)) {
				getActivity().finish();
			}
			else {
				performCallback(0, null, false);
			}
		}
	}
	
	@Override
	public void onSyncBegan() {
		if(Settings.isSyncMessageEnabled(getActivity())) {
			// The toast appears only when the sync-message setting is on.
			Toast.makeText(getActivity(), "테스트용:onSyncBegan", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onSyncCancelled(Integer reasonCode, String reasonMsg) {
		if(Settings.isSyncMessageEnabled(getActivity())) {
			Toast.makeText(getActivity(), "테스트용:onSyncCancelled", Toast.LENGTH_SHORT).show();
		}
		// The dialog cannot be dismissed by going back; tapping OK sets the sync bit, so a failed
		// sync still lets the screen close.
		new AlertDialog.Builder(getActivity())
		.setMessage(reasonMsg)
		.setTitle(getArguments().getInt(SYNC_MODE) == MODE_DOWNLOAD ? "다운로드 실패" : "업로드 실패")
		.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finishIntro(FINISH_SYNC);
			}
		})
		.setCancelable(false)
		.show();
	}

	@Override
	public void onSyncFinished() {
		if(Settings.isSyncMessageEnabled(getActivity())) {
			Toast.makeText(getActivity(), "테스트용:onSyncFinished", Toast.LENGTH_SHORT).show();
		}
		// A successful sync sets the same bit as a cancelled one, so the close logic does not tell
		// the two apart.
		finishIntro(FINISH_SYNC);
	}

	@Override
	public void onProgressUpdate(float curProgress) {}
	
	@Override
	public void onDebugReqs(List<RequestObj> reqs) {}
	
}
