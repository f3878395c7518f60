/*
 * One answer row of a capturing result, tied to its GameCapturingResult through a NOT NULL foreign
 * column that ORMLite refreshes whenever the row is read.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

public class GameCapturingResultItem extends AnswerBaseModel {

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameCapturingResult parent;

    public GameCapturingResult getParent() {
        return parent;
    }

    public void setParent(GameCapturingResult parent) {
        this.parent = parent;
    }
}
