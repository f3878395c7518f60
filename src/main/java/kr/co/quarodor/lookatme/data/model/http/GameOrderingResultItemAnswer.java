/*
 * One answer given to an ordering question. It holds the answer text plus the AnswerBaseModel
 * scores that GameOrderingResultItem sums or picks from, and a required, auto-refreshed foreign
 * column ties it to that item.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

public class GameOrderingResultItemAnswer extends AnswerBaseModel {

    @DatabaseField
    String answer;

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameOrderingResultItem parent;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public GameOrderingResultItem getParent() {
        return parent;
    }

    public void setParent(GameOrderingResultItem parent) {
        this.parent = parent;
    }
}
