/*
 * One field, written by its setter; md5 stays null if never set.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the OAID certificate check: the MD5 of the certificate held, or "".
 */
public class CheckOAIDBean {

    private String md5;

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
