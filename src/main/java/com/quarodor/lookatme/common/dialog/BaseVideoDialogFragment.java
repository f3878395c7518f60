/*
 * Shows a fullscreen, non-cancelable dialog that plays a Theme.BackgroundAnimation in a
 * VideoViewEx and closes itself through the inherited auto-close timer. A subclass supplies the
 * layout through setContentView. On dismiss, playback stops and the listener is told.
 */
package com.quarodor.lookatme.common.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import com.quarodor.lookatme.common.R;
import com.quarodor.lookatme.common.util.Theme;
import com.quarodor.lookatme.common.view.VideoViewEx;

public class BaseVideoDialogFragment extends AutoCloseDialogFragment {
	public static interface OnSubmitListener {
		void onDismiss();
	}
	OnSubmitListener mListener;
	private VideoViewEx mVideoView;
	private Theme.BackgroundAnimation mVideoFile;
	public BaseVideoDialogFragment setVideoFile(Theme.BackgroundAnimation file) {
		mVideoFile = file;
		return this;
	}
	public BaseVideoDialogFragment setOnSubmitListener(OnSubmitListener listener) {
		mListener = listener;
		return this;
	}

	public void setContentView(Dialog dialog) {
	};

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		setContentView(dialog);
		// setContentView must have put a view with id videoViewEx1 into the dialog, because the
		// lookup result below is used without a null check.
		dialog.show();
		mVideoView = (VideoViewEx) dialog.findViewById(R.id.videoViewEx1);
		mVideoView.setFreeScale(true);
		// Falls back to the MASK animation when no file was set before the dialog was created.
		if (mVideoFile == null) {
			setVideoFile(Theme.BackgroundAnimation.MASK);
		}
		mVideoView.startFile(mVideoFile);
		return dialog;
	}
	
	public void onDismiss(DialogInterface dialog) {
		// Playback stops and the reference is dropped before the listener hears of the dismiss.
		mVideoView.stopPlayback();
		mVideoView = null;
		if ( mListener != null) {
			mListener.onDismiss();
		}
		super.onDismiss(dialog);
	}
}
