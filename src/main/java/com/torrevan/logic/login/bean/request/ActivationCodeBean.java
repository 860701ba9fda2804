/*
 * Holds one code, set in the constructor and never changed.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the activation-code bind request.
 */
public class ActivationCodeBean {

    private String code;

    public ActivationCodeBean(String code) {
        this.code = code;
    }
}
