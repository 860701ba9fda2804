/*
 * Holds a flat set of text strings, each with a plain getter and setter and no checks or defaults,
 * so any entry never set stays null. By name, the entries group into charge tips split by age band
 * and by single or monthly payment, parent tips for login and for charges, and tips for users
 * without real-name records, real-name users and under-age users.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class RealNameTextBean {
    /**
     * Accessors appear in a different order from the fields, so look each one up by name.
     */
    private String agreement;

    private String chargeLimitTip;

    /**
     * Each of the 12_16 and 16_18 bands has a Month and a Single variant; the under-12 and
     * no-real-name cases have one string each.
     */
    private String chargeLimitTipsAge12_16Month;
    private String chargeLimitTipsAge12_16Single;
    private String chargeLimitTipsAge16_18Month;
    private String chargeLimitTipsAge16_18Single;

    private String chargeLimitTipsUnder12Age;
    private String chargeLimitTipsNoRealName;

    /**
     * The two parent login tips are separate from the five parent charge tips that follow.
     */
    private String parentLimitTipsLoginLimit;
    private String parentLimitTipsLoginUnderAge;

    /**
     * The parent charge tips repeat the age bands and Month or Single split of the charge tips
     * above under a parentLimitTipsCharge prefix.
     */
    private String parentLimitTipsChargeAge12_16Month;
    private String parentLimitTipsChargeAge12_16Single;
    private String parentLimitTipsChargeAge16_18Month;
    private String parentLimitTipsChargeAge16_18Single;
    private String parentLimitTipsChargeUnder12Age;
    /**
     * Three tips for users without real-name records: a general one, one for expiry and one for
     * ten minutes remaining.
     */
    private String noRealNameTips;
    private String noRealNameTipsExpires;
    private String noRealNameTipsRemaining10Minutes;
    private String realNameTips;
    private String realNameTipsUnderAge;
    private String underAgeExpires;
    private String underAgeNonGameHours;

    /**
     * Returns null until the setter has been called; no getter here supplies fallback text.
     */
    public String getChargeLimitTip() {
        return chargeLimitTip;
    }

    /**
     * Stores the reference as given; null is accepted and clears the entry again.
     */
    public void setChargeLimitTip(String chargeLimitTip) {
        this.chargeLimitTip = chargeLimitTip;
    }

    public String getChargeLimitTipsAge16_18Month() {
        return chargeLimitTipsAge16_18Month;
    }

    public void setChargeLimitTipsAge16_18Month(String chargeLimitTipsAge16_18Month) {
        this.chargeLimitTipsAge16_18Month = chargeLimitTipsAge16_18Month;
    }

    public String getChargeLimitTipsAge16_18Single() {
        return chargeLimitTipsAge16_18Single;
    }

    public void setChargeLimitTipsAge16_18Single(String chargeLimitTipsAge16_18Single) {
        this.chargeLimitTipsAge16_18Single = chargeLimitTipsAge16_18Single;
    }

    public String getChargeLimitTipsNoRealName() {
        return chargeLimitTipsNoRealName;
    }

    public void setChargeLimitTipsNoRealName(String chargeLimitTipsNoRealName) {
        this.chargeLimitTipsNoRealName = chargeLimitTipsNoRealName;
    }

    public String getNoRealNameTips() {
        return noRealNameTips;
    }

    public void setNoRealNameTips(String noRealNameTips) {
        this.noRealNameTips = noRealNameTips;
    }

    public String getNoRealNameTipsExpires() {
        return noRealNameTipsExpires;
    }

    public void setNoRealNameTipsExpires(String noRealNameTipsExpires) {
        this.noRealNameTipsExpires = noRealNameTipsExpires;
    }

    public String getNoRealNameTipsRemaining10Minutes() {
        return noRealNameTipsRemaining10Minutes;
    }

    public void setNoRealNameTipsRemaining10Minutes(String noRealNameTipsRemaining10Minutes) {
        this.noRealNameTipsRemaining10Minutes = noRealNameTipsRemaining10Minutes;
    }

    public String getRealNameTips() {
        return realNameTips;
    }

    public void setRealNameTips(String realNameTips) {
        this.realNameTips = realNameTips;
    }

    public String getRealNameTipsUnderAge() {
        return realNameTipsUnderAge;
    }

    public void setRealNameTipsUnderAge(String realNameTipsUnderAge) {
        this.realNameTipsUnderAge = realNameTipsUnderAge;
    }

    public String getUnderAgeExpires() {
        return underAgeExpires;
    }

    public void setUnderAgeExpires(String underAgeExpires) {
        this.underAgeExpires = underAgeExpires;
    }

    public String getUnderAgeNonGameHours() {
        return underAgeNonGameHours;
    }

    public void setUnderAgeNonGameHours(String underAgeNonGameHours) {
        this.underAgeNonGameHours = underAgeNonGameHours;
    }


    /**
     * The agreement accessors sit here, apart from the charge and tip accessors, although the
     * field comes first.
     */
    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getChargeLimitTipsAge12_16Single() {
        return chargeLimitTipsAge12_16Single;
    }

    public void setChargeLimitTipsAge12_16Single(String chargeLimitTipsAge12_16Single) {
        this.chargeLimitTipsAge12_16Single = chargeLimitTipsAge12_16Single;
    }

    public String getChargeLimitTipsAge12_16Month() {
        return chargeLimitTipsAge12_16Month;
    }

    public void setChargeLimitTipsAge12_16Month(String chargeLimitTipsAge12_16Month) {
        this.chargeLimitTipsAge12_16Month = chargeLimitTipsAge12_16Month;
    }

    /**
     * The under-12 charge tip has no Month or Single split, unlike the two older bands.
     */
    public String getChargeLimitTipsUnder12Age() {
        return chargeLimitTipsUnder12Age;
    }

    public void setChargeLimitTipsUnder12Age(String chargeLimitTipsUnder12Age) {
        this.chargeLimitTipsUnder12Age = chargeLimitTipsUnder12Age;
    }

    public String getParentLimitTipsLoginLimit() {
        return parentLimitTipsLoginLimit;
    }

    public void setParentLimitTipsLoginLimit(String parentLimitTipsLoginLimit) {
        this.parentLimitTipsLoginLimit = parentLimitTipsLoginLimit;
    }

    public String getParentLimitTipsLoginUnderAge() {
        return parentLimitTipsLoginUnderAge;
    }

    public void setParentLimitTipsLoginUnderAge(String parentLimitTipsLoginUnderAge) {
        this.parentLimitTipsLoginUnderAge = parentLimitTipsLoginUnderAge;
    }

    /**
     * Parent counterpart of the under-12 charge tip, also with a single entry.
     */
    public String getParentLimitTipsChargeUnder12Age() {
        return parentLimitTipsChargeUnder12Age;
    }

    public void setParentLimitTipsChargeUnder12Age(String parentLimitTipsChargeUnder12Age) {
        this.parentLimitTipsChargeUnder12Age = parentLimitTipsChargeUnder12Age;
    }

    public String getParentLimitTipsChargeAge12_16Single() {
        return parentLimitTipsChargeAge12_16Single;
    }

    public void setParentLimitTipsChargeAge12_16Single(String parentLimitTipsChargeAge12_16Single) {
        this.parentLimitTipsChargeAge12_16Single = parentLimitTipsChargeAge12_16Single;
    }

    public String getParentLimitTipsChargeAge16_18Single() {
        return parentLimitTipsChargeAge16_18Single;
    }

    public void setParentLimitTipsChargeAge16_18Single(String parentLimitTipsChargeAge16_18Single) {
        this.parentLimitTipsChargeAge16_18Single = parentLimitTipsChargeAge16_18Single;
    }

    public String getParentLimitTipsChargeAge12_16Month() {
        return parentLimitTipsChargeAge12_16Month;
    }

    public void setParentLimitTipsChargeAge12_16Month(String parentLimitTipsChargeAge12_16Month) {
        this.parentLimitTipsChargeAge12_16Month = parentLimitTipsChargeAge12_16Month;
    }

    public String getParentLimitTipsChargeAge16_18Month() {
        return parentLimitTipsChargeAge16_18Month;
    }

    /**
     * Last of the parent charge setters; like every setter here it accepts null.
     */
    public void setParentLimitTipsChargeAge16_18Month(String parentLimitTipsChargeAge16_18Month) {
        this.parentLimitTipsChargeAge16_18Month = parentLimitTipsChargeAge16_18Month;
    }
}
