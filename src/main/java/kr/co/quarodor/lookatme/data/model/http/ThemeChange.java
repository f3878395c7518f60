/*
 * Records a user's theme choice as a user-owned record. Its integer theme column is declared NOT
 * NULL, so the theme must be set before the row is saved.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.HttpUserOwnedBaseModel;

public class ThemeChange extends HttpUserOwnedBaseModel {

    @DatabaseField(canBeNull = false)
    Integer theme;

    public Integer getTheme() {
        return theme;
    }

    public void setTheme(Integer theme) {
        this.theme = theme;
    }
}
