/*
 * Builds a fullscreen, untitled, non-cancelable dialog with a transparent background. A subclass
 * supplies the layout by overriding setContentView. The setButton methods map view ids to button
 * codes. onCreateDialog makes this fragment the click listener of each mapped view that exists in
 * the layout. onClick reports the view's code to the listener and then dismisses, which in turn
 * triggers the listener's onDismiss.
 */
package com.quarodor.lookatme.common.dialog;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.SparseIntArray;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BaseButtonDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final int BUTTON_1 = 1;
	public static final int BUTTON_2 = 2;
	public static final int BUTTON_CANCEL = -1;
	/**
	 * Keys are view ids and values are button codes; registering the same id again overwrites its
	 * code.
	 */
	private SparseIntArray mButtonMap = new SparseIntArray();
	OnSubmitListener mListener;

	public static interface OnSubmitListener {
		void onSubmitListener(int resid);
		void onDismiss();
		
	}
	public void setOnSubmitListener(OnSubmitListener listener) {
		mListener = listener;
	}

	public void show(FragmentManager manager) {
		show(manager, getClass().getSimpleName());
	}
	
	/**
	 * Hook for subclasses; this version sets no layout, so the dialog stays empty and no mapped
	 * view is found.
	 */
	public void setContentView(Dialog dialog) {
	};

	public BaseButtonDialogFragment setButton1(int resid) {
		mButtonMap.put(resid, BUTTON_1);
		return this;
	}

	public BaseButtonDialogFragment setButton2(int resid) {
		mButtonMap.put(resid, BUTTON_2);
		return this;
	}
	public BaseButtonDialogFragment setCancelButton(int resid) {
		mButtonMap.put(resid, BUTTON_CANCEL);
		return this;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity());
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// This runs before the loop, so ids registered inside setContentView are still wired to
		// clicks.
		setContentView(dialog);
		for (int i = 0; i < mButtonMap.size(); i++) {

			View v = dialog.findViewById(mButtonMap.keyAt(i));
			// Mapped ids that are absent from the current layout are skipped.
			if (v != null) {
				v.setOnClickListener(this);
			}
		}
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.show();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		if (mListener != null) {
			// SparseIntArray.get returns 0 for an absent key, and no button code is 0. A view
			// mapped with setButton2 reports 2, and any unmapped view reports BUTTON_CANCEL.
			if (mButtonMap.get(v.getId())!=0) {
				mListener.onSubmitListener(mButtonMap.get(v.getId()));
			} else {
				mListener.onSubmitListener(BUTTON_CANCEL);
			}
		}
		// Dismisses whether or not a listener is set.
		dismiss();
	}
	
	public void onDismiss(DialogInterface dialog) {
		if ( mListener != null) {
			// When a button closes the dialog, this runs after onSubmitListener, because onClick
			// reports first and dismisses second.
			mListener.onDismiss();
		}
		super.onDismiss(dialog);
	}
}
