/*
 * Fixed once built. Both arguments are strings, type first, so swapping them still compiles.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the verify-code request: the scene ("LOGIN" or "BIND") and the mobile number.
 */
public class SendVerifyCode {

    private String type;

    private String mobile;

    public SendVerifyCode(String type, String mobile) {
        this.type = type;
        this.mobile = mobile;
    }
}
