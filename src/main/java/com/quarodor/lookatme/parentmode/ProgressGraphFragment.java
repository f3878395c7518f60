/*
 * Line chart of one game type's played results, each shown as a percentage of that game's maximum
 * score. instance() stores the type in the arguments, and onCreateView reads it and picks the
 * title image and maximum. onCreateView then configures the chart in initGraph and fills it in
 * setData, in that order. A sample button replaces the data with random values.
 */
package com.quarodor.lookatme.parentmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Annotation;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.XLabels;
import com.quarodor.lookatme.common.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameResult;

public class ProgressGraphFragment extends BaseFragment 
		implements View.OnClickListener {
	private LineChart mChart;
	
	public static ProgressGraphFragment instance(int type) {
		Bundle b = new Bundle();
		b.putInt("type", type);
		ProgressGraphFragment pgf = new ProgressGraphFragment();
		pgf.setArguments(b);
		return pgf;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.image_back) {
			getFragmentManager().popBackStack();
		} else if(v.getId() == R.id.button_sample) {
			// v is the clicked button itself, and View.findViewById returns the view itself when
			// the id matches, so this hides the sample button.
			setSampleData(40, 99.0f);
			v.findViewById(R.id.button_sample).setVisibility(View.GONE);
			mChart.invalidate();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.progress_graph_fragment, container, false);
		v.findViewById(R.id.image_back).setOnClickListener(this);
		v.findViewById(R.id.button_sample).setOnClickListener(this);
		int gameId = getArguments().getInt("type");
		// Used in setData as 100%: 200 points for ORDERING and 400 for the other three types.
		float maxScore;
		switch(gameId){
		case CODE.GameType.ORDERING:
			((ImageView) v.findViewById(R.id.image_title)).setImageResource(R.drawable.lets_line_them_up_text);
			maxScore = 200;
			break;
			
		case CODE.GameType.CAPTURING:
			((ImageView) v.findViewById(R.id.image_title)).setImageResource(R.drawable.snap_it_text);
			maxScore = 400;
			break;
			
		case CODE.GameType.SITUATION:
			((ImageView) v.findViewById(R.id.image_title)).setImageResource(R.drawable.read_the_mood_text);
			maxScore = 400;
			break;
			
		case CODE.GameType.WHO:
			((ImageView) v.findViewById(R.id.image_title)).setImageResource(R.drawable.who_was_it_text);
			maxScore = 400;
			break;
			
		default:
			// An unknown type returns the view without a title, chart setup or data, leaving
			// mChart unset.
			return v;
		}
		mChart = (LineChart) v.findViewById(R.id.lineChart1);
		initGraph();
		setData(gameId, maxScore);
		return v;
	}
	
	/**
	 * Five chart colour resource ids, all the same; addColorsForDataSets resolves them against the
	 * activity.
	 */
	public static final int[] COLORS = new int[]
			{ R.color.chart_color, R.color.chart_color, R.color.chart_color, R.color.chart_color, R.color.chart_color};

	
	private void initGraph() {
		ColorTemplate ct = new ColorTemplate();
		ct.addColorsForDataSets(COLORS, getActivity());

		mChart.setColorTemplate(ct);
		mChart.setDrawCircles(true);
		mChart.setDescription("");
		mChart.setDrawLegend(false);
		mChart.setDrawFilled(true);
		mChart.setDrawYValues(false);
		mChart.setLineWidth(4);
		mChart.setCircleSize(5);
		mChart.setHighlightIndicatorEnabled(false);
		mChart.setDrawBorder(true);
		mChart.setDrawGridBackground(false);
		mChart.setDrawVerticalGrid(true);
		mChart.setDrawXLabels(true);
		mChart.setDrawYValues(false);
		mChart.setStartAtZero(false);
		mChart.setYRange(10, 90, false);
		mChart.getXLabels().setAdjustXLabels(true);
		mChart.getYLabels().setDrawUnitsInYLabel(true);
		// The percent unit matches the 0 to 100 values that setData computes.
		mChart.setUnit("%");
		mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
		mChart.setMaxScaleY(1.1f);
	}

	private void setData(int gameId, float maxScore) {
		DataProvider dp = DataProvider.getSharedInstance(getActivity());
		// Each result's index in this list becomes its x position on the chart.
		List<? extends GameResult> list = dp.getDailyMissionAdapter().getPlayedGamesForId(gameId);

		int count = list.size();
		// An empty list leaves the chart without data. The x zoom minimum uses integer division:
		// 14 games give 1, 15 give 2, and 40 give 3.
		if(count > 0) {
			// set the scale
			mChart.setScaleMinima(count / 15 + 1, 1.0f);
			ArrayList<String> xVals = new ArrayList<String>();
			// There is one more label than there are entries: with 3 games the labels are "1" to
			// "4", and the entry at index i carries label i+1.
			for (int i = 1; i <= count+1; i++) {
				xVals.add((i) + ""); 
			}
			
			ArrayList<Annotation> annotationList = new ArrayList<Annotation>();
			ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
			ArrayList<Entry> yVals = new ArrayList<Entry>();
			// For example, a graph score of 150 with maximum 200 gives 75, and 500 with maximum
			// 400 gives 125, which is clamped to 100; a negative score gives 0.
			for (int i = 0; i < count; i++) {
				// score as a percentage of the game's maximum, clamped to 0..100
				float yVal = Math.max(Math.min((float) list.get(i).getGraphScore() * 100 / maxScore, 100f), 0f);
				yVals.add(new Entry(yVal, i));
			}
			// mark the last entry of each level
			for(int i = 0; i < count-1; i++) {
				// Only a rise to the next result's level marks an entry: levels 1, 1, 2, 2, 3 mark
				// indices 1 and 3, and the final entry is added after the loop.
				if(list.get(i).getLevel().intValue() < list.get(i+1).getLevel().intValue()) {
					annotationList.add(new Annotation(yVals.get(i), "Lv. " + list.get(i).getLevel()));
				}
			}
			annotationList.add(new Annotation(yVals.get(count-1), "Lv. "+list.get(count-1).getLevel()));
			
			DataSet set1 = new DataSet(yVals, "");
			dataSets.add(set1);
			
			// Here we create a ChartData object
			// that wraps all the data up to sets ...
			ChartData data = new ChartData(xVals, dataSets);
			mChart.setData(data);
			// The last entry is always annotated above, so this list is never empty once count is
			// above zero.
			if(!annotationList.isEmpty()) {
				mChart.setAnnotation(annotationList);
			}
			mChart.centerViewPort(count, 0);
		}
	}
	
	/**
	 * Random values fall from 3 up to just under range + 4, for example 3 to below 103 for range
	 * 99. They are placed at x 1 to count - 1, with labels "0" to count. The fixed annotations
	 * read yVals indices 5, 10 and 15, so count must be at least 17.
	 */
	private void setSampleData(int count, float range) {
		ArrayList<String> xVals = new ArrayList<String>();
		for (int i = 0; i < count+1; i++) {
			xVals.add((i) + ""); 
		}
		ArrayList<Entry> yVals = new ArrayList<Entry>();
		// add a lot of entries
		for (int i = 1; i < count; i++) {
			float val = (float) (Math.random() * (range+1)) + 3;
			yVals.add(new Entry(val, i));
		}
		DataSet set1 = new DataSet(yVals, "");
		ArrayList<DataSet> dataSets = new ArrayList<DataSet>();
		dataSets.add(set1);
		// Here we create a ChartData object
		// that wraps all the data up to sets ...
		ChartData data = new ChartData(xVals, dataSets);
		mChart.setData(data);
		// set the scale
		mChart.setScaleMinima(count / 15 + 1, 1.0f);
		ArrayList<Annotation> annotationList = new ArrayList<Annotation>();
		annotationList.add(new Annotation(yVals.get(5), "Lv.1"));
		annotationList.add(new Annotation(yVals.get(10), "Lv.2"));
		annotationList.add(new Annotation(yVals.get(15), "Lv.3"));
		mChart.setAnnotation(annotationList);
		mChart.centerViewPort(count, 0);
	}
}
