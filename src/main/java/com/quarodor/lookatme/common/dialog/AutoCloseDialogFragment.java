/*
 * Dismisses the dialog on its own after a delay. Each show variant schedules the dismiss on a
 * main-looper Handler, and a new schedule replaces any pending one. The timeout is saved with the
 * instance state, and onCreate starts the timer again when the fragment is recreated. onDestroy
 * removes the pending dismiss so it cannot run after the fragment is gone.
 */
package com.quarodor.lookatme.common.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Shows the dialog and dismisses it on the main thread after mTimeout milliseconds, 2000 by
 * default.
 */
public class AutoCloseDialogFragment extends DialogFragment {
	private int mTimeout = 2000;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mCloser = new Runnable() {
		public void run() {
			// dismissAllowingStateLoss is used because the delayed close can fire after the
			// activity has saved its state, where a plain dismiss would throw.
			dismissAllowingStateLoss();
		}
	};
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			mTimeout = savedInstanceState.getInt("mTimeout", mTimeout);
			// After recreation the full timeout starts over, so the dialog can stay visible longer
			// than mTimeout in total.
			closeLater();
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("mTimeout", mTimeout);
	}
	@Override
	public void onDestroy() {
		mHandler.removeCallbacks(mCloser);
		super.onDestroy();
	}
	@Override
	public void show(FragmentManager manager, String tag) {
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
		// Removing the callback first keeps at most one close pending, so calling show twice
		// restarts the countdown instead of queuing two dismisses.
		mHandler.removeCallbacks(mCloser);
		mHandler.postDelayed(mCloser, mTimeout);
	}
}
