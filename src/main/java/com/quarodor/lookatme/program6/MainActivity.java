/*
 * Sets up the follow mission. It clears earlier answers for the daily mission key, builds a
 * one-entry game list whose data gets its index from Settings, and starts MainFragment with the
 * timer already running. Fragment results either skip the mission or save the score and show the
 * finish screen, and the finish screen's callback closes the activity.
 */
package com.quarodor.lookatme.program6;

import android.os.Bundle;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.Callback;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.io.File;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class MainActivity extends BaseProgramDataActivity<GameData> implements Callback{
	public static final int SUCCESS = 0;
	public static final int SKIPPED = 1;
	public static File[] mFiles = new File[2];

	public MainActivity() {
		super(5);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	
	@Override
	protected void resetGameData(DataProvider dp) {
		dp.getGameFollowAdapter().clearAllAnswers(Settings.getDailyMissionKey());
	}
	
	@Override
	protected void fillGameDataList(DataProvider dp) {
		GameDataList<GameData> list = new GameDataList<GameData>(
				getGameId(), getLevel()) {
			{
				int index = Settings.generateGameFollowIndex(MainActivity.this, 56);
				add(new GameData(this, index));
			}
		};
		setGameDataList(list);
	}

	@Override
	public void onCallback(Object sender, int result, Object data) {
		// Any result other than SKIPPED, including SUCCESS, saves the score before the finish
		// screen is shown.
		if (sender instanceof MainFragment) {
			if (result == SKIPPED) {
				onSkip();
			} else {
				saveScore();
				replaceFragment(R.id.fragment1, MissionFinishFragment.getSuccessInstance(getGameDataList()));
			}
		} else if (sender instanceof MissionFinishFragment) {
			MainActivity.this.finish();
		}
		
	}
		
	@Override
	protected void startGame(GameData data) {
		data.startTimer();
		replaceFragment(R.id.fragment1, MainFragment.getInstance(data));
	}

	
}
