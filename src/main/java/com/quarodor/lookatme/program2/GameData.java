/*
 * Holds one round of the face-capture game. It picks the character image from the level and keeps
 * the two photo files that MainFragment.saveFile writes. saveScore records the start and end
 * times, the success flag and both file paths through the capturing adapter under the daily
 * mission key, then takes the score from the returned item. The files must be set before saveScore
 * runs, or null paths are recorded.
 */
package com.quarodor.lookatme.program2;

import android.content.Context;

import com.quarodor.lookatme.common.BaseGameData;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.util.Settings;

import java.io.File;
import java.util.Date;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResultItem;

public class GameData extends BaseGameData {
	private static final long serialVersionUID = 1L;

	// character images, chosen by level
	private static final int[] mResIds = {
		R.drawable.game_2_face01,
		R.drawable.game_2_face02,
		R.drawable.game_2_face03,
		R.drawable.game_2_face04,
		R.drawable.game_2_face05,
		R.drawable.game_2_face06,
		R.drawable.game_2_face07,
		R.drawable.game_2_face08,
	};
	
	// level guide
	private static final int[] sLevelGuide = { 4, 7, 9, 11, 13, 15, 17};
	
	/**
	 * Path of the plain camera frame saved on success.
	 */
	private File mNormalFile;
	/**
	 * Path of the same frame with the character image drawn over the searched area.
	 */
	private File mComposeFile; 
	
	public GameData(
		GameDataList<GameData> list
	) {
		super(list);
	}

	/**
	 * get resource id for character 
	 * 
	 * @return resource id
	 */
	public int getDrawableResource() {
		// Scans the thresholds from highest to lowest and returns the image after the first
		// threshold not above the level; a level below 4 gets mResIds[0].
		int nLevel = getLevel();
		
	    for (int i=sLevelGuide.length-1; i>=0; i--) {
	    	if (sLevelGuide[i] <= nLevel) {
	    		// mResIds has one entry more than sLevelGuide, so i+1 stays in range. For level
	    		// 10, i=2 (9 <= 10) gives mResIds[3]; level 17 or more gives mResIds[7].
	    		return mResIds[i+1];
	    	}
	    }
	
	    return mResIds[0];
	}
	
	@Override
	public void saveScore(Context context) {
		DataProvider.GameCapturingAdapter gameCapturingAdapter = 
				DataProvider.getSharedInstance(context).getGameCapturingAdapter();
		
		GameCapturingResultItem item = gameCapturingAdapter.addAnswer(Settings.getDailyMissionKey(), 
				new Date(getStartTime()), 
				new Date(getEndTime()), 
				isSuccess(), 
				mNormalFile == null? null: mNormalFile.getAbsolutePath(), 
				mComposeFile != null ? mComposeFile.getAbsolutePath() : null);
		
		// With no returned item the score keeps its previous value.
		if (item != null) {
			setScore(item.getScore().intValue());
		}
	}

    @Override
    public void loadInBackground() {
    	
    }
    
    @Override
    public void clearData() {}

	public void setNormalFile(File normalFile) {
		mNormalFile = normalFile;
	}

	public File getNormalFile() {
		return mNormalFile;
	}

	public void setComposeFile(File composeFile) {
		mComposeFile = composeFile;
	}

	public File getComposeFile() {
		return mComposeFile;
	}	
}
