/*
 * Rebuilds its row of star ImageViews from scratch whenever the list, the three drawables or the
 * gap is set, so the setters may be called in any order; without a list the bar is empty.
 */
package com.quarodor.lookatme.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.Util;

/**
 * One star per round of a GameDataList: success shows "on", solved without success "on2", and an
 * unsolved round "off".
 */
public class MultiRatingBar extends LinearLayout {
	/**
	 * The resource ids stay 0 until setResId is called, so stars built earlier show no image.
	 */
	private int mOnResId;
	private int mOn2ResId;
	private int mOffResId;
	private int mGap = 0;
	private GameDataList<? extends BaseGameData> mList;

	public MultiRatingBar(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public MultiRatingBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public void setResId(int on, int on2, int off) {
		mOnResId = on;
		mOn2ResId = on2;
		mOffResId = off;
		fillStars();
	}

	public <E extends BaseGameData> void setGameList(GameDataList<E> list) {
		mList = list;
		fillStars();
	}

	public void setGapByDp(float dp) {
		mGap = (int) Util.dipToPixel(getContext(), dp);
		fillStars();
	}

	private void fillStars() {
		removeAllViews();
		if (mList == null) {
			return;
		}
		for (int i = 0; i < mList.size(); i++) {
			BaseGameData data = mList.get(i);
			ImageView star = new ImageView(getContext());
			// Success is tested first, so a round that is both successful and solved shows on; the
			// gap is only a left margin, added between stars.
			star.setImageResource(data.isSuccess() ? mOnResId : data.isSolved() ? mOn2ResId : mOffResId);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			if (i > 0) {
				lp.leftMargin = mGap;
			}
			addView(star, lp);
		}
	}
}
