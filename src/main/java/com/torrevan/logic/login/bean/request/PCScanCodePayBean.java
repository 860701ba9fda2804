/*
 * Three string fields, each written by its own setter and null until set. The status, the uuid and
 * the order id are sent together in one body.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the PC scan-code pre-order state report.
 */
public class PCScanCodePayBean {

    private String pcScanCodePayParamStatus;

    private String uuid;

    private String orderId;

    public void setPcScanCodePayParamStatus(String pcScanCodePayParamStatus) {
        this.pcScanCodePayParamStatus = pcScanCodePayParamStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
