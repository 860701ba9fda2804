/*
 * Shows the guest-login prompt and logs in as a guest when the user confirms. The constructor
 * builds a TouristDialog with two listeners. Cancel closes the dialog and sends a click event.
 * Confirm checks the network, reports the click and calls handleGuestLogin. handleGuestLogin looks
 * for the guest account stored on the device and sends its id to LoginApi.visitorLogin; when there
 * is none, it sends an empty id and reports a register start. Both click events report the field
 * touristUserId, which links the two paths.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.View;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.util.SlsReporter;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;

import java.util.ArrayList;

/**
 * 游客登录
 */
public class TouristLoginLauncher {

    /**
     * Assigned at the end of the constructor. The cancel listener reads it only when clicked, and
     * by then it is set.
     */
    private TouristDialog dialog;
    private long touristUserId;

    /**
     * Building the dialog also shows it. The cancel button dismisses the dialog and reports
     * touristUserId, which stays 0 until a stored guest account has been found.
     */
    public TouristLoginLauncher(Context context, String resultData) {

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                CommonUtils.doPointClickData(context, "5_002_click", null, String.valueOf(touristUserId));
            }
        };

        View.OnClickListener sureListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, only a toast is shown and the dialog stays open for a retry.
                if (!AndroidSystemUtils.isNetworkConnected(context)) {
                    ToastUtils.show(context, context.getString(GetResUtils.getStringId(context, "network_check_retry")));
                } else {
                    SlsReporter.reportLoginClick(context, "guest", 0);
                    handleGuestLogin(context);
                }
            }
        };
        dialog = new TouristDialog.Builder(context).setTips(context.getString(GetResUtils.getStringId(context, "login_tourist_tips")))
                .setCancelText(context.getString(GetResUtils.getStringId(context, "edf_exit_cancel")))
                .setCancelListener(cancelListener).setSureText(context.getString(GetResUtils.getStringId(context, "login_tourist"))).setSureListener(sureListener).build();
    }


    private void handleGuestLogin(Context context) {
        //针对多次快速点击登录游客账号方案
        if (LoginHelper.isClickAllowed()) {
            ArrayList<DBHelper.SdkAccount> dbAccountsList = AccountHelper.getDbAccountsList(context);
            DBHelper.SdkAccount targetTouristAccount = null;
            if (dbAccountsList.size() > 0) {
                //判断游客账号是否存在
                for (int i = 0; i < dbAccountsList.size(); i++) {
                    //游客账号的loginType为8
                    targetTouristAccount = dbAccountsList.get(i).loginType == LoginType.TYPE_GUEST ? dbAccountsList.get(i) : targetTouristAccount;
                }
            }
            //如果存在则先从本地数据库获取游客ID，然后传给服务器
            if (targetTouristAccount != null) {
                // Kept in the field so the cancel button's event, sent later, carries the same id.
                touristUserId = targetTouristAccount.userId;
                // A stored id of 0 is sent as an empty id, the same as having no stored account.
                if (0L == touristUserId) {
                    LoginApi.visitorLogin(context, "");
                } else {
                    LoginApi.visitorLogin(context, String.valueOf(touristUserId));
                }
            } else {//不存在则传空值给服务器，让服务器去注册新游客
                LoginApi.visitorLogin(context, "");
                // The register-start event is reported only when no local guest account existed.
                CommonUtils.sdkRegister_startV2(context, "guest");
            }
            // Reports touristUserId, which is still 0 unless a stored guest account was found on
            // this tap or an earlier one.
            CommonUtils.doPointClickData(context, "5_001_click", null, String.valueOf(touristUserId));
        }
    }
}
