/*
 * Holds one int flag that callers set before the object is sent as the request body.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the agreement-save request: 1 when the user agreed.
 */
public class UpdateAgreePrivacyBean {

    private int agreeAgreement;

    public void setAgreeAgreement(int agreeAgreement) {
        this.agreeAgreement = agreeAgreement;
    }
}
