/*
 * One answer in a bonus game, with the AnswerBaseModel scores and timing plus an integer guide. A
 * required foreign key links it to its GameBonusResult, which collects these items ordered by
 * orderIndex.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

public class GameBonusResultItem extends AnswerBaseModel {
    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameBonusResult parent;

    @DatabaseField
    Integer guide;

    public GameBonusResultItem() {
    }
    public GameBonusResult getParent() {
        return parent;
    }

    public void setParent(GameBonusResult parent) {
        this.parent = parent;
    }

    public Integer getGuide() {
        return guide;
    }

    public void setGuide(Integer guide) {
        this.guide = guide;
    }
}
