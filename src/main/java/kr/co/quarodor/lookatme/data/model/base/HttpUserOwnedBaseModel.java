package kr.co.quarodor.lookatme.data.model.base;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.User;

/**
 * A model sent to the server that belongs to one user, stored in the column user_id.
 */
public class HttpUserOwnedBaseModel extends HttpBaseModel {
    @DatabaseField(foreign = true, foreignAutoRefresh = true)
    protected User user;

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
