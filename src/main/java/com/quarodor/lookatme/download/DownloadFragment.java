/*
 * Drives the game data download screen. When the view is created and DownloadService is not
 * running, it lists the pending items, estimates the storage they need and shows either a storage
 * error dialog or a confirmation that starts the service; with nothing pending it reports
 * completion through performCallback at once. While resumed it listens on EventBus for overall
 * progress and the end of the run, and for per-file progress and failures, and its cancel button
 * posts a CancelEvent for the service.
 */
package com.quarodor.lookatme.download;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.download.event.CancelEvent;
import com.quarodor.lookatme.download.event.ProgressEvent;
import com.quarodor.lookatme.download.event.ProgressMainEvent;
import com.samsung.lookatme.R;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment implements View.OnClickListener {
	private ProgressBar mProgress1;
	private ProgressBar mProgress2;
	private View mFrame;
	private TextView mMessageView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.download_fragment, container, false);
		mProgress1 = (ProgressBar) v.findViewById(R.id.progress1);
		mProgress2 = (ProgressBar) v.findViewById(R.id.progress2);
		mMessageView = (TextView) v.findViewById(R.id.message);
		v.findViewById(R.id.button1).setOnClickListener(this);
		mFrame = v.findViewById(R.id.frame);
		// Hidden until the service reports START, or until this method finds the service already
		// running.
		mFrame.setVisibility(View.INVISIBLE);
		if (!isServiceRunning(getActivity())) {
			DownloadManager downloadManager = (DownloadManager) getActivity()
					.getSystemService(Context.DOWNLOAD_SERVICE);
			List<GameDataItemDownloader> downloads = new ArrayList<GameDataItemDownloader>();
			GameDataItemDownloader.checkDownloadList(getActivity(),
					downloadManager, downloads);
			if (!downloads.isEmpty()) {
				long needSize = 0;
				// zip files need room for both the archive and its extracted content
				for (GameDataItemDownloader down : downloads) {
					if (down.getItem().isZip()) {
						// The compound assignment truncates the double back to long: a
						// 6233728-byte zip adds 13090828.
						needSize += down.getItem().size * 2.1;
					} else {
						needSize += down.getItem().size;
					}
				}
				long availSize = Environment.getExternalStorageDirectory()
						.getFreeSpace();

				// The settings switch forces the error dialog regardless of space, and a need
				// equal to the free space also counts as too little.
				if (Settings.isStorageErrorEnabled(getActivity())
						|| needSize >= availSize) {
					MyDialog dialog = new MyDialog();
					dialog.setTitle("")
							.setMessage(
									getActivity().getString(
											R.string.not_enough_memory_storage))
							.setType(BaseButtonDialogFragment.BUTTON_1)
							.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {

								@Override
								public void onSubmitListener(
										int nResultButton) {

								}

								@Override
								public void onDismiss() {
									getActivity().finish();
								}
							});
					dialog.show(getFragmentManager(), "not_enough_storage");
				} else {
					MyDialog dialog = new MyDialog();
					dialog.setTitle("GameData Download")
							.setMessage("GameData download?")
							.setType(BaseButtonDialogFragment.BUTTON_2)
							.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {

								@Override
								public void onDismiss() {

								}

								@Override
								public void onSubmitListener(
										int nResultButton) {
									// Only the first button starts the service; any other answer
									// closes the activity if it is still attached.
									switch (nResultButton) {
									case BaseButtonDialogFragment.BUTTON_1:
										Intent intent = new Intent(
												getActivity(),
												DownloadService.class);
										getActivity().startService(intent);
										break;
									default:
										if (getActivity() != null) {
											getActivity().finish();
										}
										break;
									}
								}

							});
					dialog.show(getFragmentManager());
				}
			} else {
				// Nothing left to fetch, so the callback fires without showing any dialog.
				performCallback(0, null);
			}
		} else {
			mFrame.setVisibility(View.VISIBLE);
		}
		return v;
	}

	/**
	 * Matches DownloadService by class name among the running services, with no limit on how many
	 * are listed.
	 */
	public static boolean isServiceRunning(Activity activity) {
		ActivityManager manager = (ActivityManager) activity
				.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (DownloadService.class.getName().equals(
					service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onPause() {
		// Registration lasts only while resumed, so progress events posted while paused are not
		// delivered here.
		EventBus.getDefault().unregister(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		EventBus.getDefault().register(this);
		super.onResume();
	}

	public void onEventMainThread(ProgressMainEvent event) {
		// max doubles as a marker: START, FINISH and EMPTY are special values, and any other value
		// is a real maximum for the overall bar. FINISH with value CANCEL closes the activity; any
		// other finish calls the callback.
		switch (event.max) {
		case ProgressMainEvent.START:
			mFrame.setVisibility(View.VISIBLE);
			break;
		case ProgressMainEvent.FINISH:
			mFrame.setVisibility(View.INVISIBLE);
			if (event.value == ProgressMainEvent.CANCEL) {
				getActivity().finish();
			} else {
				performCallback(0, null);
			}
			break;
		case ProgressMainEvent.EMPTY:
			performCallback(0, null);
			break;
		default:
			// Max is set before progress so the value is not clamped to the previous maximum.
			mProgress1.setMax(event.max);
			mProgress1.setProgress(event.value);
			break;
		}
	}

	public void onEventMainThread(ProgressEvent event) {
		// A negative max marks a failed file, whose name arrives in message; the dialog's OK
		// closes the activity.
		if (event.max < 0) {
			AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
			build.setTitle(event.message)
					.setMessage("download failed")
					.setNeutralButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									getActivity().finish();
								}
							});
			build.show();
		} else {
			mProgress2.setMax(event.max);
			mProgress2.setProgress(event.value);
			mMessageView.setText(event.message);
		}
	}

	@Override
	public void onClick(View v) {
		// Only button1 has this listener. The event sets the service's cancel flag, which it
		// checks after the current item, so the activity closes without waiting for the service to
		// stop.
		EventBus.getDefault().post(new CancelEvent());
		getActivity().finish();
	}
}
