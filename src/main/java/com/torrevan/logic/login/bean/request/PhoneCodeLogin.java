/*
 * Nests mobile and code one level down, in mobileAccountParams, and BindPhoneCodeBean reuses this
 * shape. Fields are set only by constructors.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the mobile + SMS code login request.
 */
public class PhoneCodeLogin {

    private MobileAccountParamsBean mobileAccountParams;

    public PhoneCodeLogin(MobileAccountParamsBean mobileAccountParams) {
        this.mobileAccountParams = mobileAccountParams;
    }

    public static class MobileAccountParamsBean {

        private String mobile;

        private String code;

        /**
         * Both parameters are strings, mobile first, then code; swapped arguments still compile.
         */
        public MobileAccountParamsBean(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }
}
