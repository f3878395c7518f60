// Stand-in for the old MPAndroidChart LineChart: keeps the data and draws it simply (lines, fill,
// dots, annotations, x and y labels) over the viewport set by setScaleMinima/centerViewPort; no touch.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.R;
import com.github.mikephil.charting.data.Annotation;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.github.mikephil.charting.utils.YLabels;

import java.util.ArrayList;
import java.util.List;

public class LineChart extends View {
	private ChartData mData;
	private List<Annotation> mAnnotations;
	private ColorTemplate mColorTemplate;
	private XLabels mXLabels = new XLabels();
	private YLabels mYLabels = new YLabels();
	private String mUnit = "";
	private boolean mDrawCircles = true;
	private boolean mDrawFilled;
	private boolean mDrawBorder;
	private boolean mDrawVerticalGrid = true;
	private boolean mDrawXLabels = true;
	private boolean mStartAtZero = true;
	private float mLineWidth = 1f;
	private float mCircleSize = 4f;
	private float mYMin = Float.NaN;
	private float mYMax = Float.NaN;
	private float mScaleX = 1f;
	private float mCenterX = Float.NaN;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setColorTemplate(ColorTemplate ct) {
		mColorTemplate = ct;
	}

	public void setDrawCircles(boolean enabled) {
		mDrawCircles = enabled;
	}

	public void setDrawFilled(boolean enabled) {
		mDrawFilled = enabled;
	}

	public void setDrawBorder(boolean enabled) {
		mDrawBorder = enabled;
	}

	public void setDrawVerticalGrid(boolean enabled) {
		mDrawVerticalGrid = enabled;
	}

	public void setDrawXLabels(boolean enabled) {
		mDrawXLabels = enabled;
	}

	public void setStartAtZero(boolean enabled) {
		mStartAtZero = enabled;
	}

	/** dp */
	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	/** dp */
	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	/** The y axis spans this range, widened to take in every value. */
	public void setYRange(float minY, float maxY, boolean invalidate) {
		mYMin = minY;
		mYMax = maxY;
		if (invalidate) {
			invalidate();
		}
	}

	public void setUnit(String unit) {
		mUnit = unit;
	}

	public XLabels getXLabels() {
		return mXLabels;
	}

	public YLabels getYLabels() {
		return mYLabels;
	}

	/** Zoom: 1/scaleX of the x values fit in the view. */
	public void setScaleMinima(float scaleX, float scaleY) {
		// scaleY is ignored here, while MPAndroidChart also applies it as the minimum y scale.
		mScaleX = scaleX;
	}

	public void centerViewPort(int xIndex, float val) {
		// val is ignored here, so only the x index is centred; MPAndroidChart also centres the
		// viewport on the y value.
		mCenterX = xIndex;
	}

	public void setData(ChartData data) {
		mData = data;
	}

	public ChartData getData() {
		return mData;
	}

	public void setAnnotation(List<Annotation> annotations) {
		mAnnotations = annotations;
	}

	public List<Annotation> getAnnotation() {
		return mAnnotations;
	}

	// Not drawn by this stand-in: description, legend, value texts, grid background; no touch, so
	// no highlight or zoom limit.
	public void setDescription(String desc) {
	}

	public void setDrawLegend(boolean enabled) {
	}

	public void setDrawYValues(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setHighlightIndicatorEnabled(boolean enabled) {
	}

	public void setMaxScaleY(float factor) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float d = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * d);
		mPaint.setTextAlign(Paint.Align.CENTER);
		if (mData == null) {
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(getResources().getString(R.string.no_chart_data_available),
					getWidth() / 2, getHeight() / 2, mPaint);
			return;
		}
		boolean bottomLabels = mXLabels.getPosition() == XLabels.XLabelPosition.BOTTOM;
		float left = 40 * d, right = getWidth() - 15 * d;
		float top = (bottomLabels ? 25 : 40) * d, bottom = getHeight() - (bottomLabels ? 25 : 10) * d;

		float yMin = Float.isNaN(mYMin) ? Float.MAX_VALUE : mYMin;
		float yMax = Float.isNaN(mYMax) ? -Float.MAX_VALUE : mYMax;
		if (mStartAtZero) {
			yMin = Math.min(yMin, 0);
		}
		for (DataSet set : mData.getDataSets()) {
			for (Entry e : set.getYVals()) {
				yMin = Math.min(yMin, e.getVal());
				yMax = Math.max(yMax, e.getVal());
			}
		}
		if (yMax <= yMin) {
			yMax = yMin + 1;
		}

		// viewport: span x indexes across the width, centred where asked, kept inside the data
		int xCount = mData.getXVals().size();
		float span = Math.max(1, (xCount - 1) / mScaleX);
		float start = Float.isNaN(mCenterX) ? 0 : mCenterX - span / 2;
		start = Math.max(0, Math.min(start, xCount - 1 - span));
		float xStep = (right - left) / span;
		float yScale = (bottom - top) / (yMax - yMin);

		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.GRAY);
		if (mDrawBorder) {
			canvas.drawRect(left, top, right, bottom, mPaint);
		}
		int labelStep = 1;
		if (mXLabels.isAdjustXLabelsEnabled()) {
			float widest = 0;
			for (String s : mData.getXVals()) {
				widest = Math.max(widest, mPaint.measureText(s));
			}
			labelStep = Math.max(1, (int) Math.ceil((widest + 4 * d) / xStep));
		}
		canvas.save();
		canvas.clipRect(left - 20 * d, 0, right + 20 * d, getHeight());
		for (int i = 0; i < xCount; i += labelStep) {
			float x = left + (i - start) * xStep;
			if (x < left - 1 || x > right + 1) {
				continue;
			}
			if (mDrawVerticalGrid) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setColor(Color.LTGRAY);
				canvas.drawLine(x, top, x, bottom, mPaint);
			}
			if (mDrawXLabels) {
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(Color.DKGRAY);
				canvas.drawText(mData.getXVals().get(i), x, bottomLabels ? bottom + 16 * d : top - 6 * d, mPaint);
			}
		}

		canvas.clipRect(left, 0, right, getHeight());
		for (int s = 0; s < mData.getDataSets().size(); s++) {
			ArrayList<Entry> entries = mData.getDataSets().get(s).getYVals();
			if (entries.isEmpty()) {
				continue;
			}
			int color = mColorTemplate != null ? mColorTemplate.getDataSetColor(s) : Color.BLACK;
			Path line = new Path();
			for (int i = 0; i < entries.size(); i++) {
				Entry e = entries.get(i);
				float x = left + (e.getXIndex() - start) * xStep;
				float y = bottom - (e.getVal() - yMin) * yScale;
				if (i == 0) {
					line.moveTo(x, y);
				} else {
					line.lineTo(x, y);
				}
			}
			if (mDrawFilled) {
				Path fill = new Path(line);
				fill.lineTo(left + (entries.get(entries.size() - 1).getXIndex() - start) * xStep, bottom);
				fill.lineTo(left + (entries.get(0).getXIndex() - start) * xStep, bottom);
				fill.close();
				mPaint.setStyle(Paint.Style.FILL);
				mPaint.setColor(color);
				mPaint.setAlpha(85);
				canvas.drawPath(fill, mPaint);
			}
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setColor(color);
			mPaint.setStrokeWidth(mLineWidth * d);
			canvas.drawPath(line, mPaint);
			if (mDrawCircles) {
				mPaint.setStyle(Paint.Style.FILL);
				for (Entry e : entries) {
					canvas.drawCircle(left + (e.getXIndex() - start) * xStep,
							bottom - (e.getVal() - yMin) * yScale, mCircleSize * d, mPaint);
				}
			}
		}
		canvas.restore();

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.DKGRAY);
		if (mAnnotations != null) {
			for (Annotation a : mAnnotations) {
				float x = left + (a.getEntry().getXIndex() - start) * xStep;
				if (x >= left && x <= right) {
					canvas.drawText(a.getText(), x,
							bottom - (a.getEntry().getVal() - yMin) * yScale - (mCircleSize + 6) * d, mPaint);
				}
			}
		}
		mPaint.setTextAlign(Paint.Align.RIGHT);
		String unit = mYLabels.isDrawUnitsInYLabelEnabled() ? " " + mUnit : "";
		for (int i = 0; i <= 4; i++) {
			float val = yMin + (yMax - yMin) * i / 4;
			canvas.drawText(Math.round(val) + unit, left - 4 * d, bottom - (val - yMin) * yScale + 4 * d, mPaint);
		}
	}
}
