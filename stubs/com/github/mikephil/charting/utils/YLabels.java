// Stand-in for the old MPAndroidChart YLabels: whether y labels carry the chart's unit.
package com.github.mikephil.charting.utils;

public class YLabels {
	private boolean mDrawUnitsInYLabel;

	public void setDrawUnitsInYLabel(boolean enabled) {
		mDrawUnitsInYLabel = enabled;
	}

	public boolean isDrawUnitsInYLabelEnabled() {
		return mDrawUnitsInYLabel;
	}
}
