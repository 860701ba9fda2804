/*
 * Read-only holder of the agreement text, three agreement page links and two display flags. It has
 * only getters, so a field the answer leaves out keeps its default of null or false.
 */
package com.torrevan.logic.login.bean.response;

/**
 * The "data" of the tips-agreement answer: the agreement text and its pages.
 */
public class GetPrivacyTextBean {

    private String privacyAgreementUrl;

    private String userAgreementUrl;

    private String childRuleUrl;

    private boolean showLogo;

    private String agreement;

    private boolean forceAgreementAlert;

    public String getPrivacyAgreementUrl() {
        return privacyAgreementUrl;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getChildRuleUrl() {
        return childRuleUrl;
    }

    public boolean isShowLogo() {
        return showLogo;
    }

    public String getAgreement() {
        return agreement;
    }

    public boolean isForceAgreementAlert() {
        return forceAgreementAlert;
    }
}
