/*
 * Runs a session of ten rounds of the mood-matching exercise. fillGameDataList first rebuilds
 * rounds already answered under the current mission key as solved placeholders, then adds fresh
 * rounds up to ten. startGame starts each round's timer and shows it in MainFragment. onCallback
 * then routes fragment results: MainFragment saves the score and shows success, failure or a skip;
 * MissionResultFragment moves to the next round or finishes; MissionFinishFragment finishes.
 */
package com.quarodor.lookatme.program5;

import android.os.Bundle;
import android.view.WindowManager;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.MissionResultFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameSituationResultItem;

public class MainActivity extends BaseProgramDataActivity<GameData> {
    public final static int SUCCESS = 0;
    public final static int FAIL = 1;
    public final static int TIMEOUT = 2;

    public MainActivity() {
        super(3);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void resetGameData(DataProvider dp) {
        // Removes every stored answer for the current mission key.
        dp.getGameSituationAdapter().clearAllAnswers(Settings.getDailyMissionKey());
    }

    @Override
    public void onPause() {
        // The keep-screen-on flag is held only while the activity is resumed.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onPause();
    }
    
    @Override
    public void onResume() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onResume();
    }

    @Override
    protected void fillGameDataList(final DataProvider dp) {
        setGameDataList(new GameDataList<GameData>(getGameId(), getLevel()) {
            {
                List<GameSituationResultItem> result = dp.getGameSituationAdapter().getAllAnswers(Settings.getDailyMissionKey());
                int count = result.size();

                for (int i = 0; i < count; i++) {
                    // Restored rounds only carry their stored success flag and are marked solved.
                    // The mission type and correct side of 0 are placeholders, and no images load
                    // here.
                    GameData item = new GameData(this, 0, 0);
                    item.setSuccess(result.get(i).isSucceed());
                    item.setSolved(true);
                    add(item);
                }
                setStartIndex(count);

                ArrayList<Integer> list1 = new ArrayList<Integer>();
                ArrayList<Integer> list2 = new ArrayList<Integer>();
                // Fresh rounds fill the session up to ten. With ten or more stored answers, n is
                // zero or less and none are added.
                int n = 10 - count;

                for (int i = 0; i < n; i++) {
                    // Values alternate 0 and 1. For example, n = 7 gives four 0s and three 1s in
                    // each list.
                    list1.add(i%2);
                    list2.add(i%2);
                }
                // The two lists are shuffled separately, so mission type and correct side are
                // paired at random for each fresh round.
                Collections.shuffle(list1);
                Collections.shuffle(list2);
                for (int i = 0; i < n; i++) {
                    add(new GameData(this, list1.get(i), list2.get(i)));
                }

                shuffle();
            }
        });
    }

    @Override
    public void onCallback(Object target, int type, Object object) {
        if (target instanceof MainFragment) {
            // The score is saved for every MainFragment result before branching, including a
            // timeout.
            saveScore();
            if (type == SUCCESS) {
                replaceFragment(R.id.fragment1, MissionResultFragment.success(getGameDataList()));
            } else if (type  == FAIL) {
                replaceFragment(R.id.fragment1, MissionResultFragment.fail(getGameDataList()));
            } else {
                onSkip();
            }
        } else if (target instanceof MissionResultFragment) {
            // The activity finishes when nextGame reports that no round is left.
            if (!nextGame()) {
                finish();
            }
        } else if (target instanceof MissionFinishFragment) {
            finish();
        }
    }

    @Override
    protected void startGame(GameData gameData) {
        gameData.startTimer();
        replaceFragment(R.id.fragment1, MainFragment.getInstance(gameData));
    }
}
