package com.torrevan.logic.login.bean.request;

/**
 * Body of the bind-mobile request.
 */
public class BindPhoneCodeBean {

    private MobileAccountParamsBean mobileAccountParams;

    public BindPhoneCodeBean(MobileAccountParamsBean mobileAccountParams) {
        this.mobileAccountParams = mobileAccountParams;
    }

    public static class MobileAccountParamsBean {

        private String mobile;

        private String code;

        public MobileAccountParamsBean(String mobile, String code) {
            this.mobile = mobile;
            this.code = code;
        }
    }
}
