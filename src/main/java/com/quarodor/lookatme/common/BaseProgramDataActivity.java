/*
 * Extends the program screen with a list of per-round game data: a fresh start marks pending
 * events checked and asks the subclass to build the list, and a restore records a skip and closes.
 * fillGameDataList must call setGameDataList before startProgram runs, because startProgram and
 * nextGame walk that list. The skip and finish paths both record a skip time and clear the current
 * round's data.
 */
package com.quarodor.lookatme.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.quarodor.lookatme.common.util.Settings;

import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.UserEvent;

public abstract class BaseProgramDataActivity<E extends BaseGameData> extends BaseProgramActivity {
	private GameDataList<E> mGameData;
	/**
	 * Reached from the skip finish fragment; it returns result code 1 and closes the screen.
	 */
	private Callback mSkipCb = new Callback() {
		@Override
		public void onCallback(Object src, int status, Object param) {
			setResult(1);
			BaseProgramDataActivity.this.finish();
		}
	};
	
	public BaseProgramDataActivity(int programId) {
		super(programId);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(savedInstanceState == null) {
			DataProvider dp = DataProvider.getSharedInstance(BaseProgramDataActivity.this);
			//mark the unchecked user events of type 4 as checked
			DataProvider.UserEventAdapter userEventAdapter = dp.getUserEventAdapter();
			// Only events of type 4 are requested, and the switch checks the type again before
			// marking each one.
			List<UserEvent> userEvents = userEventAdapter.getUncheckedUserEvents(4);
			for(UserEvent evt : userEvents) {
				switch(evt.getType()) {
				case 4:
					userEventAdapter.setCheckUserEvents(evt);	
					break;
				}
			}
			checkGameDataList();
		}
		else {
			//recreated from a saved state: record a skip and close
			DataProvider dp = DataProvider.getSharedInstance(BaseProgramDataActivity.this);
			// A recreated screen does not resume the game; it records a skip for today's mission
			// and closes.
			dp.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(), getGameId(), new Date());
			finish();
		}
	}
	
	public void setGameDataList(GameDataList<E> data) {
		mGameData = data;
	}
	
	public GameDataList<E> getGameDataList() {
		return mGameData;
	}
	

	
	protected boolean isGameFinished(DataProvider dp) {
		int state = dp.getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), getGameId()).getResultState();
		// Result states 0 and 4 count as finished; any other state goes straight to filling the
		// list.
		if(state == 0 || state == 4) {
			return true;
		}
		return false;
	}
	
	protected void checkGameDataList() {
		//first we need to check if the game has finished
		final DataProvider dp = DataProvider.getSharedInstance(BaseProgramDataActivity.this);
		if(isGameFinished(dp)) {
			// Asks before replaying a finished game; Yes resets the stored data and then refills
			// the list, No closes the screen.
			new AlertDialog.Builder(this)
			.setTitle("게임 재시작?")
			.setMessage("완료된 게임입니다.\n정식버전에서는 지원안되는 기능입니다\n재시작시 점수가 저장이 안되거나 잘못될수 있습니다.\n재 시작하시겠습니까?")
			.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {					
					resetGameData(dp);
					fillGameDataList(dp);
				}
			})
			.setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					BaseProgramDataActivity.this.finish();
				}
			})
			.show();
			
		} else {
			fillGameDataList(dp);
		}
	}
	
	protected abstract void fillGameDataList(DataProvider dp);
	protected abstract void resetGameData(DataProvider dp);
	protected abstract void startGame(E data);
	
	@Override
	public void startProgram() {
		DataProvider dp = DataProvider.getSharedInstance(BaseProgramDataActivity.this);
		// Records the start time before the first round begins; the first round is the list entry
		// at its start index.
		dp.getDailyMissionAdapter().addGameStartTime(Settings.getDailyMissionKey(), getGameId(), new Date());
		startGame(mGameData.moveFirst());
	}
	
	
	protected void saveScore() {
		// Stops the current round's timer before saving, so the saved score uses the finished time
		// span.
		mGameData.current().stopTimer();
		mGameData.current().saveScore(this);
	}
	
	/**
	 * Returns false when the current round is the last one, which leaves ending the game to the
	 * caller.
	 */
	protected boolean nextGame() {
		if(mGameData.hasNext()) {
			startGame(mGameData.moveNext());
			return true;
		}
		return false;
	}
	
	@Override
	public void finishAll() {
		DataProvider dp = DataProvider.getSharedInstance(BaseProgramDataActivity.this);
		// Records a skip, releases the provider and clears the current round, then hands
		// FINISH_ALL back to the caller.
		dp.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(), getGameId(), new Date());
		DataProvider.releaseSharedInstance(BaseProgramDataActivity.this);
		// Checks mGameData because these paths can run before fillGameDataList has set a list.
		if(mGameData != null && mGameData.current() != null) {
			mGameData.current().clearData();
		}
		setResult(FINISH_ALL);
		finish();
	}
	
	@Override
	protected void onSkip() {
		DataProvider dp = DataProvider.getSharedInstance(BaseProgramDataActivity.this);
		dp.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(), getGameId(), new Date());
		DataProvider.releaseSharedInstance(BaseProgramDataActivity.this);
		if(mGameData != null && mGameData.current() != null) {
			mGameData.current().clearData();
		}
		// Instead of closing at once, this shows the skip finish fragment, and mSkipCb closes the
		// screen when that fragment reports back.
		replaceFragment(R.id.fragment1, MissionFinishFragment.getSkipInstance(getGameDataList()), mSkipCb);
	}
	
	@Override
	protected void onDestroy() {
		if(mGameData != null && mGameData.current() != null) {
			mGameData.current().clearData();
		}
		super.onDestroy();
	}
	
}
