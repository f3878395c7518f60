package com.quarodor.lookatme.common.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the dialog and dismisses it on the main thread after mTimeout milliseconds, 2000 by
 * default.
 */
public class AutoCloseDialogFragment extends DialogFragment {
	private int mTimeout = 2000;
	@Override
	public void show(FragmentManager manager, String tag) {
		// The timer starts before the dialog is shown, so the delay counts from this call.
		closeLater();
		super.show(manager, tag);
	}
	public void show(FragmentManager manager) {
		show(manager, getClass().getSimpleName());
	}
	/**
	 * Takes effect only if called before show, because show reads mTimeout once to schedule the
	 * close.
	 */
	public AutoCloseDialogFragment setTimeOut(int timeout) {
		mTimeout = timeout;
		return this;
	}
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		closeLater();
		return super.show(transaction, tag);
	}
	
	private void closeLater() {
		new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
			public void run() {
				dismissAllowingStateLoss();
			}
		}, mTimeout);
	}
}
