package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import kr.co.quarodor.lookatme.data.model.base.UserOwnedData;
import lombok.Getter;
import lombok.Setter;

/**
 * A user's log entry of type CODE.EventLogType (1 register, 2 theme change, 3 attendance).
 */
@Getter
@Setter
public class EventLog extends UserOwnedData {
    @DatabaseField
    Integer logType;

    @DatabaseField
    String logTypeString;

    @DatabaseField
    Long value1;

    @DatabaseField
    String stringValue1;

    @DatabaseField
    Date dateValue;
}
