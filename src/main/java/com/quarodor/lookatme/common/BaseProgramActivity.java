/*
 * Base screen for one timed program: on a fresh start it shows a start fragment, and that
 * fragment's callback either inserts a how-to fragment or goes straight to the subclass's
 * startProgram. Subclasses supply the program id through the constructor, and the level is read
 * from the shared DataProvider in onCreate. The timer fields hold wall-clock readings set by
 * startTimer and stopTimer.
 */
package com.quarodor.lookatme.common;

import android.content.Intent;
import android.os.Bundle;

import com.quarodor.lookatme.common.util.Settings;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameResult;

public abstract class BaseProgramActivity extends BaseActivity {
	
	private long mStartTime;
	private long mFinishTime;
	private final int PROGRAM_ID;
	private int LEVEL;
	
	/**
	 * Indexed directly by PROGRAM_ID in getProgramName, so id 0 gives program1_name and the id
	 * must stay below the array length of 7.
	 */
	protected final int[] program_names = new int[] {
			R.string.program1_name, 
			R.string.program2_name, 
			R.string.program3_name, 
			R.string.program5_name, 
			R.string.program4_name, 
			R.string.program6_name, 
			R.string.program7_name
	};
	
	/**
	 * The how-to fragment is shown only when the stored result state is 2 and the per-game
	 * visibility setting is on; every other path ends in startProgram.
	 */
	private Callback mCb = new Callback() {
		@Override
		public void onCallback(Object src, int status, Object param) {
			if(src instanceof MissionStartFragment) {
				GameResult result = DataProvider.getSharedInstance(BaseProgramActivity.this).getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), getGameId());
				if(result.getResultState() == 2 && Settings.isHowToScreenVisible(BaseProgramActivity.this, getGameId())) {
					MissionHowToFragment fragment = MissionHowToFragment.getInstance();
					replaceFragment(R.id.fragment1, fragment, mCb);
				}
				else {
					startProgram();
				}
			}
			else if(src instanceof MissionHowToFragment) {
				// SKIP_WEEK turns the per-game how-to setting off before the program starts, so
				// later runs skip that fragment.
				if(status == MissionHowToFragment.SKIP_WEEK) {
					//don't show next time
					Settings.setHowToScreenVisible(BaseProgramActivity.this, getGameId(), false);
				}
				startProgram();
			}
		}
	};
	
	public BaseProgramActivity(int programId) {
		super();
		PROGRAM_ID = programId;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.program_activity);
		
		DataProvider dp = DataProvider.getSharedInstance(BaseProgramActivity.this);
		LEVEL = dp.getGameLevel(PROGRAM_ID);
		
		// A restored activity already has its fragments back, so init runs only on a first
		// creation and does not stack a second start fragment.
		if(savedInstanceState == null) {
			init();
		}

	}
	
	protected void init() {
		//GameStart
		MissionStartFragment fragment = MissionStartFragment.getInstance();
		replaceFragment(R.id.fragment1, fragment, mCb);
	}
	
	public abstract void startProgram();
	
	public int getLevel() {
		return LEVEL;
	}
	
	public int getGameId() {
		return PROGRAM_ID;
	}
	
	@Override
	protected void onDestroy() {
		// Releases the DataProvider instance that this activity obtained through
		// getSharedInstance.
		DataProvider.releaseSharedInstance(BaseProgramActivity.this);
		super.onDestroy();
	}
	
	public void startTimer() {
		mStartTime = System.currentTimeMillis();
	}
	
	public void stopTimer() {
		mFinishTime = System.currentTimeMillis();
	}
	
	/**
	 * Meaningful only after startTimer and then stopTimer; before either call both fields are 0.
	 */
	public long getElapsedTime() {
		return mFinishTime - mStartTime;
	}
	
	public long getStartTime() {
		return mStartTime;
	}
	
	public long getFinishTime() {
		return mFinishTime;
	}

	public String getProgramName() {
		return getString(program_names[PROGRAM_ID]);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
