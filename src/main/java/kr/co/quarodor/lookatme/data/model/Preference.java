/*
 * Stored settings row holding the current user's key, the first and latest launch times, a start
 * and end time, and expression guide text. ORMLite maps each annotated field to a column; the
 * class has no logic.
 */
package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import kr.co.quarodor.lookatme.data.model.base.BaseModel;
import lombok.Getter;
import lombok.Setter;

public class Preference extends BaseModel {
    /**
     * Indexed so rows can be looked up by the current user's key.
     */
    @Getter
    @Setter
    @DatabaseField(index = true)
    String currentUserKey;
    // 최초로 앱을 시작한 시간
    @Getter
    @Setter
    @DatabaseField
    Date firstAppLaunchedTime;
    // 최후로 앱을 시작한 시간
    @Getter
    @Setter
    @DatabaseField
    Date latestAppLaunchedTime;
    @Getter
    @Setter
    @DatabaseField
    Date startTime;
    @Getter
    @Setter
    @DatabaseField
    Date endTime;
    @Getter
    @Setter
    @DatabaseField
    String expressionGuides;
}
