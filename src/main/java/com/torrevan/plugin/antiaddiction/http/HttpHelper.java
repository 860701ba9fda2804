/*
 * Wraps the anti-addiction server calls: loading the tip texts, querying real-name and
 * anti-addiction state at login, reporting play duration, and sending online-time reports. The
 * first three go through ApiClient with the common query string appended to the path. The online
 * reports build a full URL themselves and go through AsyncPoster, which encrypts the body on a
 * background thread. antiInit's success handler writes the real-name status and adult flags into
 * static Constant fields, and createReportTimeJson reads REAL_NAME_STATE from there to decide
 * whether the real-name id goes into a report. Results reach callers through the callbacks
 * registered with AntiAddictionManager.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.data.MRequestBase;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.LimitKickReport;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextInitBean;
import com.torrevan.plugin.antiaddiction.bean.TimeReportBean;
import com.torrevan.plugin.antiaddiction.bean.TouristDuration;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.DialogLauncher;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import java.util.HashMap;
import java.util.Map;

public class HttpHelper {
    /**
     * Every request in this class goes through the single shared ApiClient instance.
     */
    private static final ApiClient apiClient = ApiClient.getInstance();

    /**
     * Sends the version to the server. When data comes back, it is handed to ParseTextUtils and
     * INIT_SUCCESS is reported. The object given to onFailure is cast to ResultBean and may be
     * null, which handleFailure allows for.
     */
    public static void getGlobalTextMessage(Context context, final String version, final AntiAddictionManager.InitCallBack callback) {
        String url = "/login/user/getTips?" + apiClient.buildQueryString();
        LogUtils.d("getGlobalTextMessage:" + url);
        RealNameTextInitBean bean = new RealNameTextInitBean();
        bean.setVersion(version);
        String param = new Gson().toJson(bean);
        // Passing true means no loading indicator is shown for this request.
        apiClient.post(context, url, param, true, new GsonCallback() {
            @Override
            public void onFailure(Object object) {
                handleFailure((ResultBean) object);
            }

            @Override
            public void onFinish(Object object) {
                handleSuccess((ResultBean) object);
            }

            public void handleSuccess(ResultBean<RealNameTextBean> resp) {
                RealNameTextBean data = resp.getData();
                // A response without data reports state 1, as a failure does.
                if (null != data) {
                    ParseTextUtils.parseRealNameText(context, version, data);
                    callback.state(AntiAddictionManager.INIT_SUCCESS, "success");
                } else {
                    callback.state(AntiAddictionManager.INIT_FAIL, "init fail");
                }
            }

            public void handleFailure(ResultBean object) {
                if (null != object) {
                    LogUtils.e("getGlobalTextMessage ", object.getMsg());
                }
                callback.state(AntiAddictionManager.INIT_FAIL, "init fail");
            }
        });
    }

    /**
     * The token goes into the Authorization header, and the body is an empty MRequestBase
     * serialized by Gson.
     */
    public static void antiInit(final Activity activity, final String token, final boolean notShowLoading) {
        String url = "/login/realName/query?" + apiClient.buildQueryString();
        LogUtils.d("antiInit:" + url);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", token);
        MRequestBase base = new MRequestBase();
        String param = new Gson().toJson(base);

        apiClient.postWithHeaders(activity, url, param, header, notShowLoading, new GsonCallback() {
            @Override
            public void onFailure(Object object) {
                handleFailure((ResultBean) object);
            }

            @Override
            public void onFinish(Object object) {
                handleSuccess((ResultBean) object);
            }

            // If the response has no data object, the handler ends without calling any callback.
            public void handleSuccess(ResultBean<InitBean> resp) {
                InitBean data = resp.getData();
                if (null != data) {
                    //获取实名状态
                    AntiAddictionManager.getInstance().setRealNameInfo(data);
                    // An empty status keeps the previous Constant.REAL_NAME_STATE rather than
                    // clearing it.
                    if (!TextUtils.isEmpty(data.getRealNameStatus())) {
                        Constant.REAL_NAME_STATE = data.getRealNameStatus();
                    }
                    //判断用户是否成年
                    Constant.isAdult = data.isAdult();
                    // A missing parent-set flag counts as true, so only an explicit false from the
                    // server makes this false.
                    Constant.isParentSetAdult = data.getParentSetAdult() == null || (data.getParentSetAdult());

                    // The daily-limit state shows dialog 1 and stops there, with no real-name
                    // report and no callback notified. The game-time-limit state shows dialog 2
                    // and still continues through the steps below.
                    if ("MINOR_DAILY_LIMIT".equals(data.getAntiAddictState())) {
                        DialogLauncher.showChildLimit(activity, 1);
                    } else {
                        if ("MINOR_GAME_TIME_LIMIT".equals(data.getAntiAddictState())) {
                            DialogLauncher.showChildLimit(activity, 2);
                        }
                        //区分实名结果调用信息接口
                        if ("NPPA_SUC".equals(data.getRealNameStatus())) {
                            CommonUtils.sdkRealnameV2(activity);
                        } else {
                            CommonUtils.sdkRealnameFailV2(activity);
                        }

                        // Any state other than NORMAL, including null, counts as limited. The
                        // login callback then gets 205, and a registered query callback also
                        // receives the data.
                        if (!"NORMAL".equals(data.getAntiAddictState())) {//被防沉迷限制
                            AntiAddictionManager.getInstance().getAntiCallback().state(205,
                                    GetResUtils.getString(activity, "antiaddiction_user_limit"));
                            if (null != AntiAddictionManager.getInstance().getRealNameQueryCallBack()) {
                                AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(data);
                            }
                        } else { //无防沉迷限制
                            // With no limit and a registered query callback, only that callback
                            // gets the data and the login callback is not called. Otherwise the
                            // info-change callback, if one is registered, gets the data, and the
                            // login callback gets 200 for NPPA_SUC or 207 for any other status.
                            if (null != AntiAddictionManager.getInstance().getRealNameQueryCallBack()) {
                                AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(data);
                            } else {
                                if (null != AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack()) {
                                    AntiAddictionManager.getInstance().getRealNameInfoChangeCallBack().result(data);
                                }
                                if ("NPPA_SUC".equals(data.getRealNameStatus())) {
                                    AntiAddictionManager.getInstance().getAntiCallback().state(
                                            200,
                                            GetResUtils.getString(activity, "login_success"));
                                } else {
                                    AntiAddictionManager.getInstance().getAntiCallback().state(
                                            207,
                                            GetResUtils.getString(activity, "login_antiaddiction_fail"));
                                }
                            }
                        }
                    }
                }
            }

            // A failure reaches a registered real-name query callback as null; otherwise the login
            // state gets 207, as an unverified user does.
            public void handleFailure(ResultBean object) {
                if (null != object) {
                    LogUtils.e("antiInit onFailure code= " + object.getCode()+",msg= "+object.getMsg());
                }
                if (null != AntiAddictionManager.getInstance().getRealNameQueryCallBack()) {
                    AntiAddictionManager.getInstance().getRealNameQueryCallBack().result(null);
                } else {
                    AntiAddictionManager.getInstance().getAntiCallback().state(207,
                            GetResUtils.getString(activity, "login_antiaddiction_fail"));
                }
            }
        });
    }

    /**
     * Posts the current-day and total durations, narrowed from the TouristDuration values to int,
     * with the global Constant.USER_TOKEN as Authorization and no loading indicator. The caller's
     * callback receives the LimitState result directly.
     */
    public static void AntiStateChange(Context context, TouristDuration duration, GsonCallback<ResultBean<LimitState>> callback) {
        String url = "/login/antiAddict/report?" + apiClient.buildQueryString();
        LogUtils.d("AntiStateChange:" + url);
        Map<String, String> header = new HashMap<>();
        header.put("Authorization", Constant.USER_TOKEN);
        LimitKickReport report = new LimitKickReport();
        report.setDailyDuration((int) duration.getCurDayDuration());
        report.setTotalDuration((int) duration.getTotalDuration());
        String param = new Gson().toJson(report);
        apiClient.postWithHeaders(context, url, param, header, true, callback);
    }


    public static void touristTimeReport(long intervalTs, GsonCallback callback) {
        // Because the full URL is built here, updateBaseUrl and BASEPREFIX play no part in this
        // request, though the common query string is still appended.
        String url = (Constant.ISDEBUG ? "https://dmptest.example/server/sdk/online?" : "https://dmp.example/server/sdk/online?") + apiClient.buildQueryString();
        // The interval is narrowed to int. A null body from createReportTimeJson is passed to
        // postAsync unchanged.
        AsyncPoster.postAsync(url, createReportTimeJson((int) intervalTs), callback);
    }

    /**
     * Sends a fixed body to the same online endpoint as touristTimeReport: account id and
     * real-name id "0", limit type 0 and interval 1. Unlike createReportTimeJson, nothing here
     * returns early, so the call goes out even when no user id is set.
     */
    public static void getTimestamp(GsonCallback callback) {
        String url = (Constant.ISDEBUG ? "https://dmptest.example/server/sdk/online?" : "https://dmp.example/server/sdk/online?") + apiClient.buildQueryString();
        TimeReportBean mTimeReportBean = new TimeReportBean();
        mTimeReportBean.setAccountId("0");
        mTimeReportBean.setRealNameId("0");
        mTimeReportBean.setLimitType(0);
        mTimeReportBean.setIntervalTs(1);
        String json = new Gson().toJson(mTimeReportBean);
        AsyncPoster.postAsync(url, json, callback);
    }

    /**
     * Returns null when the user id or the package name is empty. Otherwise it returns Gson JSON
     * holding the interval, the limit type, the account id and, depending on the state, the
     * real-name id.
     */
    private static String createReportTimeJson(int intervalTs) {
        if (TextUtils.isEmpty(Constant.USERID) || TextUtils.isEmpty(Constant.APP_PACKAGE_NAME)) {
            return null;
        } else {
            TimeReportBean mTimeReportBean = new TimeReportBean();
            mTimeReportBean.setIntervalTs(intervalTs);
            // The real-name id is added when the state is still empty, or when it is NPPA_SUC or
            // THIRD_SUC, and in both cases only if the id itself is non-empty. Any other state,
            // such as a failed verification, leaves the id unset.
            if (TextUtils.isEmpty(Constant.REAL_NAME_STATE)) {
                if (!TextUtils.isEmpty(Constant.REAL_NAME_ID)) {
                    mTimeReportBean.setRealNameId(Constant.REAL_NAME_ID);
                }
            } else {//已认证实名的条件需标注实名信息
                if ("NPPA_SUC".equals(Constant.REAL_NAME_STATE) || "THIRD_SUC".equals(Constant.REAL_NAME_STATE)) {
                    if (!TextUtils.isEmpty(Constant.REAL_NAME_ID)) {
                        mTimeReportBean.setRealNameId(Constant.REAL_NAME_ID);
                    }
                }
            }
            mTimeReportBean.setLimitType(Constant.GAME_TIME_LIMIT_TYPE);
            mTimeReportBean.setAccountId(Constant.USERID);
            String json = new Gson().toJson(mTimeReportBean);
            return json;
        }
    }
}
