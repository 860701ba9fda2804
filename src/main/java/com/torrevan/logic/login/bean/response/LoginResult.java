/*
 * Callers fill this object field by field through setters and then hand it to the game. Only
 * pcQrCodeResult, loginType and mobile can be read back; sign, timestamp, newProductUser and token
 * have setters only.
 */
package com.torrevan.logic.login.bean.response;

/**
 * What the game is told on a successful login.
 */
public class LoginResult {

    /**
     * userId and mobile are public, so code can change them directly as well as through their
     * setters.
     */
    public long userId;

    public String mobile;

    private String sign;

    private long timestamp;

    private boolean newProductUser;

    private String token;

    private String loginType;

    /**
     * Stays null unless setPcQrCodeResult is called.
     */
    private String pcQrCodeResult;

    public String getPcQrCodeResult() {
        return pcQrCodeResult;
    }

    public String getLoginType() {
        return loginType;
    }

    public String getMobile() {
        return mobile;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNewProductUser(boolean newProductUser) {
        this.newProductUser = newProductUser;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public void setPcQrCodeResult(String pcQrCodeResult) {
        this.pcQrCodeResult = pcQrCodeResult;
    }
}
