/*
 * Stored card owned by a user, with a theme, a sticker number and a selection flag; User links one
 * as its sticker.
 */
package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.UserOwnedData;
import lombok.Getter;
import lombok.Setter;

public class CharacterCard extends UserOwnedData {
    @Getter
    @Setter
    @DatabaseField
    Integer theme;
    @Getter
    @Setter
    @DatabaseField
    Integer stickerNum;
    @DatabaseField
    Integer selectionEnabled = 1;

    /**
     * A column value of 0 means enabled, so the default 1 reads as false.
     */
    public boolean isSelectionEnabled() {
        return selectionEnabled == 0;
    }

    public void setSelectionEnabled(boolean selectionEnabled) {
        this.selectionEnabled = selectionEnabled ? 0 : 1;
    }
}
