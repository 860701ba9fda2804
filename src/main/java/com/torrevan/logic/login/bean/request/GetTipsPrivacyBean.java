/*
 * One field, common, written through its setter and null until set.
 */
package com.torrevan.logic.login.bean.request;

import com.torrevan.baselib.https.bean.CommonBean;

/**
 * Body of the privacy-tips request: the common device and package block.
 */
public class GetTipsPrivacyBean {

    private CommonBean common;

    public void setCommon(CommonBean common) {
        this.common = common;
    }
}
