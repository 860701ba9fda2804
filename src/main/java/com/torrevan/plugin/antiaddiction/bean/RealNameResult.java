/*
 * Setter-only result. If setRealNameStatus is never called, status stays 0, the value for not
 * verified, and age also stays 0.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * The real-name result handed to the game: status 1 verified / 0 not, the real-name id and age.
 */
public class RealNameResult {
    private int realNameStatus;
    private String realNameId;
    private int age;

    public void setRealNameStatus(int realNameStatus) {
        this.realNameStatus = realNameStatus;
    }

    public void setRealNameId(String realNameId) {
        this.realNameId = realNameId;
    }

    public void setAge(int age) {
        this.age = age;
    }
}
