// Stand-in for the old MPAndroidChart XLabels: where x labels go and whether they skip to avoid overlap.
package com.github.mikephil.charting.utils;

public class XLabels {
	public enum XLabelPosition {
		TOP, BOTTOM
	}

	private boolean mAdjustXLabels = true;
	private XLabelPosition mPosition = XLabelPosition.TOP;

	public void setAdjustXLabels(boolean enabled) {
		mAdjustXLabels = enabled;
	}

	public boolean isAdjustXLabelsEnabled() {
		return mAdjustXLabels;
	}

	public void setPosition(XLabelPosition pos) {
		mPosition = pos;
	}

	public XLabelPosition getPosition() {
		return mPosition;
	}
}
