/*
 * Persists one answered question as a row linked to its GameWhoResult; the class holds only plain
 * Integer columns with their getters and setters and has no logic of its own.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

/**
 * One "who was it" question: the face position shown, the correct face, the given answer and how
 * many faces were offered.
 */
public class GameWhoResultItem extends AnswerBaseModel {

    /**
     * The column may not be null, so the parent must be set before the row is stored;
     * foreignAutoRefresh fills in the parent's fields when the row is read back.
     */
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameWhoResult parent;

    @DatabaseField
    Integer position;

    @DatabaseField
    Integer correct;

    @DatabaseField
    Integer answer;

    @DatabaseField
    Integer questionCount;

    public GameWhoResult getParent() {
        return parent;
    }

    public void setParent(GameWhoResult parent) {
        this.parent = parent;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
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

    public Integer getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Integer questionCount) {
        this.questionCount = questionCount;
    }
}
