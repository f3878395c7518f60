package kr.co.quarodor.lookatme.data.model.base;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

import kr.co.quarodor.lookatme.data.common.CODE;

/**
 * A model that is sent to the server. sendState 1 (CODE.HttpBaseModelSendState.FALSE) means not sent
 * yet, 0 means sent at sendTime.
 */
public class HttpBaseModel extends BaseModel {
    @DatabaseField
    protected Integer sendState = CODE.HttpBaseModelSendState.FALSE;

    @DatabaseField
    protected Date sendTime;

    public Integer getSendState() {
        return sendState;
    }

    public void setSendState(Integer sendState) {
        this.sendState = sendState;
    }

    public Date getSendTime() {
        return sendTime;
    }

    public void setSendTime(Date sendTime) {
        this.sendTime = sendTime;
    }
}
