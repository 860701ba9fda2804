/*
 * Lists saved accounts as clickable rows, highlights the first one and keeps the highlighted
 * account in selectedAccount. That field is the state shared by the row clicks, the login button
 * and the login callback. Login hands the account to LoginApi.savedTokenLogin; when its
 * HistoryItemCallback fires, loginAgain opens the phone, password or main login page for that
 * account. The other button goes straight to the main login method.
 */
package com.torrevan.logic.login.ui.view;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史账号页面：列出本机登录过的账号，选中一个用它的 token 登录。
 */
public class HistoryView extends LinearLayout implements View.OnClickListener {
    private final LoginContainerActivity activity;
    private final LinearLayout accountList;
    private DBHelper.SdkAccount selectedAccount;

    /**
     * Told when the saved token was refused; the page then asks for that account again.
     */
    public interface HistoryItemCallback {
        void onComplete();
    }

    public HistoryView(LoginContainerActivity activity, String argument) {
        super(activity);
        this.activity = activity;
        View contentView = LayoutInflater.from(activity).inflate(GetResUtils.getLayoutId(activity, "edf_login_history_view"), null, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        accountList = contentView.findViewById(GetResUtils.getId(activity, "edf_history_list"));
        contentView.findViewById(GetResUtils.getId(activity, "edf_history_login")).setOnClickListener(this);
        contentView.findViewById(GetResUtils.getId(activity, "edf_history_other")).setOnClickListener(this);
        // Rows keep the order of the stored list. With no stored accounts nothing is selected, and
        // the login button does nothing.
        for (final DBHelper.SdkAccount account : AccountHelper.getDbAccountsList(activity)) {
            TextView item = new TextView(activity);
            // setPadding takes pixels, so 16 gives less visible spacing on denser screens.
            item.setPadding(0, 16, 0, 16);
            item.setText(accountName(account) + "  " + LoginHelper.formatLastLogin(activity, account.lastLoginTime));
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(account, v);
                }
            });
            accountList.addView(item);
            // Only the first row is preselected; for every later row selectedAccount is already
            // set.
            if (selectedAccount == null) {
                select(account, item);
            }
        }
    }

    private String accountName(DBHelper.SdkAccount account) {
        // An unnamed account shows the tourist text followed directly by its user id, so id 42
        // gives that text and then 42.
        if (TextUtils.isEmpty(account.userName)) {
            return activity.getString(GetResUtils.getStringId(activity, "tourist")) + account.userId;
        }
        // Phone and one-step accounts show a masked number; other named accounts show the name as
        // stored.
        if (account.loginType == LoginType.TYPE_PHONE || account.loginType == LoginType.TYPE_ONE_STEP) {
            return LoginHelper.maskPhone(account.userName);
        }
        return account.userName;
    }

    private void select(DBHelper.SdkAccount account, View item) {
        selectedAccount = account;
        // Clears every row's background first so that exactly one row stays highlighted.
        for (int i = 0; i < accountList.getChildCount(); i++) {
            accountList.getChildAt(i).setBackgroundColor(Color.TRANSPARENT);
        }
        item.setBackgroundColor(Color.parseColor("#FFF3D6"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == GetResUtils.getId(activity, "edf_history_other")) {
            LoginFlowManager.getInstance().showLoginType(SdkInitializer.loginMethod, null);
        } else if (selectedAccount != null) {
            // Copied to a final local so the callback acts on the account that was sent, even if
            // another row is picked while the request runs.
            final DBHelper.SdkAccount account = selectedAccount;
            LoginApi.savedTokenLogin(activity, account, new HistoryItemCallback() {
                @Override
                public void onComplete() {
                    loginAgain(account);
                }
            });
        }
    }

    /**
     * Phone accounts go to the phone page with the number filled in, password accounts to the
     * password page with the name filled in, others to the main login method.
     */
    private void loginAgain(DBHelper.SdkAccount account) {
        try {
            JSONObject argument = new JSONObject();
            // Phone and one-step accounts both pass userName under the key phoneNumber.
            if (account.loginType == LoginType.TYPE_PHONE || account.loginType == LoginType.TYPE_ONE_STEP) {
                argument.put("phoneNumber", account.userName);
                LoginFlowManager.getInstance().showLoginType(1, argument.toString());
            } else if (account.loginType == LoginType.TYPE_ACCOUNT) {
                argument.put("accountName", account.userName);
                LoginFlowManager.getInstance().showLoginType(2, argument.toString());
            } else {
                LoginFlowManager.getInstance().showLoginType(SdkInitializer.loginMethod, null);
            }
        } catch (JSONException e) {
            LoginFlowManager.getInstance().showLoginType(SdkInitializer.loginMethod, null);
        }
    }
}
