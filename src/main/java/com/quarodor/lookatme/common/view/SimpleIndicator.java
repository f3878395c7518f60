/*
 * setMax rebuilds one dot per page, with a 5 dp gap between dots, and then reapplies the stored
 * index, so the current page survives a change of page count.
 */
package com.quarodor.lookatme.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarodor.lookatme.common.R;
import com.quarodor.lookatme.common.util.Util;

/**
 * A row of page dots; the current page's dot is drawn opaque, the others at 50% opacity.
 */
public class SimpleIndicator extends LinearLayout {
	private static final float GAP_DP = 5.f;
	/**
	 * Kept so that setIndicator may be called before setMax.
	 */
	private int mIndex = 0;

	public SimpleIndicator(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public SimpleIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
	}

	public void setMax(int max) {
		removeAllViews();
		for (int i = 0; i < max; i++) {
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.leftMargin = (int) Util.dipToPixel(getContext(), GAP_DP);
			}
			addView(new ImageView(getContext()), lp);
		}
		setIndicator(mIndex);
	}

	public void setIndicator(int index) {
		mIndex = index;
		// Every dot is redrawn on each call; an index outside 0..max-1 leaves all dots dim.
		for (int i = 0; i < getChildCount(); i++) {
			((ImageView) getChildAt(i)).setImageResource(i == index ? R.drawable.main_loading_shape : R.drawable.main_loading_shape_50_opacity);
		}
	}
}
