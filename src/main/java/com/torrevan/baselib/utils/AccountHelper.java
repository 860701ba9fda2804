/*
 * Converts between plain values and DBHelper.SdkAccount rows through the DBHelper singleton.
 * updateAccount inserts or replaces by user id, the list comes back newest login first, and
 * initAccount takes the head of that list for auto login.
 */
package com.torrevan.baselib.utils;

import android.content.Context;

import com.torrevan.baselib.data.AccountBean;

import java.util.ArrayList;

/**
 * The local account history kept in DBHelper.
 */
public class AccountHelper {

    public static void updateAccount(Context context, String userName, long userId, String userToken, int loginType,
                                     boolean isAgreementPrivacy, long lastLoginTime) {
        DBHelper.SdkAccount account = new DBHelper.SdkAccount();
        account.userName = userName;
        account.userId = userId;
        account.userToken = userToken;
        account.loginType = loginType;
        account.isAgreementPrivacy = isAgreementPrivacy;
        // lastLoginTime decides the account's place in later lists, so it should be the login time
        // itself for the newest login to come first.
        account.lastLoginTime = lastLoginTime;
        DBHelper.getDatabaseInstance(context).updateAccount(account);
    }

    public static ArrayList<DBHelper.SdkAccount> getDbAccountsList(Context context) {
        return DBHelper.getDatabaseInstance(context).getAccounts();
    }

    public static void deleteAccountMsg(Context context, String userId) {
        DBHelper.getDatabaseInstance(context).deleteAccount(userId);
    }

    /**
     * The last account signed in, for auto login, or null when there is none.
     */
    public static AccountBean initAccount(Context context) {
        ArrayList<DBHelper.SdkAccount> accounts = getDbAccountsList(context);
        // No stored account means no auto login, so callers must handle null.
        if (accounts.isEmpty()) {
            return null;
        }
        // Index 0 is the row with the largest lastLoginTime, because getAccounts sorts in
        // descending order.
        DBHelper.SdkAccount account = accounts.get(0);
        AccountBean bean = new AccountBean();
        bean.mUserName = account.userName;
        bean.mUserId = account.userId;
        bean.mUserToken = account.userToken;
        bean.mUserPsd = account.userToken;
        bean.mLoginType = account.loginType;
        return bean;
    }
}
