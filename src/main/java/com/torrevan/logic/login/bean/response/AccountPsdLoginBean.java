/*
 * Read-only holder for the fields of a login answer: the token, user id, login time, sign and
 * mobile, plus flags for new users, agreement and activation state, the nested real-name info and
 * the float ball config. The class has only getters and no code here sets its fields. Any field
 * the answer does not fill keeps its Java default of null, 0 or false.
 */
package com.torrevan.logic.login.bean.response;

import com.torrevan.logic.login.bean.RealNameInfo;

/**
 * The "data" of every login answer: the account, its token and its state.
 */
public class AccountPsdLoginBean {

    private String userToken;

    private long userId;

    private long loginTime;

    private String sign;

    private String mobile;

    private boolean newProductUser;

    private RealNameInfo realNameInfo;

    private boolean agreeAgreement;

    private int activeStatus;

    private FloatViewConfig buoy;

    private String redPaperUrl;

    public String getUserToken() {
        return userToken;
    }

    public long getUserId() {
        return userId;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public String getSign() {
        return sign;
    }

    public String getMobile() {
        return mobile;
    }

    public boolean isNewProductUser() {
        return newProductUser;
    }

    public RealNameInfo getRealNameInfo() {
        return realNameInfo;
    }

    public boolean isAgreeAgreement() {
        return agreeAgreement;
    }

    public int getActiveStatus() {
        return activeStatus;
    }

    public FloatViewConfig getBuoy() {
        return buoy;
    }

    public String getRedPaperUrl() {
        return redPaperUrl;
    }
}
