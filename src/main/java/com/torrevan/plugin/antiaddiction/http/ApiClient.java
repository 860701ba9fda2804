/*
 * Builds and sends the anti-addiction module's POST requests through HttpManager. It also produces
 * the shared query string of version, random number and package name that callers append to their
 * paths. post and postWithHeaders first call updateBaseUrl, which rewrites the global
 * Constant.BASEPREFIX, then join that prefix, or the debug host when Constant.ISDEBUG is set, with
 * the given path. postLog picks one of two log hosts instead and leaves BASEPREFIX alone. A single
 * instance is shared through the holder class, so commonParams is shared state that each
 * buildQueryString call replaces.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ApiClient {
    // 参数分隔符
    private static final String PARAM_SEPARATOR = "&";
    // key value分隔符
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * Each buildCommonParams call swaps in a new map, so this only holds the values of the most
     * recent query string.
     */
    private Map<String, String> commonParams = new HashMap<>();

    private ApiClient() {
    }

    /**
     * The JVM loads the holder class on the first getInstance call and initializes it once, so the
     * single instance is created lazily on first use.
     */
    private static class InstanceHolder {
        static ApiClient instance = new ApiClient();
    }

    public static ApiClient getInstance() {
        return ApiClient.InstanceHolder.instance;
    }

    /**
     * 发送POST请求
     */
    public void post(Context context, String path, String param, boolean notShowLoading, GsonCallback callback) {
        //使用最新域名地址
        updateBaseUrl(context);
        // HttpHelper passes paths such as "/login/user/getTips?" followed by the query string, so
        // the chosen host prefix is simply put in front of them.
        Request request = new Request.Builder()
                .setUrl((Constant.ISDEBUG ? "https://sdktest.example" : Constant.BASEPREFIX) + path)
                .setContext(context)
                .setParams(param)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .builder();
        // The same callback is set on the request and also handed to HttpManager.request.
        HttpManager.request(context, request, callback);
    }

    /**
     * 发送带请求头的POST请求
     */
    public void postWithHeaders(Context context, String path, String param, Map<String, String> header, boolean notShowLoading, GsonCallback callback) {
        //使用最新域名地址
        updateBaseUrl(context);
        // This is the same as post, except that the given header map, for example an Authorization
        // token, goes on the request.
        Request request = new Request.Builder()
                .setUrl((Constant.ISDEBUG ? "https://sdktest.example" : Constant.BASEPREFIX) + path)
                .setContext(context)
                .setParams(param)
                .setHeaders(header)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .builder();
        HttpManager.request(context, request, callback);
    }

    /**
     * 向日志服务器发送POST请求
     */
    public void postLog(Context context, String path, String param, boolean notShowLoading, GsonCallback callback) {
        if (TextUtils.isEmpty("https://logtest.example")) {
            return;
        }
        if (TextUtils.isEmpty("https://sdklog.example")) {
            return;
        }
        Request request = new Request.Builder()
                .setUrl((Constant.ISDEBUG ? "https://logtest.example" : "https://sdklog.example") + path)
                .setContext(context)
                .setParams(param)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .setNotShowLoading(notShowLoading)
                .builder();
        HttpManager.request(context, request, callback);
    }

    /**
     * "r" is nextInt(89999999) + 10000000, which gives a value from 10000000 to 99999998, so it
     * always has eight digits and is drawn fresh on each call.
     */
    private Map<String, String> buildCommonParams() {
        commonParams = new HashMap<>();
        commonParams.put("v", "1.28.0");
        commonParams.put("r", String.valueOf(new Random().nextInt(89999999) + 10000000));
        commonParams.put("p", Constant.APP_PACKAGE_NAME);
        return commonParams;
    }

    /**
     * 拼接公共参数 例如：v=1.0&p=com.xxx&r=12345676
     */
    public String buildQueryString() {
        // Pairs come out in HashMap iteration order, not in the order they were inserted, and
        // values are appended without URL encoding. A pair with an empty key or value, such as an
        // empty package name, is skipped, and the separator goes only between kept pairs, giving
        // for example "v=1.28.0&r=12345678&p=pkg" in some order.
        Map<String, String> commonParams = buildCommonParams();
        StringBuilder queryBuilder = new StringBuilder();
        for (String key : commonParams.keySet()) {
            String value = commonParams.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (queryBuilder.length() > 0) {
                    queryBuilder.append(PARAM_SEPARATOR);
                }
                queryBuilder.append(key).append(KEY_VALUE_SEPARATOR).append(value);
            }
        }
        return queryBuilder.toString();
    }

    /**
     * This runs before every post and postWithHeaders call, so each request uses the domain picked
     * by the backup-domain check at that moment. The choice is stored in the global
     * Constant.BASEPREFIX, where other code also reads it.
     */
    private void updateBaseUrl(Context context) {
        if (ConstantUtils.isValidateBackupDomain(context)) {
            Constant.BASEPREFIX = "https://sdkapi-backup.example";
        } else {
            Constant.BASEPREFIX = "https://sdkapi.example";
        }
        LogUtils.i("EDF", "防沉迷模块最终使用的域名为：" + Constant.BASEPREFIX);
    }
}
