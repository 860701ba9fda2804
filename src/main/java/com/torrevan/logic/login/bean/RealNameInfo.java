package com.torrevan.logic.login.bean;

/**
 * The "realNameInfo" of a login answer. It goes back to JSON for antiStart, which reads it as
 * the anti-addiction InitBean, so it carries the same fields, and the age the game is told.
 */
public class RealNameInfo {

    private String realNameStatus;

    private String realNameId;

    private int productUserId;

    private int ageType;

    private String name;

    private String idCard;

    private String idCardType;

    private String birthday;

    private String antiAddictState;

    private Integer antiAddictSource;

    private boolean adult;

    private Boolean parentSetAdult;

    private int age;

    public String getRealNameStatus() {
        return realNameStatus;
    }

    public String getRealNameId() {
        return realNameId;
    }

    public int getAge() {
        return age;
    }
}
