/*
 * Progress summary screen that counts the distinct days with rows in the gameprogress table and
 * shows that number. Four buttons each open a ProgressGraphFragment for one game type. Back is
 * reported through performCallback(0, null) rather than by popping the stack here.
 */
package com.quarodor.lookatme.parentmode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.j256.ormlite.dao.GenericRawResults;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.sql.SQLException;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.GameProgress;

public class ProgressFragment extends BaseFragment 
		implements View.OnClickListener {
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.progress_fragment, container, false);
		v.findViewById(R.id.image_back).setOnClickListener(this);
		v.findViewById(R.id.button1).setOnClickListener(this);
		v.findViewById(R.id.button2).setOnClickListener(this);
		v.findViewById(R.id.button3).setOnClickListener(this);
		v.findViewById(R.id.button4).setOnClickListener(this);
		
		DataProvider dp = DataProvider.getSharedInstance(getActivity());
        RuntimeExceptionDao<GameProgress, Integer> dao = dp.getGameProgressDao();
        // distinct on substr(targetDate, 1, 10)
        GenericRawResults<String[]> result = dao.queryRaw("SELECT count(DISTINCT substr(targetDate,1,10)) FROM gameprogress");
        // Fallback count from the daily mission record, kept when the query below throws or
        // returns something that is not a number.
        int days = dp.getDaysCount(Settings.getDailyMissionKey()); 
        try {
        	// The count comes back as text in the first column of the first row; for example, rows
        	// whose targetDate has two distinct first-ten-character values give "2".
        	days = Integer.parseInt(result.getFirstResult()[0]);
        } catch(NumberFormatException | SQLException e) {
        }
		((TextView) v.findViewById(R.id.text_days)).setText(days + "");
		return v;
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.image_back) {
			performCallback(0, null);
		} else if(v.getId() == R.id.button1) {
			appendFragment(ProgressGraphFragment.instance(CODE.GameType.ORDERING));
		} else if(v.getId() == R.id.button2) {
			appendFragment(ProgressGraphFragment.instance(CODE.GameType.CAPTURING));
		} else if(v.getId() == R.id.button3) {
			appendFragment(ProgressGraphFragment.instance(CODE.GameType.WHO));
		} else if(v.getId() == R.id.button4) {
			appendFragment(ProgressGraphFragment.instance(CODE.GameType.SITUATION));
		}
	}
}
