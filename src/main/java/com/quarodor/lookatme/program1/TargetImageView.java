/*
 * A slot view in the target_image layout with five children addressed by index: base image, result
 * mask, O/X mark, shape frame and close icon. The base shows a numbered placeholder or the placed
 * bitmap. setResult lays the mask and mark over it after confirmation.
 */
package com.quarodor.lookatme.program1;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class TargetImageView extends FrameLayout {
	private static final int BASE_INDEX = 0;
	private static final int MASK_INDEX = 1;
	private static final int OX_INDEX = 2;
	private static final int SHAPE_INDEX = 3;
	private static final int CLOSE_INDEX = 4;
	/**
	 * One placeholder for each slot number, chosen by setNumber for values 0 to 3.
	 */
	private static final int[] mIcons = {
		R.drawable.game_1_01,
		R.drawable.game_1_02,
		R.drawable.game_1_03,
		R.drawable.game_1_04
	};
	/**
	 * The placeholder is remembered so that clearing the bitmap can restore it.
	 */
	private int mResId;

	public TargetImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public TargetImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public TargetImageView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.target_image, this);
		if (!this.isInEditMode()) {
			getChildAt(OX_INDEX).setVisibility(View.INVISIBLE);
			getChildAt(MASK_INDEX).setVisibility(View.INVISIBLE);
			getChildAt(CLOSE_INDEX).setVisibility(View.INVISIBLE);
			getChildAt(SHAPE_INDEX).setVisibility(View.INVISIBLE);
		}
	}

	public void setNumber(int number) {
		mResId = mIcons[number];
		((ImageView) getChildAt(BASE_INDEX)).setImageResource(mResId);
	}

	public void setBitmap(Bitmap bitmap) {
		// A null bitmap shows the placeholder and hides the close icon and frame. A real bitmap
		// shows all three.
		if (bitmap == null) {
			((ImageView) getChildAt(BASE_INDEX)).setImageResource(mResId);
			getChildAt(CLOSE_INDEX).setVisibility(View.INVISIBLE);
			getChildAt(SHAPE_INDEX).setVisibility(View.INVISIBLE);
		} else {
			((ImageView) getChildAt(BASE_INDEX)).setImageBitmap(bitmap);
			getChildAt(CLOSE_INDEX).setVisibility(View.VISIBLE);
			getChildAt(SHAPE_INDEX).setVisibility(View.VISIBLE);
		}
	}

	public void setResult(boolean correct) {
		getChildAt(OX_INDEX).setVisibility(View.VISIBLE);
		getChildAt(MASK_INDEX).setVisibility(View.VISIBLE);
		((ImageView) getChildAt(OX_INDEX)).setImageResource(correct?R.drawable.game_1_shape_ox_o:R.drawable.game_1_shape_ox_x);
		if(correct) {
			// Correct answers get a semi-transparent teal tint and wrong answers a
			// semi-transparent black one.
			getChildAt(MASK_INDEX).setBackgroundColor(0x8845CCC9);
		} 
		else {
			getChildAt(MASK_INDEX).setBackgroundColor(0x88000000);
		}				
		// The close icon is hidden because the slot can no longer be emptied. ReorderFragment also
		// turns its clicks off.
		getChildAt(CLOSE_INDEX).setVisibility(View.INVISIBLE);
	}

}
