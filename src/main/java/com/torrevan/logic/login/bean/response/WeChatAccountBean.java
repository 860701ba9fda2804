/*
 * Read-only view of WeChat's token answer. getCode and getMsg expose errcode and errmsg. Because
 * errcode is an int, it reads 0 when the answer carries no error code.
 */
package com.torrevan.logic.login.bean.response;

/**
 * WeChat's access-token answer (not wrapped in the platform's ResultBean); on an error WeChat
 * sends errcode and errmsg instead.
 */
public class WeChatAccountBean {

    private String access_token;

    private String openid;

    private String unionid;

    private int errcode;

    private String errmsg;

    public String getAccess_token() {
        return access_token;
    }

    public String getOpenid() {
        return openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public int getCode() {
        return errcode;
    }

    public String getMsg() {
        return errmsg;
    }
}
