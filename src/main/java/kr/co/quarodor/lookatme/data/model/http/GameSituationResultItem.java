/*
 * One situation question and its response, extending the answer base model. It keeps an emotion
 * code, question strings for the left and right sides, and the correct and chosen answers as
 * integers. A required foreign column that ORMLite refreshes on read links it to its
 * GameSituationResult.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

public class GameSituationResultItem extends AnswerBaseModel {

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameSituationResult parent;

    @DatabaseField
    Integer emotion;

    @DatabaseField
    String leftSideQuestion;

    @DatabaseField
    String rightSideQuestion;

    /**
     * correct and answer are separate columns. Nothing in this class compares them, so whether a
     * response was right is not derived here.
     */
    @DatabaseField
    Integer correct;

    @DatabaseField
    Integer answer;

    public GameSituationResult getParent() {
        return parent;
    }

    public void setParent(GameSituationResult parent) {
        this.parent = parent;
    }

    public Integer getEmotion() {
        return emotion;
    }

    public void setEmotion(Integer emotion) {
        this.emotion = emotion;
    }

    public String getLeftSideQuestion() {
        return leftSideQuestion;
    }

    public void setLeftSideQuestion(String leftSideQuestion) {
        this.leftSideQuestion = leftSideQuestion;
    }

    public String getRightSideQuestion() {
        return rightSideQuestion;
    }

    public void setRightSideQuestion(String rightSideQuestion) {
        this.rightSideQuestion = rightSideQuestion;
    }

    public Integer getCorrect() {
        return correct;
    }

    public void setCorrect(Integer correct) {
        this.correct = correct;
    }

    public Integer getAnswer() {
        return answer;
    }

    public void setAnswer(Integer answer) {
        this.answer = answer;
    }
}
