/*
 * Twelve fields, each written by its own setter, so a caller can fill any subset. Unset strings
 * stay null and unset ints stay 0.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the recharge report sent to the report host.
 */
public class ReportVerificationBean {

    private String actionType;

    /**
     * actionTime, channelSortId and os are ints, and their setters take no long. A millisecond
     * clock reading, for example, does not fit without narrowing.
     */
    private int actionTime;

    private String packageName;

    private String packageChannel;

    private int channelSortId;

    private int os;

    private String uuid;

    private String imei;

    private String androidid;

    private String ua;

    private String oaid;

    /**
     * Sent as one string; any structure inside it is the caller's to encode.
     */
    private String extendedData;

    public void setActionType(String actionType) {
        this.actionType = actionType;
    }

    public void setActionTime(int actionTime) {
        this.actionTime = actionTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageChannel(String packageChannel) {
        this.packageChannel = packageChannel;
    }

    public void setChannelSortId(int channelSortId) {
        this.channelSortId = channelSortId;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setAndroidid(String androidid) {
        this.androidid = androidid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setExtendedData(String extendedData) {
        this.extendedData = extendedData;
    }
}
