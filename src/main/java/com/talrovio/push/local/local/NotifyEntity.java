/*
 * Serializable record of one local notification, mapped to the push_info table and passed in a
 * Bundle to the alarm target. The seven-argument constructor turns null strings into empty ones.
 * toJson gives the fields under the keys used in callbacks, and toString gives a log form that
 * leaves out id.
 */
package com.talrovio.push.local.local;

import android.text.TextUtils;

import com.talrovio.android.framework.db.annotation.Column;
import com.talrovio.android.framework.db.annotation.Table;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: 本地消息通知所用的实体类
 */
@Table(name = "push_info")
public class NotifyEntity implements Serializable {

    /**
     * Database row id, separate from identifier.
     */
    @Column(name = "id", isId = true)
    private int id;

    /**
     * Caller-chosen key that LocalAlarmManager uses as the PendingIntent request code, so two
     * entities with the same identifier share one alarm.
     */
    @Column(name = "identifier")
    private int identifier;
    @Column(name = "title")
    private String title;
    @Column(name = "content")
    private String content;
    @Column(name = "is_sound")
    private int isSound;
    @Column(name = "user_info")
    private String userInfo;//可空
    /**
     * Fire time in seconds since the epoch, compared against System.currentTimeMillis() / 1000.
     */
    @Column(name = "fire_date")
    private long fireDate;
    /**
     * 0 fires once, 1 daily, 2 hourly and 3 every minute, as LocalAlarmManager.setAlarm reads it.
     */
    @Column(name = "is_repeat")
    private int isRepeat;

    /**
     * A fixed value keeps the serialized form stable across compatible edits to the class.
     */
    private static final long serialVersionUID = 1733168890184640668L;

    /**
     * Leaves the string fields null, so LocalUtils.checkEntityIsEmpty reports such an entity as
     * empty.
     */
    public NotifyEntity(){}

    public NotifyEntity(int identifier, String title, String content, int isSound, String userInfo, long fireDate, int isRepeat) {

        this.identifier = identifier;
        this.title = title == null ? "" : title;
        this.content = content == null ? "" : content;
        this.isSound = isSound;
        this.userInfo = userInfo == null ? "" : userInfo;
        this.fireDate = fireDate;
        this.isRepeat = isRepeat;

    }

    public String getContent() {
        return content;
    }

    public long getFireDate() {
        return fireDate;
    }

    public int getId() {
        return id;
    }

    public int getIdentifier() {
        return identifier;
    }

    public int getIsRepeat() {
        return isRepeat;
    }

    public String getTitle() {
        return title;
    }

    public String getUserInfo() {
        return userInfo;
    }

    public int isSound() {
        return isSound;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIdentifier(int identifier) {
        this.identifier = identifier;
    }

    public JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            // userInfo, when not empty, must hold JSON object text. Otherwise parsing throws before
            // any put, and an empty object is returned. Empty user info gives an empty object.
            JSONObject userInfo = TextUtils.isEmpty(this.userInfo) ? new JSONObject() : new JSONObject(this.userInfo);
            result.put("identifier", identifier);
            result.put("title", title);
            // Content is published under "alert_body", not "content".
            result.put("alert_body", content);
            result.put("is_sound", isSound);
            result.put("user_info", userInfo);
            result.put("fire_date", fireDate);
            result.put("is_repeat", isRepeat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("NotifyEntity{");
        sb.append("identifier=").append(identifier);
        sb.append(", title='").append(title).append('\'');
        sb.append(", content='").append(content).append('\'');
        sb.append(", isSound=").append(isSound);
        sb.append(", userInfo='").append(userInfo).append('\'');
        sb.append(", fireDate=").append(fireDate);
        sb.append(", isRepeat=").append(isRepeat);
        sb.append('}');
        return sb.toString();
    }
}
