/*
 * A FrameLayout that inflates source_image and addresses its children by fixed index: the picture,
 * a press overlay and an order badge. The overlay shows while a clickable view is held down. The
 * badge shows which slot the image was placed in.
 */
package com.quarodor.lookatme.program1;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class SourceImageView extends FrameLayout {

	/**
	 * These indices must match the order of the children in the source_image layout. Child 0 is
	 * not used here.
	 */
	private static final int IMAGE = 1;
	private static final int PRESS = 2;
	private static final int NUMBER = 3;
	private final int[] mIcons = {
			R.drawable.game_1_small_01,
			R.drawable.game_1_small_02,
			R.drawable.game_1_small_03,
			R.drawable.game_1_small_04
	};
	private Bitmap mBitmap;

	public SourceImageView(Context context) {
		super(context);
		init(context);
	}

	public SourceImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public SourceImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		LayoutInflater.from(context).inflate(R.layout.source_image, this);
		// The overlays are hidden only at runtime, so the layout preview still shows them.
		if (!this.isInEditMode()) {
			getChildAt(NUMBER).setVisibility(View.INVISIBLE);
			getChildAt(PRESS).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The overlay appears only if the view is clickable, but it is always hidden on up or
			// cancel.
			if (isClickable()) {
				getChildAt(PRESS).setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			getChildAt(PRESS).setVisibility(View.INVISIBLE);
			break;
		}
		return super.onTouchEvent(event);
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
		if (bitmap == null) {
			((ImageView) getChildAt(IMAGE)).setImageDrawable(null);
		} else {
			((ImageView) getChildAt(IMAGE)).setImageBitmap(bitmap);
		}
		((ImageView) getChildAt(IMAGE)).setPadding(0, 8, 0, 8);
	}

	public Bitmap getBitmap() {
		// ReorderFragment copies this bitmap into the target slot. It is null after a clear.
		return mBitmap;
	}

	public void setNumberVisible(boolean flag) {
		getChildAt(NUMBER).setVisibility(flag?View.VISIBLE:View.INVISIBLE);
	}

	public void setNumber(int number) {
		((ImageView) getChildAt(NUMBER)).setImageResource(mIcons[number]);
	}
}
