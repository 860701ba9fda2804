/*
 * Holds the nickname or, on an error, errcode and errmsg; an answer without errcode leaves getCode
 * at 0.
 */
package com.torrevan.logic.login.bean.response;

/**
 * WeChat's user-info answer; on an error WeChat sends errcode and errmsg instead.
 */
public class WeChatUserInfoBean {

    private String nickname;

    private int errcode;

    private String errmsg;

    public String getNickname() {
        return nickname;
    }

    public int getCode() {
        return errcode;
    }

    public String getMsg() {
        return errmsg;
    }
}
