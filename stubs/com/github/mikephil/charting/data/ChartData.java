// Stand-in for the old MPAndroidChart ChartData: x labels and the data sets.
package com.github.mikephil.charting.data;

import java.util.ArrayList;

public class ChartData {
	private ArrayList<String> mXVals;
	private ArrayList<DataSet> mDataSets;

	public ChartData(ArrayList<String> xVals, ArrayList<DataSet> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public ArrayList<String> getXVals() {
		return mXVals;
	}

	public ArrayList<DataSet> getDataSets() {
		return mDataSets;
	}
}
