/*
 * Stored per-user record that ties a daily mission, keyed by a Date, to a gamesOrder string;
 * neither column may be null.
 */
package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import kr.co.quarodor.lookatme.data.model.base.UserOwnedData;
import lombok.Getter;
import lombok.Setter;

public class DailyMissionGamesOrder extends UserOwnedData {
    @Getter
    @Setter
    @DatabaseField(canBeNull = false)
    Date dailyMissionKey; // 일일미션을 식별하는 시간키
    @Getter
    @Setter
    @DatabaseField(canBeNull = false)
    String gamesOrder;
}
