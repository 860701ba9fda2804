/*
 * Holds a user's real-name and anti-addiction fields as parsed by Gson from the JSON passed to
 * antiStart, which reads status, id, source, adult, parentSetAdult and antiAddictState to choose a
 * dialog or a result code.
 */
package com.torrevan.plugin.antiaddiction.bean;

public class InitBean {

    /**
     * antiStart compares this with THIRD_NOT, NPPA_NOT and NPPA_SUC; null or empty puts the user
     * on the tourist path.
     */
    private String realNameStatus;

    private String realNameId;

    private int productUserId;

    private int ageType;

    private String name;

    private String idCard;

    private String idCardType;

    private String birthday;

    /**
     * MINOR_GAME_TIME_LIMIT, MINOR_DAILY_LIMIT and NORMAL are the values antiStart checks.
     */
    private String antiAddictState;

    /**
     * Boxed, so an absent value stays null when it is copied to Constant.ANTIADDICT_SOURCE_Login.
     */
    private Integer antiAddictSource;

    /**
     * Primitive, so a JSON without it yields false and the user counts as a minor for time
     * tracking.
     */
    private boolean adult;

    /**
     * Boxed to keep three states; antiStart treats null the same as true.
     */
    private Boolean parentSetAdult;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public void setRealNameStatus(String realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public int getProductUserId() {
        return productUserId;
    }

    public void setProductUserId(int productUserId) {
        this.productUserId = productUserId;
    }

    public int getAgeType() {
        return ageType;
    }

    public void setAgeType(int ageType) {
        this.ageType = ageType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getIdCardType() {
        return idCardType;
    }

    public void setIdCardType(String idCardType) {
        this.idCardType = idCardType;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getAntiAddictState() {
        return antiAddictState;
    }

    public void setAntiAddictState(String antiAddictState) {
        this.antiAddictState = antiAddictState;
    }

    public Integer getAntiAddictSource() {
        return antiAddictSource;
    }

    public void setAntiAddictSource(Integer antiAddictSource) {
        this.antiAddictSource = antiAddictSource;
    }

    public boolean isAdult() {
        return adult;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public Boolean getParentSetAdult() {
        return parentSetAdult;
    }

    public void setParentSetAdult(Boolean parentSetAdult) {
        this.parentSetAdult = parentSetAdult;
    }
}
