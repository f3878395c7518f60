/*
 * A message dialog with one or two buttons. setContentView picks the layout from mType, registers
 * the close, cancel and OK image views, and fills in either a text or an image title along with
 * the message. The setters only store values, and setContentView reads them when the dialog is
 * created, so they must be called before showing.
 */
package com.quarodor.lookatme.common.dialog;

import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarodor.lookatme.common.R;

public class MyDialog extends BaseButtonDialogFragment {
	private String mTitle = null;
	private int mResId = 0;
	private CharSequence mMessage;
	/**
	 * Any value other than BUTTON_1 selects the two-button layout.
	 */
	private int mType = BUTTON_2;

	public MyDialog setTitle(String title) {
		mTitle = title;
		return this;
	}
	public MyDialog setImageTitleRes(int res) {
		mResId = res;
		// A nonzero mResId makes the image title win. setTitle does not reset mResId, so a later
		// text title stays hidden.
		mTitle = null;
		return this;
	}

	public MyDialog setMessage(String message) {
		mMessage = message;
		return this;
	}
	public MyDialog setType(int type) {
		mType = type;
		return this;
	}

	@Override
	public void setContentView(Dialog dialog) {
		if ( mType == BUTTON_1) {
			dialog.setContentView(R.layout.dialog_button_1);
		} else {
			dialog.setContentView(R.layout.dialog_button_2);
		}
		// Close and cancel both report BUTTON_CANCEL and OK reports BUTTON_1. Registering the same
		// ids again on recreation leaves the map unchanged.
		setCancelButton(R.id.imageView_close);
		setCancelButton(R.id.imageView_cancel);
		setButton1(R.id.imageView_ok);
		TextView textTitle = (TextView) dialog.findViewById(R.id.textView_title);
		ImageView imageTitle = (ImageView) dialog.findViewById(R.id.imageView_title);
		if ( mResId != 0) {
			textTitle.setVisibility(View.GONE);
			imageTitle.setVisibility(View.VISIBLE);
			imageTitle.setImageResource(mResId);
		} else {
			textTitle.setVisibility(View.VISIBLE);
			imageTitle.setVisibility(View.GONE);
			textTitle.setText(mTitle);
		}
		((TextView) dialog.findViewById(R.id.textView_message)).setText(mMessage);
	}
}
