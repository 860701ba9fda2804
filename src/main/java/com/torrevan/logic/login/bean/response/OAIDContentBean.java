/*
 * Read-only pair of certificate text and its MD5 string; no code here sets either field.
 */
package com.torrevan.logic.login.bean.response;

/**
 * The "data" of the OAID certificate check: a certificate (PEM text) and its MD5.
 */
public class OAIDContentBean {

    private String content;

    private String md5;

    public String getContent() {
        return content;
    }

    public String getMd5() {
        return md5;
    }
}
