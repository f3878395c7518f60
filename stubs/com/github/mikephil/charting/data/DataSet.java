// Stand-in for the old MPAndroidChart DataSet: the entries of one line (the label only names it in a legend, not drawn here).
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class DataSet {
	private ArrayList<Entry> mYVals;

	public DataSet(ArrayList<Entry> yVals, String label) {
		mYVals = yVals;
	}

	public ArrayList<Entry> getYVals() {
		return mYVals;
	}
}
