/*
 * An ORMLite-persisted answer record with four running score totals, start and end times, a
 * position and a success flag. The scores only grow through addScores, and success is stored as an
 * integer where 0 means succeeded.
 */
package kr.co.quarodor.lookatme.data.model.base;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

public class AnswerBaseModel extends BaseModel implements ScoreInterface {

    @DatabaseField
    Long score = 0L;

    @DatabaseField
    Long scorePrivate = 0L;

    @DatabaseField
    Long levelScore = 0L;

    @DatabaseField
    Long etcScore = 0L;

    @DatabaseField
    Date startTime;

    @DatabaseField
    Date endTime;

    @DatabaseField
    Integer orderIndex;

    @DatabaseField
    Integer succeed;

    public AnswerBaseModel() {
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Long getScore() {
        return score;
    }

    @Deprecated
    public Long getEtcScore() {
        return etcScore;
    }

    public Long getScorePrivate() {
        return scorePrivate;
    }

    public Long getLevelScore() {
        return levelScore;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    /**
     * Adds each argument to its matching total, so score 10 with _score 5 becomes 15. Every
     * argument must be non-null, because unboxing a null Long throws NullPointerException.
     */
    public void addScores(Long _score, Long _scorePrivate, Long _levelScore, Long _etcScore) {
        score = score + _score;
        scorePrivate = scorePrivate + _scorePrivate;
        levelScore = levelScore + _levelScore;
        etcScore = etcScore + _etcScore;
    }

    // 0 means succeeded, 1 means failed
    public boolean isSucceed() {
        return (succeed != null && succeed == 0);
    }
    /**
     * Returns the stored code and treats a flag that was never set (null) as 1, meaning failed,
     * which agrees with isSucceed returning false in that case.
     */
    public int isSucceedInt() {
        return (succeed != null) ? succeed : 1;
    }

    public void setSucceed(boolean _succeed) {
        succeed = (_succeed) ? 0 : 1 ;
    }
}
