/*
 * Drives the bonus mission: an optional how-to screen, then capture, confirmation, and either a
 * retry or saving the score and showing BonusFragment. Each step reports to onCallback, which
 * picks the next fragment by the type of the sender. Before each run, checkGameDataList clears
 * today's stored bonus answers and builds a list with exactly one GameData.
 */
package com.quarodor.lookatme.program7;

import android.os.Bundle;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionHowToFragment;
import com.quarodor.lookatme.common.util.Settings;
import com.quarodor.lookatme.common.util.Theme;

import java.io.File;
import java.util.Date;

import kr.co.quarodor.lookatme.data.core.DataProvider;

public class MainActivity extends BaseProgramDataActivity<GameData> {

	/**
	 * Result codes that ConfirmFragment sends through performCallback.
	 */
	public static final int SUCCESS = 0;
	public static final int RETRY = 1;

	public MainActivity() {
		super(6);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Theme.Music.playMusic();
	}

	@Override
	protected void resetGameData(DataProvider dp) {
		DataProvider.GameBonusAdapter adapter = dp.getGameBonusAdapter();
		adapter.clearAllAnswers(Settings.getDailyMissionKey());
	}

	@Override
	protected void fillGameDataList(DataProvider dp) {
		// Declared final so the anonymous list subclass below can use it.
		final int dayCount = dp.getDaysCount(Settings.getDailyMissionKey());

		// An anonymous subclass whose instance initializer adds one GameData, so the list always
		// holds a single entry.
		GameDataList<GameData> list = new GameDataList<GameData>(getGameId(),
				getLevel()) {
			{
				add(new GameData(dayCount));
			}
		};

		setGameDataList(list);
	}

	@Override
	protected void init() {
	}

	@Override
	protected void checkGameDataList() {
		DataProvider dp = DataProvider.getSharedInstance(this);

		// Clearing before filling means each run starts with no stored answers for today's mission
		// key.
		resetGameData(dp);
		fillGameDataList(dp);

		if (Settings.isHowToScreenVisible(this, getGameId())) {
			MissionHowToFragment fragment = MissionHowToFragment.getInstance();
			fragment.setCallback(this);
			replaceFragment(R.id.fragment1, fragment);
		} else {
			startProgram();
		}
	}

	@Override
	public void onCallback(Object obj, int code, final Object args) {
		if (obj instanceof MissionHowToFragment) {
			// 1: the how-to screen asked not to be shown again
			if (code == MissionHowToFragment.SKIP_WEEK) {
				Settings.setHowToScreenVisible(this, getGameId(), false);
			}
			startProgram();

		} else if (obj instanceof TakePictureFragment) {
			// The capture fragment passes the photo file as args.
			replaceFragment(R.id.fragment1,
					ConfirmFragment.getInstance((File) args));

		} else if (obj instanceof ConfirmFragment) {
			if (code == RETRY) {
				((File) args).delete();
				replaceFragment(
						R.id.fragment1,
						TakePictureFragment.getInstance(getGameDataList()
								.current()));
			} else {
				// The score is saved before BonusFragment opens, and that fragment shows the
				// user's total score.
				saveScore();
				replaceFragment(R.id.fragment1, new BonusFragment());
			}
		} else {
			// Callbacks from any other fragment, including BonusFragment, close the activity.
			finish();
		}
	}

	@Override
	protected void startGame(GameData gameData) {
		// The timer starts before the capture screen, so the recorded start time includes the time
		// spent capturing.
		gameData.startTimer();
		TakePictureFragment frag = TakePictureFragment.getInstance(gameData);
		replaceFragment(R.id.fragment1, frag);
	}

	@Override
	protected void onSkip() {
		DataProvider dp = DataProvider.getSharedInstance(this);
		dp.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(),
				getGameId(), new Date());
		dp.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(),
				getGameId(), new Date());
		// Releases the shared DataProvider after the skip is recorded and before the activity
		// finishes.
		DataProvider.releaseSharedInstance(this);

		finish();
	}
}
