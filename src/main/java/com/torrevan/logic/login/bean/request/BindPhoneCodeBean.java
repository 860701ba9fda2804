/*
 * Adds nothing to PhoneCodeLogin, so its fields and shape are exactly those of the mobile login
 * body.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the bind-mobile request: the same mobile and code as the mobile login's.
 */
public class BindPhoneCodeBean extends PhoneCodeLogin {

    public BindPhoneCodeBean(MobileAccountParamsBean mobileAccountParams) {
        super(mobileAccountParams);
    }
}
