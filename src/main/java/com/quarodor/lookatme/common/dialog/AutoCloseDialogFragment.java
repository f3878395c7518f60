package com.quarodor.lookatme.common.dialog;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;

/**
 * Shows the dialog and dismisses it from a background thread after mTimeout milliseconds, 2000 by
 * default.
 */
public class AutoCloseDialogFragment extends DialogFragment {
	private int mTimeout = 2000;
	@Override
	public void show(FragmentManager manager, String tag) {
		// The timer starts before the dialog is shown, so the delay counts from this call.
		new CloseThread(this).start();
		super.show(manager, tag);
	}
	public void show(FragmentManager manager) {
		show(manager, getClass().getSimpleName());
	}
	/**
	 * Takes effect only if called before show, because the close thread reads mTimeout once when
	 * it starts.
	 */
	public AutoCloseDialogFragment setTimeOut(int timeout) {
		mTimeout = timeout;
		return this;
	}
	@Override
	public int show(FragmentTransaction transaction, String tag) {
		new CloseThread(this).start();
		return super.show(transaction, tag);
	}
	
	class CloseThread extends Thread {
		private AutoCloseDialogFragment dialog;

		public CloseThread(AutoCloseDialogFragment dialog) {
			this.dialog = dialog;
		}
		public void run() {
			try {
				// If interrupted, the thread wakes early and dismisses right away.
				sleep(mTimeout);
			} catch (InterruptedException e) {
			}
			if (dialog != null) {
				dialog.dismiss();
			}
		}
	}
}
