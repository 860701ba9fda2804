/*
 * Callers set both fields, the bind flag and the bound number, before the object goes to the game;
 * it has no getters.
 */
package com.torrevan.logic.login.bean.response;

/**
 * What the game is told when a mobile number has been bound.
 */
public class BindPhoneResult {

    private boolean bindPhone;

    private String bindPhoneNumber;

    public void setBindPhone(boolean bindPhone) {
        this.bindPhone = bindPhone;
    }

    public void setBindPhoneNumber(String bindPhoneNumber) {
        this.bindPhoneNumber = bindPhoneNumber;
    }
}
