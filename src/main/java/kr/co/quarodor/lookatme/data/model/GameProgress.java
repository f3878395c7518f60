package kr.co.quarodor.lookatme.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import kr.co.quarodor.lookatme.data.model.base.BaseModel;

/**
 * One step of a game result (ownerId = GameResult id): state 5 start, 6 end, 7 skip, 8 one question
 * (CODE.GameProgressState), at targetDate. The table is gameprogress.
 */
public class GameProgress extends BaseModel {
    @DatabaseField
    Integer ownerId;

    @DatabaseField
    Integer gameId;

    @DatabaseField
    Integer state;

    @DatabaseField
    Date targetDate;

    public Integer getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(Integer ownerId) {
        this.ownerId = ownerId;
    }

    public Integer getGameId() {
        return gameId;
    }

    public void setGameId(Integer gameId) {
        this.gameId = gameId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Date getTargetDate() {
        return targetDate;
    }

    public void setTargetDate(Date targetDate) {
        this.targetDate = targetDate;
    }
}
