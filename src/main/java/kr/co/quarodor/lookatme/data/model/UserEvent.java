package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import kr.co.quarodor.lookatme.data.model.base.UserOwnedData;
import lombok.Getter;
import lombok.Setter;

/**
 * An event the user is shown once (CODE.UserEventType). checked is stored inverted like the other
 * flags: 1 until the event was shown, then 0.
 */
@Getter
@Setter
public class UserEvent extends UserOwnedData {
    @DatabaseField
    Integer type;

    @DatabaseField
    String typeString;

    @DatabaseField
    Long value1;

    @DatabaseField
    Long value2;

    @DatabaseField
    Long value3;

    @DatabaseField
    String stringValue1;

    @DatabaseField
    String stringValue2;

    @DatabaseField
    String stringValue3;

    @DatabaseField
    Integer checked = 1;

    public boolean isChecked() {
        return checked == 0;
    }

    public void setChecked(boolean checked) {
        this.checked = checked ? 0 : 1;
    }
}
