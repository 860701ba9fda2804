package com.torrevan.logic.login.thirdparty;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import com.torrevan.baselib.log.LogUtils;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.util.LoginApi;

import org.json.JSONObject;

import java.util.List;

public class XjLeagueLoginManager {

    /**
     * A private constructor plus the holder class gives one lazily created instance, built by JVM
     * class initialization the first time getInstance runs.
     */
    private XjLeagueLoginManager() {
    }

    public static XjLeagueLoginManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Set to true only when startActivity throws ActivityNotFoundException, and reset to false
     * after a launch that does not throw. Any other exception leaves its previous value.
     */
    public boolean uninstalled = false;

    private static class InstanceHolder {
        private static final XjLeagueLoginManager INSTANCE = new XjLeagueLoginManager();
    }

    public void startLogin(Activity activity) {
        if (activity == null) {
            LogUtils.e("startXJLeagueLogin activity is null");
        } else {
            try {
                JSONObject json = new JSONObject();
                String pkg = activity.getPackageName();
                json.put("from", pkg + "://login/authorization/index");
                json.put("packageName", pkg);
                json.put("channelId", AssetsUtil.getChannelId(activity));
                json.put("channelSortId", AssetsUtil.getChannelSortId(activity));
                LogUtils.i("EDF", "startXJLeagueLogin json===" + json.toString());
                // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP leaves out line
                // breaks, so the value can go in the query string.
                String paramString = Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.URL_SAFE | Base64.NO_WRAP);
                LogUtils.i("EDF", "startXJLeagueLogin paramsStr===" + paramString);
                StringBuilder uriStr = new StringBuilder();
                uriStr.append("xjlm://login/authorization/index");
                uriStr.append("?");
                uriStr.append("param");
                uriStr.append("=");
                uriStr.append(paramString);
                LogUtils.i("EDF", "startXJLeagueLogin uri==" + uriStr.toString());
                Uri uri = Uri.parse(uriStr.toString());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                activity.startActivity(intent);
                // Reached only if startActivity did not throw.
                uninstalled = false;
            } catch (ActivityNotFoundException e) {
                uninstalled = true;
                ToastUtils.show(activity, GetResUtils.getString(activity, "login_xj_league_uninstalled"));
                LogUtils.e(e, "EDF", "test log");
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log");
            }
        }
    }

    /**
     * userId, unionId and token must all be non-empty or only a toast is shown. An empty userName
     * falls back to a localized default.
     */
    public void loginServer(final Activity activity, String userName, String userId, String unionId, String token) {
        if (TextUtils.isEmpty(userName)) {
            userName = GetResUtils.getString(activity, "login_xj_league_player");
        }
        // The token itself is never logged: a non-empty token shows as *** and an empty one as
        // blank.
        LogUtils.i("EDF", "xjLeagueLoginServer userid==" + userId + " ,unionId==" + unionId + " ,token=="
                + (TextUtils.isEmpty(token) ? "" : "***"));
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(unionId) && !TextUtils.isEmpty(token)) {
            LoginApi.xjLeagueLogin(activity, userName, userId, unionId, token);
        } else {
            ToastUtils.show(activity, GetResUtils.getString(activity, "login_xj_league_exception"));
        }
    }

    private boolean isAppInstalled(Activity activity) {
        PackageManager packageManager = activity.getPackageManager();
        Intent testIntent = new Intent(Intent.ACTION_VIEW);
        testIntent.setData(Uri.parse("xjlm://login/authorization/index"));
        // Uses the same scheme, host and path as startLogin but without the param query. Any
        // single matching activity counts as installed.
        List list = packageManager.queryIntentActivities(testIntent, PackageManager.GET_SIGNATURES);
        return list.size() > 0;
    }
}
