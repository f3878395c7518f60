/*
 * Serializable base for one game round's record. It holds the game id and level, fixed at
 * construction, plus timing, score and outcome flags. Subclasses supply clearing, background
 * loading and score saving. The public string constants are shared for subclasses and callers.
 */
package com.quarodor.lookatme.common;

import android.content.Context;

import java.io.Serializable;

public abstract class BaseGameData implements Serializable {
    public static final String ANGER_CLOSED = "Anger_Closed";
    public static final String ANGER_OPEN = "Anger_Open";
    public static final String DISGUST_CLOSED = "Disgust_Closed";
    public static final String DISGUST_OPEN = "Disgust_Open";
    public static final String FEAR_CLOSED = "Fear_Closed";
    public static final String FEAR_OPEN = "Fear_Open";
    public static final String GAME_DATA = "GameData";
    public static final String HAPPINESS_CLOSED = "Happiness_Closed";
    public static final String HAPPINESS_OPEN = "Happiness_Open";
    public static final String SADNESS_CLOSED = "Sadness_Closed";
    public static final String SADNESS_OPEN = "Sadness_Open";
    public static final String SURPRISE_CLOSED = "Surprise_Closed";
    public static final String SURPRISE_OPEN = "Surprise_Open";
    private long endTime;
    /**
     * Final and assigned only in the constructors, so a record never changes its game or level.
     */
    private final int gameId;
    private final int level;
    private long score = 0;
    private boolean success = false;
    private long startTime;
    private boolean solved = false;
    /**
     * Transient, so it is not serialized and reads back as false after deserialization.
     */
    private transient boolean Loaded = false;

    public BaseGameData(int gameId, int level) {
        this.gameId = gameId;
        this.level = level;
    }

    /**
     * Copies the game id and level from the list, so items built this way match their list.
     */
    public BaseGameData(GameDataList<?> lst) {
        this.gameId = lst.getGameId();
        this.level = lst.getLevel();
    }

    public int getGameId() {
        return this.gameId;
    }

    public int getLevel() {
        return this.level;
    }

    public void startTimer() {
        // Wall-clock milliseconds. A duration is getEndTime() minus getStartTime(), e.g. 4500 −
        // 1000 = 3500 ms, and both values stay 0 until their timer method is called.
        this.startTime = System.currentTimeMillis();
    }

    public void stopTimer() {
        this.endTime = System.currentTimeMillis();
    }

    public long getStartTime() {
        return this.startTime;
    }

    public long getEndTime() {
        return this.endTime;
    }

    /**
     * Protected, so only subclasses can set the score; it starts at 0.
     */
    protected void setScore(long score) {
        this.score = score;
    }

    public long getScore() {
        return this.score;
    }

    public boolean isSuccess() {
        return this.success;
    }

    public void setSuccess(boolean success) {
        // Recording any outcome, success or failure, also marks the round solved; setSolved alone
        // leaves success unchanged.
        this.success = success;
        setSolved(true);
    }

    public boolean isSolved() {
        return this.solved;
    }

    public void setSolved(boolean solved) {
        this.solved = solved;
    }

    public boolean isLoaded() {
        return this.Loaded;
    }

    public void setLoaded(boolean loaded) {
        this.Loaded = loaded;
    }

    public abstract void clearData();

    public abstract void loadInBackground();

    public abstract void saveScore(Context context);
}
