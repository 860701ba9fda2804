/*
 * Holds the fields AccountHelper.initAccount copies from the newest stored account row.
 */
package com.torrevan.baselib.data;

/**
 * The last signed-in account, as auto login reads it.
 */
public class AccountBean {
    public String mUserName;
    public long mUserId;
    public String mUserToken;
    public String mUserPsd;
    public int mLoginType;
}
