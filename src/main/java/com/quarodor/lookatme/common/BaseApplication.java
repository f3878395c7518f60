package com.quarodor.lookatme.common;

import android.app.Application;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Holds the one Typeface that every screen's TextViews are given.
 */
public class BaseApplication extends Application {
	private Typeface mTypeface;

	@Override
	public void onCreate() {
		super.onCreate();
		mTypeface = Typeface.DEFAULT;
	}

	/**
	 * Walks the tree under root; each TextView (EditText and Button included) keeps its own style.
	 */
	public void setGlobalFont(ViewGroup root) {
		for (int i = 0; i < root.getChildCount(); i++) {
			View child = root.getChildAt(i);
			if (child instanceof TextView) {
				TextView tv = (TextView) child;
				tv.setTypeface(mTypeface, tv.getTypeface() != null ? tv.getTypeface().getStyle() : Typeface.NORMAL);
			} else if (child instanceof ViewGroup) {
				setGlobalFont((ViewGroup) child);
			}
		}
	}
}
