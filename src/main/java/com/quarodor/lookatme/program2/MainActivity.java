/*
 * Runs a daily mission of five capture rounds. fillGameDataList rebuilds the rounds from answers
 * already stored under the daily mission key and pads them with unplayed rounds up to five.
 * startGame shows a MainFragment for each round. Fragments report back through onCallback: a
 * round's end saves the score and shows a success or timeout result, and dismissing the result
 * moves to the next round or closes the activity. SUCCESS and TIMEOUT are the status codes
 * MainFragment passes.
 */
package com.quarodor.lookatme.program2;

import android.os.Bundle;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.Callback;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.MissionResultFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameCapturingResultItem;

public class MainActivity extends BaseProgramDataActivity<GameData> implements Callback {
	public static final int SUCCESS = 0;
	public static final int TIMEOUT = 1;
	
	public MainActivity() {
		super(1);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void resetGameData(DataProvider dp) {
		// Deletes every stored answer for today's mission, so the next fill starts with five
		// unplayed rounds.
		dp.getGameCapturingAdapter().clearAllAnswers(Settings.getDailyMissionKey());
	}

	@Override
	protected void fillGameDataList(final DataProvider dp) {
		// The double-brace initializer runs inside the new list, so this is the list each GameData
		// is attached to and add puts rounds into it.
		setGameDataList(new GameDataList<GameData>(getGameId(), getLevel()) {{
			List<GameCapturingResultItem> result = dp.getGameCapturingAdapter().getAllAnswers(Settings.getDailyMissionKey());
			int nLength = result.size();
			for (int i = 0; i < nLength; i++) {
				GameData data = new GameData(this); 
				// Stored answers become already-solved rounds that keep their recorded success
				// flag.
				data.setSolved(true);
				data.setSuccess(result.get(i).isSucceed());
				add(data);
			}
			
			// Example: with 2 stored answers, rounds 0 and 1 are solved, the start index is 2, and
			// three new rounds are added below. With 5 or more answers, nothing is added.
			setStartIndex(nLength);
			for (int i = nLength; i < 5; i++) {
				add(new GameData(this));
			}
			shuffle();
		}});
	}
	
	@Override
	public void onCallback(Object src, int status, Object object) {
		if (src instanceof MainFragment) {
			// The score is saved before either result screen, so success and timeout are both
			// recorded.
			saveScore();
			if (status == SUCCESS) {
				MissionResultFragment<GameData> fragment = 
						MissionResultFragment.success(getGameDataList());
				replaceFragment(R.id.fragment1, fragment);
			} else {
				replaceFragment(R.id.fragment1, MissionResultFragment.timeout(getGameDataList()));
			}
		} else if (src instanceof MissionResultFragment) {
			// When nextGame reports no round left, the activity closes.
			if (!nextGame()) {
				finish();
			}
		} else if (src instanceof MissionFinishFragment) {
			finish();
		}
	}

	@Override
	protected void startGame(GameData gameData) {
		gameData.startTimer();
		MainFragment fragment = MainFragment.getInstance(gameData);
		replaceFragment(R.id.fragment1, fragment);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the shared DataProvider that fillGameDataList, resetGameData and
		// GameData.saveScore reached through the adapters.
		DataProvider.releaseSharedInstance(this);
	}
}
