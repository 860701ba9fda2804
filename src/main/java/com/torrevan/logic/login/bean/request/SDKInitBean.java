/*
 * Nine string ids fixed by one constructor, in the order imsi, oaid, uuid, imei, androidId, aaid,
 * idfa, idfv, userAgent. Every parameter is a String, so passing two in the wrong order compiles
 * and fills the wrong fields.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the init request (and the activation report): the device ids.
 */
public class SDKInitBean {

    private String imsi;

    private String oaid;

    private String uuid;

    private String imei;

    private String androidId;

    private String aaid;

    private String idfa;

    private String idfv;

    private String userAgent;

    public SDKInitBean(String imsi, String oaid, String uuid, String imei, String androidId, String aaid, String idfa, String idfv, String userAgent) {
        this.imsi = imsi;
        this.oaid = oaid;
        this.uuid = uuid;
        this.imei = imei;
        this.androidId = androidId;
        this.aaid = aaid;
        this.idfa = idfa;
        this.idfv = idfv;
        this.userAgent = userAgent;
    }
}
