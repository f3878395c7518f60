/*
 * Hosts the mission: it builds a one-item game list, starts the round in MainFragment, and on that
 * fragment's callback saves the score and shows the success screen. The round's guide index comes
 * from a shuffled permutation kept in the private file EXPRESSION_ORDER, read by readData and
 * created by initData when missing. The element used is chosen by the stored day count modulo
 * CODE.GameExpressionGuide.MAX, so successive days walk through the shuffled order.
 */
package com.quarodor.lookatme.program3;

import android.os.Bundle;

import com.quarodor.lookatme.common.BaseProgramDataActivity;
import com.quarodor.lookatme.common.GameDataList;
import com.quarodor.lookatme.common.MissionFinishFragment;
import com.quarodor.lookatme.common.util.Settings;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.Collections;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;

public class MainActivity extends BaseProgramDataActivity<GameData> {
    public MainActivity() {
        super(2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void resetGameData(DataProvider dp) {
        // Clears every stored answer for today's mission key.
        dp.getGameExpressionAdapter().clearAllAnswers(Settings.getDailyMissionKey());
    }

    private Integer readData() {
        Integer integer = null;
        try {
            FileInputStream fis = openFileInput("EXPRESSION_ORDER");
            try {
                ObjectInputStream ois = new ObjectInputStream(fis);
                @SuppressWarnings("unchecked")
                ArrayList<Integer> arrays = (ArrayList<Integer>)ois.readObject();
                ois.close();

                DataProvider dp = DataProvider.getSharedInstance(this);
                // Wraps the day count into the list's range, e.g. a day count of 7 and a MAX of 5
                // select element 2.
                int dayCount = dp.getDaysCount(Settings.getDailyMissionKey()) % CODE.GameExpressionGuide.MAX;
                integer = arrays.get(dayCount);
            } catch (StreamCorruptedException e) {
            } catch (OptionalDataException e) {
            } catch (IOException e) {
            } catch (ClassNotFoundException e) {
            } finally {
                // Closes the file stream whether reading succeeded or threw.
                try { fis.close(); } catch (IOException e) {}
            }
        } catch (FileNotFoundException e) {}

        // Stays null when the file is missing, unreadable or of the wrong type.
        return integer;
    }

    /**
     * Writes a random order of the values 0..MAX-1, so each guide index appears exactly once per
     * cycle.
     */
    private void initData() {
        try {
            FileOutputStream fos = openFileOutput("EXPRESSION_ORDER", MODE_PRIVATE);
            int count = CODE.GameExpressionGuide.MAX;
            ArrayList<Integer> arrays = new ArrayList<Integer>(count);
            for (int i = 0; i < count; i++) {
                arrays.add(i);
            }
            Collections.shuffle(arrays);

            try {
                ObjectOutputStream oos = new ObjectOutputStream(fos);
                oos.writeObject(arrays);
                oos.close();
            } finally {
                fos.close();
            }
        } catch (FileNotFoundException e) {
        } catch (IOException e) {}
    }

    @Override
    protected void fillGameDataList(final DataProvider dp) {
        // The anonymous subclass's instance initializer runs during construction, so the list
        // already holds its one GameData when setGameDataList receives it.
        setGameDataList(new GameDataList<GameData>(getGameId(), getLevel()) {
            {
                Integer index = readData();
                if (index == null) {
                    // A missing or unreadable order file is rewritten and read once more.
                    initData();
                    index = readData();
                    if (index == null) {
                        // If the file still can't be read, the plain day count modulo MAX is used
                        // instead of the shuffled order.
                        index = dp.getDaysCount(Settings.getDailyMissionKey()) % CODE.GameExpressionGuide.MAX;
                    }
                }
                // Here "this" is the list being built, which GameData passes to BaseGameData.
                add(new GameData(MainActivity.this, this, dp.getUserSex(), index));
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Released before super.onDestroy so this activity's hold on the shared DataProvider ends
        // along with the activity.
        DataProvider.releaseSharedInstance(this);
        super.onDestroy();
    }

    @Override
    public void onCallback(Object source, int reason, Object data) {
        // Only a callback from MainFragment saves and advances to the success screen; any other
        // source closes the activity.
        if (source instanceof MainFragment) {
            saveScore();
            MissionFinishFragment fragment = MissionFinishFragment.getSuccessInstance(getGameDataList());
            replaceFragment(R.id.fragment1, fragment);
        } else {
            finish();
        }
    }

    @Override
    protected void startGame(GameData data) {
        // The timer starts before the fragment is shown, so the recorded start time covers the
        // whole round.
        data.startTimer();
        replaceFragment(R.id.fragment1, MainFragment.getInstance(data));
    }
}
