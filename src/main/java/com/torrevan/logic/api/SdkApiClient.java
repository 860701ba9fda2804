/*
 * Sends the SDK's server calls. The public methods build headers, mostly an Authorization value
 * taken from GlobalConfig.lastAccount or a login token. They then add the common query from
 * buildBaseParams and joinParams, and pass the request to one of three private builders. Each
 * builder first refreshes the shared ApiUrls.baseUrl, puts the debug or production host in front
 * of the path, and submits the request through HttpManager. reportRecharge works apart from that
 * path: it builds a device and order report and posts it on its own thread through httpPostBytes,
 * which makes at most two attempts. Only one instance exists, made lazily by double-checked
 * locking.
 */
package com.torrevan.logic.api;

import android.content.Context;
import android.text.TextUtils;

import com.torrevan.baselib.https.base.HttpManager;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.https.core.Request;
import com.google.gson.Gson;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.torrevan.baselib.utils.DeviceUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.request.PayConsoleBean;
import com.torrevan.logic.login.bean.request.PayInitBean;
import com.torrevan.logic.login.bean.request.ReportVerificationBean;
import com.torrevan.logic.login.thirdparty.DeviceIdStore;
import com.torrevan.logic.pay.PayParams;
import com.torrevan.logic.util.SlsReporter;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class SdkApiClient {

    private static final String keyValueSeparator = "=";
    private static final String paramSeparator = "&";
    /**
     * The field must be volatile for double-checked locking to work; without it, another thread
     * could see an instance that is not fully built.
     */
    private static volatile SdkApiClient instance;

    public static SdkApiClient getInstance() {
        if (instance == null) {
            synchronized (SdkApiClient.class) {
                if (instance == null) {
                    instance = new SdkApiClient();
                }
            }
        }
        return instance;
    }

    /**
     * The Authorization header is left out when lastAccount is empty. Every call is reported as a
     * login start before the request is sent, and the loading flag on the request is not set here.
     */
    public void postWithAuth(Context context, String url, String jsonData, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.lastAccount)) {
            headers.put("Authorization", GlobalConfig.lastAccount);
        }
        SlsReporter.reportLoginStart(context, url);
        postRequest(context, url + joinParams(buildBaseParams()), jsonData, headers, callback);
    }

    /**
     * Works like postWithAuth, except that noLoading is passed through to decide whether the
     * request shows loading UI.
     */
    public void postWithAuthOptional(Context context, String url, String jsonData, boolean noLoading, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.lastAccount)) {
            headers.put("Authorization", GlobalConfig.lastAccount);
        }
        SlsReporter.reportLoginStart(context, url);
        postRequestWithLoading(context, url + joinParams(buildBaseParams()), jsonData, headers, noLoading, callback);
    }

    /**
     * Unlike the other authorized calls, this one sends no login-start report and uses the UPOST
     * request type.
     */
    public void uploadWithAuth(Context context, String url, String jsonData, boolean noLoading, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(GlobalConfig.lastAccount)) {
            headers.put("Authorization", GlobalConfig.lastAccount);
        }
        uploadRequest(context, url + joinParams(buildBaseParams()), jsonData, headers, noLoading, callback);
    }

    /**
     * The given login token becomes the Authorization header in place of lastAccount. A server
     * login start is reported with login_type "token" and auto_login 1.
     */
    public void loginWithToken(Context context, String loginToken, String url, String jsonData, GsonCallback callback) {
        Map<String, String> headers = new HashMap<>();
        HashMap<String, Object> map = new HashMap<>();
        map.put("login_type", "token");
        map.put("auto_login", 1);
        AliSLS.aliYunSls_loginServerStart(context, map);
        headers.put("Authorization", loginToken);
        postRequest(context, url + joinParams(buildBaseParams()), jsonData, headers, callback);
    }

    public String getCommonQuery() {
        return joinParams(buildBaseParams());
    }

    /**
     * nextInt(89999999) returns a number from 0 to 89999998. Adding 10000000 always gives an
     * 8-digit request id, from 10000000 to 99999998. A fresh id is drawn on each call, so two
     * queries differ.
     */
    private Map<String, String> buildBaseParams() {
        Map<String, String> params = new HashMap<>();
        params.put("v", "1.28.0");
        Random random = new Random();
        int requestId = random.nextInt(89999999) + 10000000;
        params.put("r", String.valueOf(requestId));
        params.put("p", GlobalConfig.lastPhone );
        return params;
    }

    /**
     * A pair with an empty key or value is dropped, so an empty lastPhone leaves out "p". A
     * separator goes only between pairs that are kept. HashMap order is not fixed, so {v=1.28.0,
     * r=12345678, p=""} can come out as "v=1.28.0&r=12345678" or with r first.
     */
    private String joinParams(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for(String key : params.keySet()){
            String value = params.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                if (sb.length() > 0) {
                    sb.append(paramSeparator);
                }
                sb.append(key).append(keyValueSeparator).append(value);
            }
        }
        LogUtils.d(sb.toString());
        return sb.toString();
    }

    /**
     * The pre-order data is wrapped in PayParams and serialized to JSON. It goes through
     * postWithAuth, so it carries the account header and a login-start report.
     */
    public void payInit(Context context, PayParams.PreOrderParamBean preOrderParamBean, GsonCallback<ResultBean<PayInitBean>> callback) {
        PayParams param = new PayParams();
        param.setPreOrderParam(preOrderParamBean);
        postWithAuth(context, ApiUrls.payInitPath, new Gson().toJson(param), callback);
    }

    /**
     * The order id travels as a JSON body through the UPOST path, and the caller decides whether
     * loading UI appears.
     */
    public void queryPayResult(Context context, String orderId, boolean noLoading, GsonCallback<ResultBean<Integer>> callback) {
        PayConsoleBean payConsoleBean = new PayConsoleBean();
        payConsoleBean.setOrderId(orderId);
        uploadWithAuth(context, ApiUrls.queryResultPath, new Gson().toJson(payConsoleBean), noLoading, callback);
    }

    /**
     * Device and order data are gathered on the caller's thread. Only the network call runs on a
     * new thread, so success and failure from the server reach the callback on that worker thread.
     * A failure before the thread starts reaches onFailure at once.
     */
    public void reportRecharge(Context context, String sdkOrderNo, int payMoney, GsonCallback<String> callback) {
        try {
            String packageName = context.getPackageName();
            String projectId = AssetsUtil.getProjectId(context);
            // If the channel sort id is not numeric, parseInt throws here, and the outer catch
            // reports it through onFailure.
            int channelSortId = Integer.parseInt(AssetsUtil.getChannelSortId(context));
            String uuid = Point.getLocalUUID(context);
            String imei = AndroidSystemUtils.getCurrentImei(context);
            String androidId = AndroidSystemUtils.getAndroidId(context);

            String ua = DeviceUtils.getUserAgent(context);

            Map<String, String> ids = DeviceIdStore.getInstance().loadIds();
            String oaid = ids.get(DeviceIdStore.OAID_KEY);
            ReportVerificationBean bean = new ReportVerificationBean();
            bean.setActionType("recharge");
            // This is the current time in seconds since the epoch, narrowed to int.
            bean.setActionTime((int) (System.currentTimeMillis() / 1000));
            bean.setPackageName(packageName);
            bean.setPackageChannel(projectId);
            bean.setChannelSortId(channelSortId);
            bean.setOs(2);
            bean.setUuid(uuid);
            bean.setImei(imei);
            bean.setAndroidid(androidId);
            bean.setUa(ua);
            bean.setOaid(oaid);
            JSONObject jsonObject = new JSONObject();
            // The order details are stored as a JSON string, which is then nested inside the
            // bean's own JSON.
            jsonObject.put("userID",GlobalConfig.channelCode);
            jsonObject.put("userAccount", GlobalConfig.gameId);
            jsonObject.put("sdkOrderNo", sdkOrderNo);
            jsonObject.put("payMoney", payMoney);
            bean.setExtendedData(jsonObject.toString());

            // json序列化
            String json = new Gson().toJson(bean);
            LogUtils.i("EDF", "mediareportInit data== "+json);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                        byte[] data = httpPostBytes(context, ApiUrls.reportVerificationUrl, bytes);
                        // When httpPostBytes returns null, after two failed attempts or an
                        // exception, building the String throws. The inner catch then reports the
                        // failure.
                        String resultstr = new String(data,StandardCharsets.UTF_8);
                        LogUtils.i("EDF", "mediareportInit resultstr== "+resultstr);
                        JSONObject jsonObject = new JSONObject(resultstr);
                        // optInt gives 0 when "code" is missing, so a response without a code is
                        // also treated as success, and its "data" goes to onFinish.
                        if (jsonObject.optInt("code") == 0) {
                            callback.onFinish(jsonObject.optString("data"));
                            return;
                        }
                        callback.onFailure(jsonObject.optString("message"));
                    } catch (Exception e) {
                        LogUtils.e(e, "EDF", "test log mediareportInit");
                        callback.onFailure("请求出现异常情况，正常上报给媒体即可。");
                    }
                }
            }).start();

        } catch (Exception e) {
            LogUtils.e(e, "EDF", "mediareportInit exception");
            callback.onFailure("出现异常情况，正常上报给媒体即可。");
        }
    }

    /**
     * The URL is used exactly as given, with no host prefix and no common query. The loading UI is
     * always hidden.
     */
    public void get(Context context, String url, GsonCallback callback) {
        Request request = new Request.Builder()
                .setUrl(url)
                .setContext(context)
                .setRequestType(Request.RequestType.GET)
                .setCallback(callback)
                .setNotShowLoading(true)
                .builder();
        HttpManager.request(context, request, callback);
    }

    private void postRequest(Context context, String url, String jsonData, Map<String, String> headers, GsonCallback callback) {
        // The host is refreshed first so the backup-domain check applies to this request. When the
        // debug helper is on, the test host takes its place.
        updateBaseUrl(context);
        Request request = new Request.Builder()
                .setUrl((DebugHelper.getInstance().isDebugOn() ? ApiUrls.testBaseUrl : ApiUrls.baseUrl) + url)
                .setContext(context)
                .setParams(jsonData)
                .setHeaders(headers)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder();
        HttpManager.request(context, request, callback);
    }

    private void postRequestWithLoading(Context context, String url, String jsonData, Map<String, String> headers, boolean noLoading, GsonCallback callback) {
        updateBaseUrl(context);
        Request request = new Request.Builder()
                .setUrl((DebugHelper.getInstance().isDebugOn() ? ApiUrls.testBaseUrl : ApiUrls.baseUrl) + url)
                .setContext(context)
                .setParams(jsonData)
                .setHeaders(headers)
                .setNotShowLoading(noLoading)
                .setRequestType(Request.RequestType.POST)
                .setCallback(callback)
                .builder();
        HttpManager.request(context, request, callback);
    }

    private void uploadRequest(Context context, String url, String jsonData, Map<String, String> headers, boolean noLoading, GsonCallback callback) {
        updateBaseUrl(context);
        // Same as postRequestWithLoading, except that the request type is UPOST.
        Request request = new Request.Builder()
                .setUrl((DebugHelper.getInstance().isDebugOn() ? ApiUrls.testBaseUrl : ApiUrls.baseUrl) + url)
                .setContext(context)
                .setParams(jsonData)
                .setHeaders(headers)
                .setNotShowLoading(noLoading)
                .setRequestType(Request.RequestType.UPOST)
                .setCallback(callback)
                .builder();
        HttpManager.request(context, request, callback);
    }

    /**
     * This changes the shared static ApiUrls.baseUrl. Every POST builder calls it, so the domain
     * choice is made again for each request.
     */
    private void updateBaseUrl(Context context){
        if(ConstantUtils.isValidateBackupDomain(context)){
            ApiUrls.baseUrl = "https://api.backup-platform.example";
        }else {
            ApiUrls.baseUrl = "https://api.platform.example";
        }
        LogUtils.i("EDF", "最终使用的域名为：" + ApiUrls.baseUrl);
    }

    /**
     * post上传二进制
     */
    public static byte[] httpPostBytes(Context context, String urlstr, byte[] data) {
        URL url;
        HttpURLConnection conn = null;
        InputStreamReader reader = null;
        byte[] resultData = null;
        int count = 0;
        try {
            while (true) {
                url = new URL(urlstr);
                conn = (HttpURLConnection) url.openConnection();
                LogUtils.i("EDF", "connection =  " + conn.toString());
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Charset", "utf-8");
                DataOutputStream outStream = new DataOutputStream(conn.getOutputStream());
                outStream.write(data);
                outStream.flush();
                outStream.close();
                int code = conn.getResponseCode();
                // Only 200 counts as success. Any other status, including other 2xx codes, is
                // treated as a failed attempt.
                if(code==200) {
                    InputStream inputstream = conn.getInputStream();
                    resultData = readStream(inputstream);
                    break;
                } else {
                    LogUtils.e("LYSDK", "post connection failed. code:"+code);
                    conn.disconnect();
                }
                count++;
                if (count==2) {
                    resultData = null;
                    break;
                }
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e1) {
                    break;
                }
            }
        } catch (Exception e) {
            LogUtils.e(e,"EDF","test log httpPostByte");
            resultData = null;
        } finally {

            // The connection from the last attempt is disconnected here, whatever the outcome.
            if (conn != null) {
                conn.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ex) {
                    LogUtils.e(ex,"EDF","test log httpPostByte IOException");
                }
            }
        }
        return resultData;
    }

    /**
     * Copies the stream into memory in 100-byte chunks until read returns zero or less. The stream
     * itself is left open. Returns null if a read fails with IOException.
     */
    public static final byte[] readStream(InputStream inputStream) {
        byte[] buffer = new byte[100];
        int len = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
            while ((len = inputStream.read(buffer, 0, 100)) > 0) {
                bos.write(buffer, 0, len);
            }
            return bos.toByteArray();
        } catch (IOException e) {
            LogUtils.e(e,"EDF","test log IOException");
            return null;
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log ");
                }
            }
        }
    }
}
