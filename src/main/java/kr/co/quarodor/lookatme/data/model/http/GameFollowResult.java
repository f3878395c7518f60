/*
 * Records a follow game. Besides the GameResult scores, it keeps a file path and a time value for
 * a parent photo and for a child photo. It also holds an eager collection of GameFollowResultItem
 * rows sorted by orderIndex, each pointing back at this row and saying which of the two photos it
 * belongs to.
 */
package kr.co.quarodor.lookatme.data.model.http;

import com.j256.ormlite.dao.ForeignCollection;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.ArrayList;
import java.util.List;

import kr.co.quarodor.lookatme.data.util.Util;

public class GameFollowResult extends GameResult {

    @DatabaseField
    String parentPhotoPath;

    /**
     * The photo times are nullable Long columns with no default, so they stay null until the
     * setters are called.
     */
    @DatabaseField
    Long parentPhotoTime;

    @DatabaseField
    String childPhotoPath;

    @DatabaseField
    Long childPhotoTime;

    @ForeignCollectionField(eager = true, orderAscending = true, orderColumnName = "orderIndex")
    ForeignCollection<GameFollowResultItem> results;

    public ForeignCollection<GameFollowResultItem> getResults() {
        return results;
    }

    public List<GameFollowResultItem> getResultsList() {
        // Gives an empty list rather than null when no collection is attached, so loops over the
        // items need no guard.
        return (results == null) ? new ArrayList<GameFollowResultItem>() : (List<GameFollowResultItem>) Util.foreignCollectionToList(results);
    }

    public String getParentPhotoPath() {
        return parentPhotoPath;
    }

    public void setParentPhotoPath(String parentPhotoPath) {
        this.parentPhotoPath = parentPhotoPath;
    }

    public Long getParentPhotoTime() {
        return parentPhotoTime;
    }

    public void setParentPhotoTime(Long parentPhotoTime) {
        this.parentPhotoTime = parentPhotoTime;
    }

    public String getChildPhotoPath() {
        return childPhotoPath;
    }

    public void setChildPhotoPath(String childPhotoPath) {
        this.childPhotoPath = childPhotoPath;
    }

    public Long getChildPhotoTime() {
        return childPhotoTime;
    }

    public void setChildPhotoTime(Long childPhotoTime) {
        this.childPhotoTime = childPhotoTime;
    }
}
