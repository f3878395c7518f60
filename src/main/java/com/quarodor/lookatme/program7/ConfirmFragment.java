/*
 * Shows the captured photo full-screen and lets the user confirm it or ask to reshoot. Confirm
 * reports SUCCESS right away. Reshoot opens a dialog, and only its first button reports RETRY
 * along with the photo file. The decoded bitmap belongs to this fragment and is recycled when the
 * view is destroyed.
 */
package com.quarodor.lookatme.program7;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarodor.lookatme.common.BaseProgramFragment;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.util.DataFileUtil;

import java.io.File;

public class ConfirmFragment extends BaseProgramFragment implements
		View.OnClickListener {
	private File mFile;

	private ImageView mBackgroundView;

	/**
	 * The file is stored in a plain field, so the fragment has to be created through this method.
	 * Without it mFile is null and onCreateView fails when it decodes.
	 */
	public static ConfirmFragment getInstance(File file) {
		ConfirmFragment frag = new ConfirmFragment();
		frag.mFile = file;
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.p7_confirm_fragment, container, false);
		v.findViewById(R.id.btn_confirm).setOnClickListener(this);
		v.findViewById(R.id.btn_replay).setOnClickListener(this);

		// Decodes with the shared options from DataFileUtil instead of the defaults.
		BitmapFactory.Options options = DataFileUtil.getBitmapOption();
		Bitmap myBitmap = BitmapFactory
				.decodeFile(mFile.getAbsolutePath(), options);

		mBackgroundView = (ImageView) v.findViewById(R.id.background);
		mBackgroundView.setImageBitmap(myBitmap);
		return v;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// Assumes the drawable is the BitmapDrawable set in onCreateView. The image is cleared
		// after recycling so the view never draws a recycled bitmap.
		BitmapDrawable bd = (BitmapDrawable) mBackgroundView.getDrawable();
		bd.getBitmap().recycle();
		mBackgroundView.setImageBitmap(null);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			performCallback(MainActivity.SUCCESS, null);
		} else if (v.getId() == R.id.btn_replay) {
			MyDialog dialog = new MyDialog();
			dialog.setTitle(getString(R.string.reshoot_title))
					.setMessage(getString(R.string.reshoot_message))
					.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {

						@Override
						public void onSubmitListener(int type) {
							// Other buttons and dismissing the dialog do nothing, so the confirm
							// screen stays up.
							if (type == BaseButtonDialogFragment.BUTTON_1) {
								performCallback(MainActivity.RETRY, mFile);
							}
						}

						@Override
						public void onDismiss() {
						}
					});

			dialog.show(getFragmentManager(), "Dialog");
		}

	}
}
