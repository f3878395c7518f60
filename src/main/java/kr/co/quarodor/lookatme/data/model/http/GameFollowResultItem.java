/*
 * One answer row of a follow game, linked to its GameFollowResult and flagged for one of the two
 * photos that result stores.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.AnswerBaseModel;

public class GameFollowResultItem extends AnswerBaseModel {

    @DatabaseField(canBeNull = false, foreign = true, foreignAutoRefresh = true)
    GameFollowResult parent;

    // 0 = parent photo, 1 = child photo
    @DatabaseField
    Integer parentPhoto;

    public GameFollowResult getParent() {
        return parent;
    }

    public void setParent(GameFollowResult parent) {
        this.parent = parent;
    }

    /**
     * Stores true as 0 and false as 1, matching the field comment; isParentPhoto reverses the
     * mapping.
     */
    public void setParentPhoto(boolean parentPhoto) {
        this.parentPhoto = parentPhoto ? 0 : 1;
    }

    public boolean isParentPhoto() {
        return parentPhoto == 0;
    }

    /**
     * Returns the raw stored 0 or 1 instead of a boolean.
     */
    public int isParentPhotoInt() {
        return parentPhoto;
    }
}
