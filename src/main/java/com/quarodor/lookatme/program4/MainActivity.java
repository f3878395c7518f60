/*
 * Drives the daily mission for game 4 by building a list of ten rounds, restoring answered ones
 * from stored results and the background from a stored photo, then showing each round's fragment.
 * The first round launches a picture-taking activity first. Result screens advance to the next
 * round until none remain, then the activity finishes.
 */
package com.quarodor.lookatme.program4;

import android.content.Intent;
import android.os.Bundle;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.MissionResultFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.io.File;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameWhoResultItem;
import kr.co.quarodor.lookatme.data.model.http.photo.Photo;

public class MainActivity extends BaseProgramDataActivity<GameData> {
	//program4
	public static final int SUCCESS = 0;
	public static final int FAIL = 1;
	
	public MainActivity() {
		super(4);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The streak counter is static, so each new session resets it.
		GameData.stage_state = 0;
	}

	@Override
	protected void resetGameData(DataProvider dp) {
		dp.getGameWhoAdapter().clearAllAnswers(Settings.getDailyMissionKey());
	}

	@Override
	protected void fillGameDataList(final DataProvider dp) {
		// Restores the shared background from the stored photo; a missing plain file leaves sInfo
		// as it was.
		Photo existsPhoto = DataProvider.getSharedInstance(this).getGameWhoAdapter().getExistsPhoto(Settings.getDailyMissionKey());
		if (existsPhoto != null) {
			if (existsPhoto.isInZipFile()) {
				GameData.sInfo = new GameData.ImageFile(
						new File(existsPhoto.getZipFilePath()),
						existsPhoto.getFilePath());
			} else {
				File existsFile = existsPhoto.getFile();
				if (existsFile != null && existsFile.exists()) {
					GameData.sInfo = new GameData.ImageFile(existsFile);					
				}
			}
		}
		
		setGameDataList(new GameDataList<GameData>(getGameId(), getLevel()) {
			{
				List<GameWhoResultItem> result = dp.getGameWhoAdapter().getAllAnswers(Settings.getDailyMissionKey());
				final int size = result.size();
				// Answered rounds come back solved with their stored result, and the start index
				// skips them; new rounds fill the list up to ten. With 3 stored answers, 7 new
				// rounds are added and the start index is 3.
				for (int i = 0; i < size; i++) {
					GameData item = new GameData(this);
					item.setSuccess(result.get(i).isSucceed());
					item.setSolved(true);
					add(item);
				}
				
				setStartIndex(size);

				for (int i = size; i < 10; i++) {
					add(new GameData(this));
				}
				
				shuffle();
			}
		});
	}

	@Override
	public void onCallback(Object sender, int eventId, Object data) {
		if (sender instanceof GameFragment) {
			// The score is saved before the result screen replaces the game.
			saveScore();
			MissionResultFragment<GameData> missionResultFragment;
			if (eventId == SUCCESS) {
				missionResultFragment = MissionResultFragment.success(getGameDataList());
			}else {
				missionResultFragment = MissionResultFragment.fail(getGameDataList());
			}
			replaceFragment(R.id.fragment1, missionResultFragment);
		} else if (sender instanceof MissionResultFragment) {
			if (!nextGame()) {
				finish();
			}
		} else if (sender instanceof MissionFinishFragment) {
			finish();
		}
	}

	@Override
	protected void startGame(GameData gameData) {
		// Only the first round goes through the picture activity; onActivityResult then starts its
		// timer and fragment.
		if (getGameDataList().currentIndex() == 0) {
			startActivityForResult(new Intent(this, TakePictureActivity.class), 1);
		} else {
			gameData.startTimer();
			replaceFragment(R.id.fragment1, GameFragment.getInstance(gameData));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			switch (resultCode) {
			case RESULT_OK:
				getGameDataList().current().startTimer();
				GameFragment gameFragment = GameFragment.getInstance(getGameDataList().current());
				replaceFragment(R.id.fragment1, gameFragment);
				break;
			// RESULT_FIRST_USER skips the round and returns without the base handling; other codes
			// reach super.
			case RESULT_FIRST_USER:
				onSkip();
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
