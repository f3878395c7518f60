/*
 * Stored user account and score ledger. Scores enter through addGameTotalScore, which adds five
 * parts (base, private, level, etc, coupon) to one game's field group, chosen by an id from 0 to
 * 6, and then to the overall totals. addTotalEtcScore and addTotalCouponScore add to the overall
 * totals only. Readers either sum a group, as getUserTotalScore and getUserGameTotalScore do while
 * leaving out the private part, or return one field for a game id. Levels are read and set per
 * game id the same way. ORMLite persists every annotated field and loads the linked sticker card
 * along with the user.
 */
package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.text.SimpleDateFormat;

import kr.co.quarodor.lookatme.data.model.base.BaseModel;
import lombok.Getter;

/**
 * Every per-game switch maps ids the same way: 0 Ordering, 1 Capturing, 2 Expression, 3 Situation,
 * 4 Who, 5 Follow, 6 Bonus. The field groups below are declared in another order (Who before
 * Follow, Situation after Follow), so match fields to ids by name, not by position.
 */
public class User extends BaseModel {
    @DatabaseField
    String password;
    /**
     * ORMLite stores only the card's id in this column. Because foreignAutoRefresh is set, reading
     * a User also queries the card and fills in its fields. Null means no card is linked.
     */
    @DatabaseField(canBeNull = true, foreign = true, foreignAutoRefresh = true)
    CharacterCard sticker;
    /**
     * The unique index makes the database reject a second row with the same key on insert or
     * update, and it speeds up lookups of a user by this key.
     */
    @DatabaseField(index = true, unique = true)
    String accessKey = "";
    @DatabaseField
    String name = "";
    @DatabaseField
    String nickName = "";
    @DatabaseField
    Integer sex = 2;
    /**
     * The five overall totals move together with the per-game groups through addGameTotalScore.
     * addTotalEtcScore and addTotalCouponScore, however, raise only totalEtcScore and
     * totalCouponScore, so the per-game groups can sum to less than these totals.
     */
    @DatabaseField // 해당 사용자가 쌓은 점수
    Long totalScore = 0L;
    /**
     * Private points are added here and in each game group, but getUserTotalScore and
     * getUserGameTotalScore leave them out; only the private getters return them.
     */
    @DatabaseField // 해당 사용자가 쌓은 사적점수
    Long totalScorePrivate = 0L;
    @DatabaseField // 해당 사용자가 쌓은 렬단계로부터의 점수
    Long totalLevelScore = 0L;
    @DatabaseField // 해당 사용자가 쌓은 기타점수
    Long totalEtcScore = 0L;
    @DatabaseField // 해당 사용자가 쌓은 코폰점수
    Long totalCouponScore = 0L;
    // 차례! 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreOrdering = 0L;
    /**
     * Each game keeps the same five parts, named with the game as a suffix, and only
     * addGameTotalScore writes them, choosing the group by game id.
     */
    @DatabaseField
    Long totalScorePrivateOrdering = 0L;
    @DatabaseField
    Long totalLevelScoreOrdering = 0L;
    @DatabaseField
    Long totalEtcScoreOrdering = 0L;
    @DatabaseField
    Long totalCouponScoreOrdering = 0L;
    // 찰칵! 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreCapturing = 0L;
    @DatabaseField
    Long totalScorePrivateCapturing = 0L;
    @DatabaseField
    Long totalLevelScoreCapturing = 0L;
    @DatabaseField
    Long totalEtcScoreCapturing = 0L;
    @DatabaseField
    Long totalCouponScoreCapturing = 0L;
    // 표정하기 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreExpression = 0L;
    @DatabaseField
    Long totalScorePrivateExpression = 0L;
    @DatabaseField
    Long totalLevelScoreExpression = 0L;
    @DatabaseField
    Long totalEtcScoreExpression = 0L;
    @DatabaseField
    Long totalCouponScoreExpression = 0L;
    // 누구일가요?! 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreWho = 0L;
    @DatabaseField
    Long totalScorePrivateWho = 0L;
    @DatabaseField
    Long totalLevelScoreWho = 0L;
    @DatabaseField
    Long totalEtcScoreWho = 0L;
    @DatabaseField
    Long totalCouponScoreWho = 0L;
    // 누구일가요?! 게임에서 해당 사용자가 성취한 지연시간(3초로부터 시작)
    @Getter
    @DatabaseField
    Long delayTimeWho = 3000L;
    // 따라하기 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreFollow = 0L;
    /**
     * Follow is game id 5, although it is declared after Who, which is id 4.
     */
    @DatabaseField
    Long totalScorePrivateFollow = 0L;
    @DatabaseField
    Long totalLevelScoreFollow = 0L;
    @DatabaseField
    Long totalEtcScoreFollow = 0L;
    @DatabaseField
    Long totalCouponScoreFollow = 0L;
    // 상황극! 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreSituation = 0L;
    /**
     * Situation is game id 3 in every switch, ahead of Who and Follow.
     */
    @DatabaseField
    Long totalScorePrivateSituation = 0L;
    @DatabaseField
    Long totalLevelScoreSituation = 0L;
    @DatabaseField
    Long totalEtcScoreSituation = 0L;
    @DatabaseField
    Long totalCouponScoreSituation = 0L;
    // 상황극! 게임에서 해당 사용자가 성취한 지연시간(3초로부터 시작)
    @Getter
    @DatabaseField
    Long delayTimeSituation = 3000L;
    // 보너스 게임에서 해당 사용자가 쌓은 점수
    @DatabaseField
    Long totalScoreBonus = 0L;
    /**
     * Bonus is id 6, the last case in each switch.
     */
    @DatabaseField
    Long totalScorePrivateBonus = 0L;
    @DatabaseField
    Long totalLevelScoreBonus = 0L;
    @DatabaseField
    Long totalEtcScoreBonus = 0L;
    @DatabaseField
    Long totalCouponScoreBonus = 0L;
    // 차례! 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelOrdering = 1;
    // 찰칵! 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelCapturing = 1;
    // 표정하기 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelExpression = 0;
    // 누구일가요?! 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelWho = 1;
    // 상황극 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelSituation = 1;
    // 따라하기 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelFollow = 0;
    // 보너스 게임에서 해당 사용자의 렬단계
    @DatabaseField
    Integer levelBonus = 0;
    // 선택한 테마
    @DatabaseField
    Integer theme = -1;
    // 해당 사용자의 루비알
    @DatabaseField
    Long rubyCount = 0L;
    // 게임별 리비젼 값
    @DatabaseField
    Integer levelOrderingRevision = -1;
    /**
     * The revision fields start at -1. Nothing in this class reads or changes them except their
     * own accessors, and they sit beside the level and delay fields they are named after.
     */
    @DatabaseField
    Integer levelCapturingRevision = -1;
    @DatabaseField
    Integer levelExpressionRevision = -1;
    @DatabaseField
    Integer levelFollowRevision = -1;
    @DatabaseField
    Integer levelSituationRevision = -1;
    @DatabaseField
    Integer levelBonusRevision = -1;
    @DatabaseField
    Integer levelWhoRevision = -1;
    /**
     * These two revisions sit beside delayTimeWho and delayTimeSituation, not beside a level.
     */
    @DatabaseField
    Integer delayTimeWhoRevision = -1;
    @DatabaseField
    Integer delayTimeSituationRevision = -1;

    /**
     * After a query, the card returned here is already filled by foreignAutoRefresh; this getter
     * does no lookup of its own.
     */
    public CharacterCard getSticker() {
        return sticker;
    }

    /**
     * foreignAutoCreate is not set, so ORMLite will not insert the card. A card that has not been
     * saved yet has no id to store in the sticker column.
     */
    public void setSticker(CharacterCard sticker) {
        this.sticker = sticker;
    }

    public Long getTotalScore() {
        return totalScore;
    }

    public Long getTotalScorePrivate() {
        return totalScorePrivate;
    }

    public Long getTotalLevelScore() {
        return totalLevelScore;
    }

    public Long getTotalEtcScore() {
        return totalEtcScore;
    }

    public Long getTotalCouponScore() {
        return totalCouponScore;
    }


    /**
     * Sums the base, level, etc and coupon totals and leaves out totalScorePrivate. For example,
     * with 100, 20, 5 and 0, plus 40 private, it returns 125.
     */
    public Long getUserTotalScore() {
        return (totalScore + totalLevelScore + totalEtcScore + totalCouponScore);
    }

    /**
     * Changes only the overall etc total, not any game group. A null argument throws
     * NullPointerException on unboxing.
     */
    public void addTotalEtcScore(Long etcScore) {
        this.totalEtcScore += etcScore;
    }

    public void addTotalCouponScore(Long couponScore) {
        this.totalCouponScore += couponScore;
    }

    /**
     * Called only from the six-argument addGameTotalScore after its switch, so every point scored
     * in a game also lands in the overall totals.
     */
    private void addScores(Long score, Long scorePrivate, Long levelScore, Long etcScore, Long couponScore) {
        this.totalScore += score;
        this.totalScorePrivate += scorePrivate;
        this.totalLevelScore += levelScore;
        this.totalEtcScore += etcScore;
        this.totalCouponScore += couponScore;
    }

    /**
     * Adds the count as given, with no bound: a negative count lowers the balance and can take it
     * below zero.
     */
    public void addRubyCount(Long count) {
        this.rubyCount += count;
    }

    /**
     * Overload for callers without a coupon part; it passes couponScore as 0L.
     */
    public void addGameTotalScore(Integer gameId, Long score, Long scorePrivate, Long levelScore, Long etcScore) {
        addGameTotalScore(gameId, score, scorePrivate, levelScore, etcScore, 0L);
    }

    public void addGameTotalScore(Integer gameId, Long score, Long scorePrivate, Long levelScore, Long etcScore, Long couponScore) {
        // A null gameId throws NullPointerException when the switch unboxes it. An id outside 0 to
        // 6 matches no case, so no game group changes, while the overall totals below still grow.
        // Example: id 2 with 10, 4, 5, 1, 0 raises the Expression fields by those amounts,
        // totalScore by 10, totalScorePrivate by 4, and so on.
        switch (gameId) {
            case 0:
                this.totalScoreOrdering += score;
                this.totalScorePrivateOrdering += scorePrivate;
                this.totalLevelScoreOrdering += levelScore;
                this.totalEtcScoreOrdering += etcScore;
                this.totalCouponScoreOrdering += couponScore;
                break;
            case 1:
                this.totalScoreCapturing += score;
                this.totalScorePrivateCapturing += scorePrivate;
                this.totalLevelScoreCapturing += levelScore;
                this.totalEtcScoreCapturing += etcScore;
                this.totalCouponScoreCapturing += couponScore;
                break;
            case 2:
                this.totalScoreExpression += score;
                this.totalScorePrivateExpression += scorePrivate;
                this.totalLevelScoreExpression += levelScore;
                this.totalEtcScoreExpression += etcScore;
                this.totalCouponScoreExpression += couponScore;
                break;
            case 3:
                this.totalScoreSituation += score;
                this.totalScorePrivateSituation += scorePrivate;
                this.totalLevelScoreSituation += levelScore;
                this.totalEtcScoreSituation += etcScore;
                this.totalCouponScoreSituation += couponScore;
                break;
            case 4:
                this.totalScoreWho += score;
                this.totalScorePrivateWho += scorePrivate;
                this.totalLevelScoreWho += levelScore;
                this.totalEtcScoreWho += etcScore;
                this.totalCouponScoreWho += couponScore;
                break;
            case 5:
                this.totalScoreFollow += score;
                this.totalScorePrivateFollow += scorePrivate;
                this.totalLevelScoreFollow += levelScore;
                this.totalEtcScoreFollow += etcScore;
                this.totalCouponScoreFollow += couponScore;
                break;
            case 6:
                this.totalScoreBonus += score;
                this.totalScorePrivateBonus += scorePrivate;
                this.totalLevelScoreBonus += levelScore;
                this.totalEtcScoreBonus += etcScore;
                this.totalCouponScoreBonus += couponScore;
                break;
        }
        // Runs for every id, matched or not, so the overall totals also include points passed with
        // an unknown id.
        addScores(score, scorePrivate, levelScore, etcScore, couponScore);
    }

    /**
     * Sums one game's base, level, etc and coupon fields, leaves out its private field, and
     * returns 0 for an unknown id. Starting from zero, after the example above, id 2 gives 10 + 5
     * + 1 + 0 = 16, and the private 4 is not counted.
     */
    public Long getUserGameTotalScore(Integer gameId) {
        Long result = 0L;
        switch (gameId) {
            case 0:
                result = totalScoreOrdering + totalLevelScoreOrdering + totalEtcScoreOrdering + totalCouponScoreOrdering;
                break;
            case 1:
                result = totalScoreCapturing + totalLevelScoreCapturing + totalEtcScoreCapturing + totalCouponScoreCapturing;
                break;
            case 2:
                result = totalScoreExpression + totalLevelScoreExpression + totalEtcScoreExpression + totalCouponScoreExpression;
                break;
            case 3:
                result = totalScoreSituation + totalLevelScoreSituation + totalEtcScoreSituation + totalCouponScoreSituation;
                break;
            case 4:
                result = totalScoreWho + totalLevelScoreWho + totalEtcScoreWho + totalCouponScoreWho;
                break;
            case 5:
                result = totalScoreFollow + totalLevelScoreFollow + totalEtcScoreFollow + totalCouponScoreFollow;
                break;
            case 6:
                result = totalScoreBonus + totalLevelScoreBonus + totalEtcScoreBonus + totalCouponScoreBonus;
                break;
        }
        return result;
    }

    /**
     * Returns only the game's base score, without the level, etc or coupon parts; ids outside 0 to
     * 6 give 0.
     */
    public Long getGameTotalScore(Integer gameId) {
        Long result = 0L;
        switch (gameId) {
            case 0:
                result = totalScoreOrdering;
                break;
            case 1:
                result = totalScoreCapturing;
                break;
            case 2:
                result = totalScoreExpression;
                break;
            case 3:
                result = totalScoreSituation;
                break;
            case 4:
                result = totalScoreWho;
                break;
            case 5:
                result = totalScoreFollow;
                break;
            case 6:
                result = totalScoreBonus;
                break;
        }
        return result;
    }

    /**
     * Uses the same id mapping as getGameTotalScore. It is the only per-game way to read the
     * private totals, and it gives 0 for an unknown id.
     */
    public Long getGameTotalScorePrivate(Integer gameId) {
        Long result = 0L;
        switch (gameId) {
            case 0:
                result = totalScorePrivateOrdering;
                break;
            case 1:
                result = totalScorePrivateCapturing;
                break;
            case 2:
                result = totalScorePrivateExpression;
                break;
            case 3:
                result = totalScorePrivateSituation;
                break;
            case 4:
                result = totalScorePrivateWho;
                break;
            case 5:
                result = totalScorePrivateFollow;
                break;
            case 6:
                result = totalScorePrivateBonus;
                break;
        }
        return result;
    }

    /**
     * Returns the level-derived part for one game; unknown ids give 0.
     */
    public Long getGameTotalLevelScore(Integer gameId) {
        Long result = 0L;
        switch (gameId) {
            case 0:
                result = totalLevelScoreOrdering;
                break;
            case 1:
                result = totalLevelScoreCapturing;
                break;
            case 2:
                result = totalLevelScoreExpression;
                break;
            case 3:
                result = totalLevelScoreSituation;
                break;
            case 4:
                result = totalLevelScoreWho;
                break;
            case 5:
                result = totalLevelScoreFollow;
                break;
            case 6:
                result = totalLevelScoreBonus;
                break;
        }
        return result;
    }

    /**
     * addTotalEtcScore never reaches these fields, so only addGameTotalScore changes what this
     * returns.
     */
    public Long getGameTotalEtcScore(Integer gameId) {
        Long result = 0L;
        switch (gameId) {
            case 0:
                result = totalEtcScoreOrdering;
                break;
            case 1:
                result = totalEtcScoreCapturing;
                break;
            case 2:
                result = totalEtcScoreExpression;
                break;
            case 3:
                result = totalEtcScoreSituation;
                break;
            case 4:
                result = totalEtcScoreWho;
                break;
            case 5:
                result = totalEtcScoreFollow;
                break;
            case 6:
                result = totalEtcScoreBonus;
                break;
        }
        return result;
    }

    public Integer getLevelOrderingRevision() {
        return levelOrderingRevision;
    }

    public void setLevelOrderingRevision(Integer levelOrderingRevision) {
        this.levelOrderingRevision = levelOrderingRevision;
    }

    public Integer getLevelCapturingRevision() {
        return levelCapturingRevision;
    }

    public void setLevelCapturingRevision(Integer levelCapturingRevision) {
        this.levelCapturingRevision = levelCapturingRevision;
    }

    public Integer getLevelExpressionRevision() {
        return levelExpressionRevision;
    }

    public void setLevelExpressionRevision(Integer levelExpressionRevision) {
        this.levelExpressionRevision = levelExpressionRevision;
    }

    public Integer getDelayTimeWhoRevision() {
        return delayTimeWhoRevision;
    }

    public void setDelayTimeWhoRevision(Integer delayTimeWhoRevision) {
        this.delayTimeWhoRevision = delayTimeWhoRevision;
    }

    public Integer getLevelWhoRevision() {
        return levelWhoRevision;
    }

    public void setLevelWhoRevision(Integer levelWhoRevision) {
        this.levelWhoRevision = levelWhoRevision;
    }

    public Integer getLevelSituationRevision() {
        return levelSituationRevision;
    }

    public void setLevelSituationRevision(Integer levelSituationRevision) {
        this.levelSituationRevision = levelSituationRevision;
    }

    public Integer getDelayTimeSituationRevision() {
        return delayTimeSituationRevision;
    }

    public void setDelayTimeSituationRevision(Integer delayTimeSituationRevision) {
        this.delayTimeSituationRevision = delayTimeSituationRevision;
    }

    public Integer getLevelFollowRevision() {
        return levelFollowRevision;
    }

    public void setLevelFollowRevision(Integer levelFollowRevision) {
        this.levelFollowRevision = levelFollowRevision;
    }

    public Integer getLevelBonusRevision() {
        return levelBonusRevision;
    }

    public void setLevelBonusRevision(Integer levelBonusRevision) {
        this.levelBonusRevision = levelBonusRevision;
    }

    public void setDelayTimeWho(Long delayTimeWho) {
        this.delayTimeWho = delayTimeWho;
    }

    /**
     * Works like setDelayTimeWho for the Situation game, whose delay also starts at 3000.
     */
    public void setDelayTimeSituation(Long delayTimeSituation) {
        this.delayTimeSituation = delayTimeSituation;
    }

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public Integer getLevelOrdering() {
        return levelOrdering;
    }

    public void setLevelOrdering(Integer levelOrdering) {
        this.levelOrdering = levelOrdering;
    }

    public Integer getLevelCapturing() {
        return levelCapturing;
    }

    public void setLevelCapturing(Integer levelCapturing) {
        this.levelCapturing = levelCapturing;
    }

    public Integer getLevelExpression() {
        return levelExpression;
    }

    public void setLevelExpression(Integer levelExpression) {
        this.levelExpression = levelExpression;
    }

    public Integer getLevelWho() {
        return levelWho;
    }

    public void setLevelWho(Integer levelWho) {
        this.levelWho = levelWho;
    }

    public Integer getLevelSituation() {
        return levelSituation;
    }

    public void setLevelSituation(Integer levelSituation) {
        this.levelSituation = levelSituation;
    }

    public Integer getLevelFollow() {
        return levelFollow;
    }

    public void setLevelFollow(Integer levelFollow) {
        this.levelFollow = levelFollow;
    }

    public Integer getLevelBonus() {
        return levelBonus;
    }

    public void setLevelBonus(Integer levelBonus) {
        this.levelBonus = levelBonus;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getTheme() {
        return theme;
    }

    public void setTheme(Integer theme) {
        this.theme = theme;
    }

    public Long getRubyCount() {
        return rubyCount;
    }

    /**
     * Returns the stored level for a known id and 1 for any other id. Stored levels start at 1 for
     * Ordering, Capturing, Situation and Who, and at 0 for Expression, Follow and Bonus, so on a
     * new user getLevelForGame(2) gives 0 while getLevelForGame(9) gives 1. A null gameId throws
     * NullPointerException.
     */
    public Integer getLevelForGame(Integer gameId) {
        Integer result = 1;
        switch (gameId) {
            case 0:
                result = levelOrdering;
                break;
            case 1:
                result = levelCapturing;
                break;
            case 2:
                result = levelExpression;
                break;
            case 3:
                result = levelSituation;
                break;
            case 4:
                result = levelWho;
                break;
            case 5:
                result = levelFollow;
                break;
            case 6:
                result = levelBonus;
                break;
        }

        return result;
    }

    /**
     * Ids outside 0 to 6 change nothing and raise no error, so a level set with a wrong id is lost
     * without notice.
     */
    public void setLevelForGame(Integer gameId, Integer level) {
        switch (gameId) {
            case 0:
                levelOrdering = level;
                break;
            case 1:
                levelCapturing = level;
                break;
            case 2:
                levelExpression = level;
                break;
            case 3:
                levelSituation = level;
                break;
            case 4:
                levelWho = level;
                break;
            case 5:
                levelFollow = level;
                break;
            case 6:
                levelBonus = level;
                break;
        }
    }

    /**
     * Shows only the id and the creation date, both inherited from BaseModel. A new
     * SimpleDateFormat is built on each call, since that class is not thread-safe. Its single S
     * prints milliseconds without padding, so 5 ms appears as .5 and 50 ms as .50.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("id=").append(id);
        SimpleDateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S");
        sb.append(", ").append("date=").append(dateFormatter.format(getCreatedDate()));
        return sb.toString();
    }

}
