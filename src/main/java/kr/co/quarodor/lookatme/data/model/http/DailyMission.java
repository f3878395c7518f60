/*
 * One day's mission record for a user, keyed by a date, holding seven game results (ids 0 to 6) as
 * required foreign rows plus ruby, coupon and bonus-check counters. gamesOrder is a
 * comma-separated list of game ids that drives createGames, getAllGames and getGamesForState, and
 * each of these maps an id to its field through getGameResultForId. All seven result fields must
 * be set before the score sums are read, because every sum dereferences each one. The three
 * bonus-check booleans are stored as integers where 0 means used.
 */
package kr.co.quarodor.lookatme.data.model.http;

import android.util.Log;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kr.co.quarodor.lookatme.data.common.CODE;
import kr.co.quarodor.lookatme.data.core.DataProvider;
import kr.co.quarodor.lookatme.data.model.User;
import kr.co.quarodor.lookatme.data.model.base.HttpUserOwnedBaseModel;
import kr.co.quarodor.lookatme.data.util.Util;

public class DailyMission extends HttpUserOwnedBaseModel {

    /**
     * Required date key, matched by range in getLast2DayResult and formatted by
     * getDailyMissionKeyString.
     */
    @DatabaseField(canBeNull = false)
    protected Date dailyMissionKey;

    @DatabaseField
    protected Date starTime;

    @DatabaseField
    protected Date endTime;

    /**
     * Comma-separated game ids such as "0,3,6". Each piece goes through Integer.valueOf, so spaces
     * around a comma or an empty piece throw NumberFormatException.
     */
    @DatabaseField
    protected String gamesOrder;

    /**
     * Ruby counters start at 0 and change only through the add methods below, except rubyCount and
     * openedCharacterCardCount, which their setters overwrite.
     */
    @DatabaseField
    Long addedRubyAttendence = 0L;

    @DatabaseField
    Long addedRubyAttendence7 = 0L;

    @DatabaseField
    Long addedRubyAllMissionClear = 0L;

    @DatabaseField
    Long addedRubyAllMissionClearWithBonus = 0L;

    @DatabaseField
    Long addedRubyAllMissionClear3Day = 0L;

    @DatabaseField
    Long rubyCount = 0L;

    @DatabaseField
    Long usedRubyForScore = 0L;

    @DatabaseField
    Long usedRubyForCoupon = 0L;

    @DatabaseField
    Long openedCharacterCardCount = 0L;

    @DatabaseField
    Long totalScoreForUser = 0L;

    @DatabaseField
    Long totalScoreForPrivate = 0L;

    /**
     * These three flags start at 1, meaning not used yet. The is/set pairs below map a stored 0 to
     * true.
     */
    @DatabaseField
    Integer usedForAllMissionClearWithBonusCheck = 1;
    @DatabaseField
    Integer usedForAllMissionClearCheck = 1;
    @DatabaseField
    Integer usedFor3DayBonusCheck = 1;

    /**
     * Each game result is a required foreign row that is refreshed automatically when the mission
     * loads. createGame assigns these fields.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameOrderingResult gameOrderingResult;
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameCapturingResult gameCapturingResult;
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameExpressionResult gameExpressionResult;
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameSituationResult gameSituationResult;
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameWhoResult gameWhoResult;
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameFollowResult gameFollowResult;
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameBonusResult gameBonusResult;

    /**
     * Selects how getCouponScore works: 1 sums the games' own coupon scores, 2 returns the stored
     * couponScore, and any other value gives 0.
     */
    @DatabaseField
    protected Integer coupon = 0;

    /**
     * Grows through addCouponScore and is read only when coupon is 2.
     */
    @DatabaseField
    protected Long couponScore = 0L;


    public DailyMission() {
    }

    /**
     * Returns the current user's missions whose key lies between two days and one day before the
     * given key, inclusive at both ends, oldest first. For a key at noon on day D the range runs
     * from noon on D-2 to noon on D-1, so the time part of the keys matters. Any exception,
     * including a null current user reaching user.getId(), is swallowed and yields an empty list.
     */
    public static List<DailyMission> getLast2DayResult(DataProvider dp, Date dailyMissionKey) {
        List<DailyMission> result = new ArrayList<DailyMission>();

        RuntimeExceptionDao<DailyMission, Integer> dao = dp.getHelper().getCachedRuntimeExceptionDao(DailyMission.class);

        QueryBuilder<DailyMission, Integer> qb = dao.queryBuilder();
        qb.orderBy("dailyMissionKey", true);

        User user = dp.getCurrentUser();
        // The offsets are whole days in milliseconds: 86,400,000 ms is one day, so this start is
        // 172,800,000 ms before the key.
        Date startDate = new Date(dailyMissionKey.getTime() - 86400l*1000l*2l);
        Date endDate = new Date(dailyMissionKey.getTime() - 86400l*1000l*1l);

        Where<DailyMission, Integer> where = qb.where();
        try {
            where.eq("user_id", user.getId());
            where.and().between("dailyMissionKey", startDate, endDate);
            result = dao.query(qb.prepare());
        } catch (Exception e) {
        }

        return result;
    }

    public Long getTotalScoreForUser() {
        return totalScoreForUser;
    }

    public void setTotalScoreForUser(Long totalScoreForUser) {
        this.totalScoreForUser = totalScoreForUser;
    }

    public Long getTotalScoreForPrivate() {
        return totalScoreForPrivate;
    }

    public void setTotalScoreForPrivate(Long totalScoreForPrivate) {
        this.totalScoreForPrivate = totalScoreForPrivate;
    }

    public Long getAddedRubyAttendence() {
        return addedRubyAttendence;
    }

    public Long getAddedRubyAttendence7() {
        return addedRubyAttendence7;
    }

    public Long getAddedRubyAllMissionClear() {
        return addedRubyAllMissionClear;
    }

    public Long getAddedRubyAllMissionClearWithBonus() {
        return addedRubyAllMissionClearWithBonus;
    }

    public Long getAddedRubyAllMissionClear3Day() {
        return addedRubyAllMissionClear3Day;
    }

    public Long getRubyCount() {
        return rubyCount;
    }

    public Long getUsedRubyForScore() {
        return usedRubyForScore;
    }

    public Long getUsedRubyForCoupon() {
        return usedRubyForCoupon;
    }

    public Long getOpenedCharacterCardCount() {
        return openedCharacterCardCount;
    }

    /**
     * Each add method applies += to a boxed Long, so a null argument throws NullPointerException.
     */
    public void addAddedRubyAttendence(Long addedCount) {
        this.addedRubyAttendence += addedCount;
    }

    public void addAddedRubyAttendence7(Long addedCount) {
        this.addedRubyAttendence7 += addedCount;
    }

    public void addAddedRubyAllMissionClear(Long addedCount) {
        this.addedRubyAllMissionClear += addedCount;
    }

    public void addAddedRubyAllMissionClearWithBonus(Long addedCount) {
        this.addedRubyAllMissionClearWithBonus += addedCount;
    }

    public void addAddedRubyAllMissionClear3Day(Long addedCount) {
        this.addedRubyAllMissionClear3Day += addedCount;
    }

    public void setRubyCount(Long rubyCount) {
        this.rubyCount = rubyCount;
    }

    public void addUsedRubyForScore(Long addedCount) {
        this.usedRubyForScore += addedCount;
    }

    public void addUsedRubyForCoupon(Long addedCount) {
        this.usedRubyForCoupon += addedCount;
    }

    public void setOpenedCharacterCardCount(Long count) {
        this.openedCharacterCardCount = count;
    }

    /**
     * Reads as true only for a stored 0. The default 1, and any other value, reads as false.
     */
    public boolean isUsedFor3DayBonusCheck() {
        return (usedFor3DayBonusCheck == 0);
    }

    public void setUsedFor3DayBonusCheck(boolean isUsed) {
        if (isUsed) {
            usedFor3DayBonusCheck = 0;
        } else {
            usedFor3DayBonusCheck = 1;
        }
    }
    public boolean isUsedForAllMissionClearCheck() {
        return (usedForAllMissionClearCheck == 0);
    }

    public void setUsedForAllMissionClearCheck(boolean isUsed) {
        if (isUsed) {
            usedForAllMissionClearCheck = 0;
        } else {
            usedForAllMissionClearCheck = 1;
        }
    }
    public boolean isUsedForAllMissionClearWithBonusCheck() {
        return (usedForAllMissionClearWithBonusCheck == 0);
    }

    public void setUsedForAllMissionClearWithBonusCheck(boolean isUsed) {
        if (isUsed) {
            usedForAllMissionClearWithBonusCheck = 0;
        } else {
            usedForAllMissionClearWithBonusCheck = 1;
        }
    }

    // All missions count as finished with 7 finished games, or with 6 when the bonus game (id 6) is not among them
    public boolean isAllMissionFinished() {
        List<GameResult> finishedGames = getGamesForState(0);
        boolean result = (finishedGames.size() >= 7);
        // With exactly six finished games that include the bonus game, the loop finds id 6 and
        // reports false, because only five regular games are done. Six finished regular games
        // report true.
        if (!result && finishedGames.size() >= 6) {
            result = true;
            for (GameResult result1 : finishedGames) {
                // The comparison uses intValue so that equal ids in different Integer objects
                // still match.
                if (result1.getGameId().intValue() == 6) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }
    /**
     * True only when at least seven entries of gamesOrder are in state 0, so the bonus game must
     * be finished too.
     */
    public boolean isAllMissionFinishedWithBonus() {
        List<GameResult> finishedGames = getGamesForState(0);
        boolean result = (finishedGames.size() >= 7);
        return result;
    }

    /**
     * Sums the user scores of all seven results, and every field must be non-null.
     * getUserScoreWithExcludeBonus below is the same sum without the bonus game.
     */
    public Long getUserScore() {
        Long result = gameOrderingResult.getUserScore()
                + gameCapturingResult.getUserScore()
                + gameExpressionResult.getUserScore()
                + gameFollowResult.getUserScore()
                + gameWhoResult.getUserScore()
                + gameSituationResult.getUserScore()
                + gameBonusResult.getUserScore();
        return result;
    }
    public Long getUserScoreWithExcludeBonus() {
        Long result = gameOrderingResult.getUserScore()
                + gameCapturingResult.getUserScore()
                + gameExpressionResult.getUserScore()
                + gameFollowResult.getUserScore()
                + gameWhoResult.getUserScore()
                + gameSituationResult.getUserScore();
        return result;
    }

    /**
     * This sum and the private and level sums are recomputed from the game results on each call.
     * totalScoreForUser and totalScoreForPrivate are separate stored values that their setters
     * change independently.
     */
    public Long getScore() {
        Long result = gameOrderingResult.getScore()
                + gameCapturingResult.getScore()
                + gameExpressionResult.getScore()
                + gameFollowResult.getScore()
                + gameWhoResult.getScore()
                + gameSituationResult.getScore()
                + gameBonusResult.getScore();
        return result;
    }

    public Long getScorePrivate() {
        Long result = gameOrderingResult.getScorePrivate()
                + gameCapturingResult.getScorePrivate()
                + gameExpressionResult.getScorePrivate()
                + gameFollowResult.getScorePrivate()
                + gameWhoResult.getScorePrivate()
                + gameSituationResult.getScorePrivate()
                + gameBonusResult.getScorePrivate();
        return result;
    }
    public Long getLevelScore() {
        Long result = gameOrderingResult.getLevelScore()
                + gameCapturingResult.getLevelScore()
                + gameExpressionResult.getLevelScore()
                + gameFollowResult.getLevelScore()
                + gameWhoResult.getLevelScore()
                + gameSituationResult.getLevelScore()
                + gameBonusResult.getLevelScore();
        return result;
    }

    /**
     * For example, coupon 2 with couponScore 30 returns 30 whatever the games hold, and coupon 0
     * returns 0 without touching any game result.
     */
    public Long getCouponScore() {
        Long result = 0l;
        if (coupon == 1) {
                result = gameOrderingResult.getCouponScore()
                + gameCapturingResult.getCouponScore()
                + gameExpressionResult.getCouponScore()
                + gameFollowResult.getCouponScore()
                + gameWhoResult.getCouponScore()
                + gameSituationResult.getCouponScore()
                + gameBonusResult.getCouponScore();
        } else if (coupon == 2) {
            result = couponScore;
        }
        return result;
    }
    public void addCouponScore(Long couponScore) {
        this.couponScore += couponScore;
    }

    public Date getDailyMissionKey() {
        return dailyMissionKey;
    }

    public void setDailyMissionKey(Date dailyMissionKey) {
        this.dailyMissionKey = dailyMissionKey;
    }

    public String getDailyMissionKeyString() {
        return Util.dateToString_yyMMdd(dailyMissionKey);
    }

    public Date getStarTime() {
        return starTime;
    }

    public void setStarTime(Date starTime) {
        this.starTime = starTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getGamesOrder() {
        return gamesOrder;
    }

    public void setGamesOrder(String gamesOrder) {
        this.gamesOrder = gamesOrder;
    }

    public Integer getCoupon() {
        return coupon;
    }

    public void setCoupon(Integer coupon) {
        this.coupon = coupon;
    }

    /**
     * Returns the results in gamesOrder order. An id outside 0 to 6 adds a null entry, and a
     * non-numeric piece throws NumberFormatException.
     */
    public List<GameResult> getAllGames() {
        List<GameResult> result = new ArrayList<GameResult>();

        String[] gameIds = gamesOrder.split(",");
        for (String gameId : gameIds) {
            GameResult gameResult = getGameResultForId(Integer.valueOf(gameId));
            result.add(gameResult);
        }

        return result;
    }

    /**
     * Walks gamesOrder like getAllGames but keeps only the results in the given state. An unmapped
     * id or an unset result field makes the getResultState call throw NullPointerException.
     */
    public List<GameResult> getGamesForState(Integer state) {
        List<GameResult> result = new ArrayList<GameResult>();

        String[] gameIds = gamesOrder.split(",");
        StringBuffer sb = new StringBuffer();
        sb.append("GET Games For State : " + CODE.GameResultState.toString(state));
        Log.d(getClass().toString(), sb.toString());
        for (String gameId : gameIds) {
            GameResult gameResult = getGameResultForId(Integer.valueOf(gameId));
            // The intValue comparison avoids comparing two boxed Integers by reference, which can
            // be false for equal values outside the small cached range.
            if (gameResult.getResultState().intValue() == state.intValue()) {
                result.add(gameResult);
            }
        }

        return result;
    }

    /**
     * The ids match the ones createGame assigns. Any other id returns null.
     */
    public GameResult getGameResultForId(Integer gameId) {
        GameResult result = null;
        switch(gameId) {
            case 0: // ordering
                result = gameOrderingResult;
                break;
            case 1: // capturing
                result = gameCapturingResult;
                break;
            case 2: // expression
                result = gameExpressionResult;
                break;

            case 3: // situation
                result = gameSituationResult;
                break;

            case 4: // who
                result = gameWhoResult;
                break;

            case 5: // follow
                result = gameFollowResult;
                break;

            case 6: // bonus
                result = gameBonusResult;
                break;
            default:
                break;
        }

        return result;
    }

    /**
     * Builds and saves one game result for each id in gamesOrder, all sharing this mission's key.
     * Any of the seven ids not listed leaves its field null.
     */
    public void createGames(DataProvider dp) {
        Date dailyMissionKey = getDailyMissionKey();
        String[] gameIds = gamesOrder.split(",");

        Integer curOrder = 0;
        for (String gameId : gameIds) {
            createGame(dp, dailyMissionKey, Integer.valueOf(gameId), curOrder);
        }
    }

    /**
     * Creates the result subtype for gameId, stores it in the matching field, and saves it through
     * dp with this mission's user, key and the user's level for that game. An id outside 0 to 6
     * leaves result null, so the log line throws NullPointerException. getUser must already be
     * set.
     */
    private void createGame(DataProvider dp, Date dailyMissionKey, Integer gameId, Integer order) {
        GameResult result = null;
        switch(gameId) {
            case 0: // ordering
                GameOrderingResult tempGameOrderingResult = new GameOrderingResult();
                tempGameOrderingResult.setGameId(0);
                result = tempGameOrderingResult;
                gameOrderingResult = tempGameOrderingResult;
                break;
            case 1: // capturing
                GameCapturingResult tempGameCapturingResult = new GameCapturingResult();
                tempGameCapturingResult.setGameId(1);
                result = tempGameCapturingResult;
                gameCapturingResult = tempGameCapturingResult;
                break;
            case 2: // expression
                GameExpressionResult tempGameExpressionResult = new GameExpressionResult();
                tempGameExpressionResult.setGameId(2);
                result = tempGameExpressionResult;
                gameExpressionResult = tempGameExpressionResult;
                break;
            case 3: // situation
                GameSituationResult tempGameSituationResult = new GameSituationResult();
                tempGameSituationResult.setGameId(3);
                result = tempGameSituationResult;
                gameSituationResult = tempGameSituationResult;
                break;
            case 4: // who
                GameWhoResult tempGameWhoResult = new GameWhoResult();
                tempGameWhoResult.setGameId(4);
                result = tempGameWhoResult;
                gameWhoResult = tempGameWhoResult;
                break;
            case 5: // follow
                GameFollowResult tempGameFollowResult = new GameFollowResult();
                tempGameFollowResult.setGameId(5);
                result = tempGameFollowResult;
                gameFollowResult = tempGameFollowResult;
                break;
            case 6: // bonus
                GameBonusResult tempGameBonusResult = new GameBonusResult();
                tempGameBonusResult.setGameId(6);
                result = tempGameBonusResult;
                gameBonusResult = tempGameBonusResult;
                break;
            default:
                break;
        }
        Log.d(getClass().toString(), "CREATE GAME : " + CODE.GameType.toString(result.getGameId()) + ", For User : " + getUser().toString());
        result.setUser(getUser());
        result.setDailyMissionKey(dailyMissionKey);

        // 이 사용자의 이 게임에 대한 현재 레벨을 가져온다.
        result.setLevel(getUser().getLevelForGame(gameId));
        // Saving here gives the result its generated id, which this mission's foreign field stores
        // when the mission row is written.
        dp.createObject(result);
    }
}
