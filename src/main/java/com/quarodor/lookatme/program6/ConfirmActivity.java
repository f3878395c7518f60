/*
 * Shows a captured picture, passed as the "file" extra, full screen and returns the player's
 * choice. Confirm returns RESULT_FIRST_USER, while replay asks through a dialog and returns
 * RESULT_OK only when the dialog's first button is pressed.
 */
package com.quarodor.lookatme.program6;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.quarodor.lookatme.common.BaseActivity;
import com.quarodor.lookatme.common.dialog.BaseButtonDialogFragment;
import com.quarodor.lookatme.common.dialog.MyDialog;
import com.quarodor.lookatme.common.util.DataFileUtil;

import java.io.File;

public class ConfirmActivity extends BaseActivity implements View.OnClickListener {
	private FrameLayout mBackgroundView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.p6_confirm_activity);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		findViewById(R.id.btn_replay).setOnClickListener(this);
		// The "file" extra is required; without it, file is null and the decode below throws.
		File file = (File) getIntent().getSerializableExtra("file");
		BitmapFactory.Options options = DataFileUtil.getBitmapOption();
		Bitmap myBitmap =  BitmapFactory.decodeFile(file.getAbsolutePath(), options);
		mBackgroundView = (FrameLayout) findViewById(R.id.background);
		mBackgroundView.setBackgroundDrawable(new BitmapDrawable(getResources(), myBitmap));
		// This drawable, decoded from the same path, replaces the one set just above as the
		// background.
		BitmapDrawable d = new BitmapDrawable(getResources(), file.getAbsolutePath());
		findViewById(R.id.background).setBackgroundDrawable(d);
	}
	
	@Override
	protected void onDestroy() {
	
		// Recycles the bitmap of the background in place at destruction, which is the one set last
		// in onCreate.
		BitmapDrawable d = (BitmapDrawable) findViewById(R.id.background)
				.getBackground();
		d.getBitmap().recycle();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_confirm) {
			setResult(RESULT_FIRST_USER);
			finish();
		} else if (v.getId() == R.id.btn_replay) {
			MyDialog dialog = new MyDialog();
			dialog.setImageTitleRes(R.drawable.reshoot_text_white)
			.setMessage(getString(R.string.reshoot_message))
			.setOnSubmitListener(new BaseButtonDialogFragment.OnSubmitListener() {
				
				@Override
				public void onSubmitListener(int id) {
					// Any other button leaves the activity open with no result set.
					if (id == BaseButtonDialogFragment.BUTTON_1) {
						setResult(RESULT_OK);
						finish();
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
