/*
 * Two string fields set separately; a setter left uncalled leaves its field null. The status text
 * comes from the caller.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the PC scan-code login state report.
 */
public class PCScanCodeBean {

    private String pcScanCodeLoginStatus;

    private String uuid;

    public void setPcScanCodeLoginStatus(String pcScanCodeLoginStatus) {
        this.pcScanCodeLoginStatus = pcScanCodeLoginStatus;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
}
