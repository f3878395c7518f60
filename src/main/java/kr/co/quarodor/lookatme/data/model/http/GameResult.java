/*
 * Base record for one game play, persisted through ORMLite and owned by a user; the per-game
 * result classes extend it. It accumulates four score kinds through addScores, plus a coupon
 * score, and sums them into a user score. It decides level-up eligibility against a fixed
 * threshold that subclasses may override. It can also query GameProgress rows that match this
 * result's id and game id, ordered by creation date, to find the latest one.
 */
package kr.co.quarodor.lookatme.data.model.http;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.model.GameProgress;
import kr.co.quarodor.lookatme.data.model.base.HttpUserOwnedBaseModel;
import kr.co.quarodor.lookatme.data.model.base.ScoreInterface;
import kr.co.quarodor.lookatme.data.util.Util;

public class GameResult extends HttpUserOwnedBaseModel implements ScoreInterface {

    private static class Skiped {
        public static final int NONE = 0;
        public static final int SKIPED = 1;
    }

    @Override
    public Long getScore() {
        return score;
    }

    @Override
    public Long getScorePrivate() {
        return scorePrivate;
    }

    @Override
    public Long getLevelScore() {
        return levelScore;
    }

    @Override
    @Deprecated
    public Long getEtcScore() {
        return etcScore;
    }

    @DatabaseField
    Integer gameId;

    @DatabaseField
    Integer resultState;

    /**
     * Starts null rather than 0, so an unset level stays distinguishable from level 0.
     */
    @DatabaseField
    Integer level = null;

    /**
     * Score fields start at 0L so that the += in addScores and addCouponScore does not unbox null
     * on a fresh object.
     */
    @DatabaseField
    Long score = 0L;

    @DatabaseField
    Long scorePrivate = 0L;

    @DatabaseField
    Long levelScore = 0L;

    @DatabaseField
    Long etcScore = 0L;

    @DatabaseField
    Long couponScore = 0L;

    // 0 = used for level check, 1 = not used
    @DatabaseField
    Integer usedForLevelCheck;

    /**
     * New results start marked unsent, with result state 2 and flagged as not used for a level
     * check.
     */
    public GameResult() {
        setSendState(CODE.HttpBaseModelSendState.FALSE);

        setResultState(2);

        usedForLevelCheck = 1;
    }

    public boolean isUsedForLevelCheck() {
        // 0 means used, the inverted encoding that setUsedForLevelCheck writes.
        return usedForLevelCheck == 0;
    }

    public void setUsedForLevelCheck(boolean used) {
        usedForLevelCheck = used ? 0 : 1;
    }

    public Long getUserScore() {
        // scorePrivate is left out of this total. Example: score 100, levelScore 20, etcScore 5
        // and couponScore 10 give 135.
        return score + levelScore + etcScore + couponScore;
    }

    /**
     * Adds to the running totals rather than replacing them, so repeated calls accumulate; a null
     * argument fails on unboxing.
     */
    public void addScores(Long score, Long scorePrivate, Long levelScore, Long etcScore) {
        this.score += score;
        this.scorePrivate += scorePrivate;
        this.levelScore += levelScore;
        this.etcScore += etcScore;
    }

    public void addCouponScore(Long couponScore) {
        this.couponScore += couponScore;
    }

    public Long getCouponScore() {
        return couponScore;
    }

    @DatabaseField
    Date dailyMissionKey;

    @DatabaseField
    Integer orderIndex;

    public Date getDailyMissionKey() {
        return dailyMissionKey;
    }

    public String getDailyMissionKeyString() {
        return Util.dateToString_yyMMdd(dailyMissionKey);
    }

    public void setDailyMissionKey(Date dailyMissionKey) {
        this.dailyMissionKey = dailyMissionKey;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public Integer getResultState() {
        return resultState;
    }

    public void setResultState(Integer resultState) {
        this.resultState = resultState;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Takes the last entry of the ascending createdDate list, which is the newest progress row, or
     * returns null when none match.
     */
    public GameProgress getLastProgressDate(RuntimeExceptionDao<GameProgress, Integer> dao) {
        List<GameProgress> results = getProgressDates(dao);

        if (results.size() < 1) {
            return null;
        } else {
            return results.get(results.size() - 1);
        }
    }

    public List<GameProgress> getProgressDates(RuntimeExceptionDao<GameProgress, Integer> dao) {
        // Ascending order puts the newest row last, which getLastProgressDate relies on.
        QueryBuilder<GameProgress, Integer> qb = dao.queryBuilder();
        qb.orderBy("createdDate", true);

        List<GameProgress> results = new ArrayList<>();
        Where<GameProgress, Integer> where = qb.where();
        // Matches rows whose ownerId equals this result's getId() and whose gameId equals this
        // result's game id.
        try {
            where.eq("ownerId", getId());
            where.and().eq("gameId", getGameId());

            results = dao.query(qb.prepare());
        } catch (SQLException e) {
            e.printStackTrace();
        }

        // Logs each target date for debugging; the list is returned unchanged.
        for (int i = 0; i < results.size(); i++) {
            GameProgress p = results.get(i);
            Log.d(getClass().toString(), "Progress : " + p.getTargetDate());
        }

        return results;
    }

    public boolean isLevelUpEnabledScore() {
        // 400 * 0.8 gives a limit of 320: a score of 320 qualifies and 319 does not.
        double maxPoint = 400.0;
        Long limitPoint = (long) (maxPoint * .8);

        Long thisPoint = getScore();

        Log.d(getClass().toString(), "CHECK FOR LEVELUP : " + CODE.GameType.toString(gameId) +
                ", MAX Score : " + maxPoint + ", Limit : " + limitPoint + ", thisGamePoint : " + thisPoint);

        return thisPoint >= limitPoint;
    }

    /**
     * The default graph value is the plain score; GameOrderingResult overrides it with a sum over
     * its items.
     */
    public Long getGraphScore() {
        return getScore();
    }
}
