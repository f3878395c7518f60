/*
 * A video dialog that announces a ruby reward. getInstance stores the reward type and count and
 * selects the MASK animation. setContentView picks the bonus or attendance layout, sets the
 * caption image for the type, and shows the count.
 */
package com.quarodor.lookatme.common.dialog;

import android.app.Dialog;
import android.widget.TextView;

import com.quarodor.lookatme.common.R;
import com.quarodor.lookatme.common.util.Theme;

public class RubyDialog extends BaseVideoDialogFragment {
	public static final int BONUS = 0;
	public static final int ATTENDANCE = 2;
	public static final int ATTENDANCE_7 = 3;
	private int mType;
	private long mRubyCount;

	public static RubyDialog getInstance(int type, long rubyCount) {
		RubyDialog fragment = new RubyDialog();
		fragment.mType = type;
		fragment.mRubyCount = rubyCount;
		fragment.setVideoFile(Theme.BackgroundAnimation.MASK);
		return fragment;
	}

	@Override
	public void setContentView(Dialog dialog) {

		// Every type other than BONUS, including unknown values, gets the attendance layout. The
		// switch below sets no caption image for an unknown type.
		if (mType == BONUS) {
			dialog.setContentView(R.layout.dialog_ruby_bonus);
		} else {
			dialog.setContentView(R.layout.dialog_ruby_attendance);
		}
		switch(mType) {
		case BONUS:
			Theme.ResImage.DIALOG_BONUSMISSION_TEXT_IMAGE.setImage(dialog.findViewById(R.id.imageView1));
			break;
		case ATTENDANCE:
			Theme.ResImage.DIALOG_ATTENDANCE_TEXT_IMAGE.setImage(dialog.findViewById(R.id.imageView1));
			break;
		case ATTENDANCE_7:
			Theme.ResImage.DIALOG_ATTENDANCE7_TEXT_IMAGE.setImage(dialog.findViewById(R.id.imageView1));
			break;
		}
		// textView1 gets the theme text color and then the count with a leading plus, so 15 shows
		// as "+15".
		Theme.ResColor.DIALOG_TEXT_COLOR.setTextColor(dialog.findViewById(R.id.textView1));
		((TextView) dialog.findViewById(R.id.textView1)).setText("+" + mRubyCount);
	}
}
