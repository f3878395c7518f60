package com.quarodor.lookatme;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.SparseArray;

import com.quarodor.lookatme.common.BaseFragment;
import com.quarodor.lookatme.common.music.SoundService;
import com.quarodor.lookatme.common.util.Settings;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.http.GameResult;

/**
 * Steps through a day's mission in a fixed order: untouched games, then skipped ones, then the
 * bonus game with id 6, then a closing screen. mMode always holds one of the MODE_ constants
 * below.
 */
public class GameManager {
    public static final int MODE_BONUS = 2;
    public static final int MODE_DONE = 3;
    public static final int MODE_SKIPPED = 1;
    public static final int MODE_UNTOUCHED = 0;
    // Maps a game id to the activity that runs it
    private static final SparseArray<Class<?>> sGameClass = new SparseArray<Class<?>>() {
        {
            put(0, com.quarodor.lookatme.program1.MainActivity.class);
            put(1, com.quarodor.lookatme.program2.MainActivity.class);
            put(2, com.quarodor.lookatme.program3.MainActivity.class);
            // Ids 3 and 4 start program5 and program4. The game id, not the package number, picks
            // the activity.
            put(3, com.quarodor.lookatme.program5.MainActivity.class);
            put(4, com.quarodor.lookatme.program4.MainActivity.class);
            put(5, com.quarodor.lookatme.program6.MainActivity.class);
            put(6, com.quarodor.lookatme.program7.MainActivity.class);
        }
    };
    private transient Context mContext;
    private List<GameResult> mGameList;
    int mMode;

    /**
     * Mode and list are read from the data store with the same priority, so a new manager picks up
     * wherever the day's mission stands.
     */
    public GameManager(Context context) {
        this.mContext = context;
        this.mMode = getCurrentMode();
        this.mGameList = getCurrentList();
    }

    public void showGameList(final BaseFragment fragment, String title, final List<GameResult> games, final int baseRequestCode) {
        String[] items = new String[games.size()];
        int index = 0;
        for (GameResult game : games) {
            items[index] = CODE.GameType.toString(game.getGameId()) + " - " + CODE.GameResultState.toString(game.getResultState());
            index++;
        }
        new AlertDialog.Builder(fragment.getActivity()).setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                GameManager manager = GameManager.this;
                BaseFragment targetFragment = fragment;
                List<GameResult> gameList = games;
                manager.runGame(targetFragment, gameList.get(which), baseRequestCode);
            }
        }).show();
    }

    /**
     * Returns false only for a null game. The request code is the game id plus baseRequestCode.
     * For example, id 2 with base 1000 gives 1002, so each game's result can be told apart.
     */
    public boolean runGame(BaseFragment fragment, GameResult game, int baseRequestCode) {
        if (game == null) {
            return false;
        }
        // Game 6 keeps the current sound playing. Every other game stops it first.
        if (game.getGameId().intValue() != 6) {
            SoundService.stopSound(SoundService.TYPE_MUSIC);
        }
        fragment.startActivityForResult(new Intent(fragment.getActivity(), sGameClass.get(game.getGameId().intValue())), game.getGameId().intValue() + baseRequestCode);
        return true;
    }

    /**
     * Ends the batch: the queue is emptied and the mode jumps to MODE_DONE. If the bonus game is
     * still in state 2, skip times for game 6 are stored before returning.
     */
    public void setDone() {
        this.mGameList.clear();
        this.mMode = MODE_DONE;
        List<GameResult> bonusGames = getBonusGames();
        if (bonusGames == null || bonusGames.isEmpty()) {
            return;
        }
        GameResult gameResult = bonusGames.get(0);
        if (gameResult.getResultState().intValue() == 2) {
            DataProvider sharedInstance = DataProvider.getSharedInstance(this.mContext);
            sharedInstance.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(), 6, new Date());
            sharedInstance.getDailyMissionAdapter().addGameSkipTime(Settings.getDailyMissionKey(), 6, new Date());
            DataProvider.releaseSharedInstance(this.mContext);
        }
    }

    /**
     * Each call advances one step. A non-empty queue always starts its next game first. Only an
     * empty queue lets the mode move on.
     */
    public void runBatchMode(MainFragment2 fragment, int baseRequestCode) {
        List<GameResult> list = this.mGameList;
        if (list != null && !list.isEmpty()) {
            runGame(fragment, this.mGameList.remove(0), baseRequestCode);
            return;
        }
        // An empty skipped list falls through in the same call to the bonus check. An empty bonus
        // list falls through to the goodbye screen.
        if (this.mMode == MODE_UNTOUCHED) {
            this.mMode = MODE_SKIPPED;
            this.mGameList = getSkipedGames();
            if (this.mGameList != null && !this.mGameList.isEmpty()) {
                // Opens the skip screen with request code 100 instead of a game. The skipped games
                // stay queued for later calls.
                fragment.startActivityForResult(new Intent(fragment.getActivity(), SkipMissionActivity.class), MainFragment2.ACTIVITY_SKIP_MISSION);
                return;
            }
        }
        if (this.mMode == MODE_SKIPPED) {
            this.mMode = MODE_BONUS;
            this.mGameList = getBonusGames();
            if (this.mGameList != null && !this.mGameList.isEmpty()) {
                TodayMissionFinishFragment todayMissionFinishFragment = new TodayMissionFinishFragment();
                fragment.appendFragment(todayMissionFinishFragment, fragment);
                return;
            }
        }
        if (this.mMode == MODE_BONUS) {
            this.mMode = MODE_DONE;
            fragment.appendFragment(new TodayByeByeFragment(), fragment);
        } else {
            fragment.appendFragment(new TodayEndFragment());
        }
    }

    /**
     * Must keep the same priority as getCurrentMode so list and mode agree. Returns null, not an
     * empty list, when nothing is left.
     */
    private List<GameResult> getCurrentList() {
        List<GameResult> untouchedGames = getUntouchedGames();
        if (untouchedGames != null && !untouchedGames.isEmpty()) {
            return untouchedGames;
        }
        List<GameResult> skipedGames = getSkipedGames();
        if (skipedGames != null && !skipedGames.isEmpty()) {
            return skipedGames;
        }
        List<GameResult> bonusGames = getBonusGames();
        if (bonusGames == null || bonusGames.isEmpty()) {
            return null;
        }
        return bonusGames;
    }

    private int getCurrentMode() {
        List<GameResult> untouchedGames = getUntouchedGames();
        if (untouchedGames != null && !untouchedGames.isEmpty()) {
            return MODE_UNTOUCHED;
        }
        List<GameResult> skipedGames = getSkipedGames();
        if (skipedGames != null && !skipedGames.isEmpty()) {
            return MODE_SKIPPED;
        }
        List<GameResult> bonusGames = getBonusGames();
        return (bonusGames == null || bonusGames.isEmpty()) ? MODE_DONE : MODE_BONUS;
    }

    public List<GameResult> getAllGames() {
        return DataProvider.getSharedInstance(this.mContext).getDailyMissionAdapter().getAllGames(Settings.getDailyMissionKey());
    }

    /**
     * Returns a one-item list only when game 6 is in state 2, and null otherwise.
     */
    private List<GameResult> getBonusGames() {
        GameResult gameResultForId = DataProvider.getSharedInstance(this.mContext).getDailyMissionAdapter().getGameResultForId(Settings.getDailyMissionKey(), 6);
        if (gameResultForId.getResultState().intValue() == 2) {
            ArrayList<GameResult> resultList = new ArrayList<>();
            resultList.add(gameResultForId);
            return resultList;
        }
        return null;
    }

    /**
     * Game 6 is taken out here and in getUntouchedGames, so the bonus game is offered only through
     * getBonusGames.
     */
    private List<GameResult> getSkipedGames() {
        List<GameResult> skipedGames = DataProvider.getSharedInstance(this.mContext).getDailyMissionAdapter().getSkipedGames(Settings.getDailyMissionKey());
        removeGame(skipedGames, 6);
        return skipedGames;
    }

    private List<GameResult> getUntouchedGames() {
        List<GameResult> untouchedGames = DataProvider.getSharedInstance(this.mContext).getDailyMissionAdapter().getUntouchedGames(Settings.getDailyMissionKey());
        removeGame(untouchedGames, 6);
        return untouchedGames;
    }

    /**
     * Walks backwards so that a removal does not shift entries not yet checked. The given list is
     * changed in place.
     */
    private void removeGame(List<GameResult> games, int gameId) {
        if (games == null || games.isEmpty()) {
            return;
        }
        for (int index = games.size() - 1; index >= 0; index--) {
            if (games.get(index).getGameId().intValue() == gameId) {
                games.remove(index);
            }
        }
    }
}
