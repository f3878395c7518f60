/*
 * One row of an expression game's results. It extends the answer base model with a count and an
 * emotion value, and a required foreign column ties it to its GameExpressionResult; ORMLite
 * refreshes that parent when the row is loaded.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

public class GameExpressionResultItem extends AnswerBaseModel {

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameExpressionResult parent;

    @DatabaseField
    Integer count;

    @DatabaseField
    Integer emotion;

    public GameExpressionResult getParent() {
        return parent;
    }

    public void setParent(GameExpressionResult parent) {
        this.parent = parent;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Integer getEmotion() {
        return emotion;
    }

    public void setEmotion(Integer emotion) {
        this.emotion = emotion;
    }
}
