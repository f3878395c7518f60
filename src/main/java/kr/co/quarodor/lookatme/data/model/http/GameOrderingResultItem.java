/*
 * One question of an ordering game. It links to its GameOrderingResult, holds an eager collection
 * of GameOrderingResultItemAnswer rows sorted by createdDate, and keeps flags as 0/1 integers. Its
 * ScoreInterface methods add up one score kind over every answer. The ForDelete variants take only
 * the last answer in the list, which under the createdDate ordering is the most recently created
 * one. GameOrderingResult builds its totals from the private-score ForDelete variant.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.List;

import kr.co.quarodor.lookatme.data.model.base.BaseModel;
import kr.co.quarodor.lookatme.data.model.base.ScoreInterface;
import kr.co.quarodor.lookatme.data.util.Util;

public class GameOrderingResultItem extends BaseModel implements ScoreInterface {

    @DatabaseField
    Integer emotion;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameOrderingResult parent;

    /**
     * Filled eagerly when the item is read, so the score loops below iterate it directly.
     */
    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "createdDate")
    ForeignCollection<GameOrderingResultItemAnswer> answers;

    @DatabaseField
    Integer closed;

    @DatabaseField
    Integer orderIndex;

    @DatabaseField
    Integer existsQuestion;

    @DatabaseField
    String correct;

    public Integer getEmotion() {
        return emotion;
    }

    public void setEmotion(Integer emotion) {
        this.emotion = emotion;
    }

    public GameOrderingResult getParent() {
        return parent;
    }

    public void setParent(GameOrderingResult parent) {
        this.parent = parent;
    }

    public ForeignCollection<GameOrderingResultItemAnswer> getAnswers() {
        return answers;
    }

    public List<GameOrderingResultItemAnswer> getAnswersList() {
        // Unlike the parent's getResultsList, this has no empty-list fallback, so it expects
        // answers to be populated.
        return (List<GameOrderingResultItemAnswer>) Util.foreignCollectionToList(answers);
    }

    public void setAnswers(ForeignCollection<GameOrderingResultItemAnswer> answers) {
        this.answers = answers;
    }

    public Integer getClosed() {
        return closed;
    }

    public boolean isClosed() {
        // Uses the inverted encoding: the item counts as closed only when the column holds 0.
        return closed == 0;
    }

    public void setClosed(Integer closed) {
        this.closed = closed;
    }

    public Integer getOrderIndex() {
        return orderIndex;
    }

    public void setOrderIndex(Integer orderIndex) {
        this.orderIndex = orderIndex;
    }

    public boolean isExistsQuestion() {
        // Same 0-means-true encoding as closed.
        return existsQuestion == 0;
    }

    public int isExistsQuestionInt() {
        return existsQuestion;
    }

    public void setExistsQuestion(Integer existsQuestion) {
        this.existsQuestion = existsQuestion;
    }

    public String getCorrect() {
        return correct;
    }

    public void setCorrect(String correct) {
        this.correct = correct;
    }

    public String getQuestion() {
        // Returns the same correct field as getCorrect.
        return this.correct;
    }

    @Override
    public Long getScore() {
        Long result = 0L;
        // Example: answers scoring 10, 20 and 30 sum to 60.
        for (GameOrderingResultItemAnswer answer : answers) {
            result += answer.getScore();
        }

        return result;
    }

    @Override
    @Deprecated
    public Long getEtcScore() {
        Long result = 0L;
        for (GameOrderingResultItemAnswer answer : answers) {
            result += answer.getEtcScore();
        }

        return result;
    }

    @Override
    public Long getScorePrivate() {
        Long result = 0L;
        for (GameOrderingResultItemAnswer answer : answers) {
            result += answer.getScorePrivate();
        }

        return result;
    }

    @Override
    public Long getLevelScore() {
        Long result = 0L;
        for (GameOrderingResultItemAnswer answer : answers) {
            result += answer.getLevelScore();
        }

        return result;
    }

    public Long getScoreForDelete() {
        //음... 마지막 답의 score 를 가져오는 게 맞을 듯함.
        Long result = 0L;

        List<GameOrderingResultItemAnswer> answersList = getAnswersList();
        // With answers scored 10, 20 and 30 in createdDate order, this returns 30, where getScore
        // gives 60. With no answers the result stays 0.
        if (answersList.size() > 0) result = answersList.get(answersList.size() - 1).getScore();

        return result;
    }

    public Long getEtcScoreForDelete() {
        Long result = 0L;

        List<GameOrderingResultItemAnswer> answersList = getAnswersList();
        // Same last-answer rule, applied to the etc score.
        if (answersList.size() > 0) result = answersList.get(answersList.size() - 1).getEtcScore();

        return result;
    }

    /**
     * Takes the last answer, like the sibling methods. GameOrderingResult builds its
     * totals from this value.
     */
    public Long getScorePrivateForDelete() {
        Long result = 0L;

        List<GameOrderingResultItemAnswer> answersList = getAnswersList();
        if (answersList.size() > 0) result = answersList.get(answersList.size() - 1).getScorePrivate();

        return result;
    }

    /**
     * Same last-answer rule for the level score, returning 0 when there are no answers.
     */
    public Long getLevelScoreForDelete() {
        Long result = 0L;

        List<GameOrderingResultItemAnswer> answersList = getAnswersList();
        if (answersList.size() > 0) result = answersList.get(answersList.size() - 1).getLevelScore();

        return result;
    }
}
