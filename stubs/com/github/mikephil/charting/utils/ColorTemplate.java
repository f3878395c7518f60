// Stand-in for the old MPAndroidChart ColorTemplate: one colour per data set, from colour resources.
package com.github.mikephil.charting.utils;

import android.content.Context;

import java.util.ArrayList;

public class ColorTemplate {
	private ArrayList<Integer> mDataSetColors = new ArrayList<Integer>();

	public void addColorsForDataSets(int[] colors, Context c) {
		for (int resId : colors) {
			mDataSetColors.add(c.getResources().getColor(resId));
		}
	}

	public int getDataSetColor(int dataSetIndex) {
		return mDataSetColors.get(dataSetIndex % mDataSetColors.size());
	}
}
