/*
 * Fields have getters but no setters, so their values come only from whatever fills the object.
 * Fields left unfilled read as null, including antiAddictInfo.
 */
package com.torrevan.logic.login.bean.request;

/**
 * The "data" of the pay-init answer: the H5 pay page and, on a refusal, the anti-addiction pay limits.
 */
public class PayInitBean {

    private String domainUrl;

    private String h5Url;

    private AntiAddictInfoBean antiAddictInfo;

    public String getDomainUrl() {
        return domainUrl;
    }

    public String getH5Url() {
        return h5Url;
    }

    public AntiAddictInfoBean getAntiAddictInfo() {
        return antiAddictInfo;
    }

    public static class AntiAddictInfoBean {

        private String monthMoney;

        /**
         * A boxed Integer, so a missing value reads as null, not 0; unboxing it then throws
         * NullPointerException.
         */
        private Integer antiAddictSource;

        public String getMonthMoney() {
            return monthMoney;
        }

        public Integer getAntiAddictSource() {
            return antiAddictSource;
        }
    }
}
