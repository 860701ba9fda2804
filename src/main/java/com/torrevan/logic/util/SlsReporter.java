/*
 * Sends login-related analytics events and fetches a token for the logging service.
 * reportLoginStart maps a login or init endpoint path to an AliSLS start event, and getLoginType
 * turns the path into a label. fetchSlsToken starts postEncryptedAsync, which runs on a new
 * thread: it encrypts an empty JSON body, posts it through postBytesWithRetry, decrypts the reply
 * and hands a string to the callback. fetchSlsToken then waits on the latch and returns the static
 * SLStoken field that the callback wrote. reportLoginClick and reportCustomLog pass their
 * arguments straight to the analytics helpers.
 */
package com.torrevan.logic.util;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.api.ApiUrls;
import com.torrevan.logic.api.SdkApiClient;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;

import org.json.JSONObject;

public class SlsReporter {
    public static void reportLoginStart(Context context, String urlType) {
        // Only these seven paths count as a login. Each login start is reported with auto_login
        // fixed at 0.
        if ("/login/user/login/onekey?".equals(urlType)
                || "/login/user/login/customer?".equals(urlType)
                || "/login/user/login/visitor?".equals(urlType)
                || "/login/user/login/mobile?".equals(urlType)
                || "/login/user/login/wechat?".equals(urlType)
                || "/login/user/login/qq?".equals(urlType)
                || "/login/user/login/xjLeague?".equals(urlType)) {
            //login上报
            HashMap<String, Object> loginParams = new HashMap<>();
            loginParams.put("login_type", getLoginType(urlType));
            loginParams.put("auto_login", 0);
            AliSLS.aliYunSls_loginServerStart(context, loginParams);

        } else if ("/login/user/init?".equals(urlType)) {
            //init上报
            AliSLS.aliYunSls_initServerStart(context, new HashMap<>());
        } else {
            // Any other path, including null, is logged and nothing is sent.
            LogUtils.i("EDF", "can't find urlType , report nothing");
        }
    }

    /**
     * A path not listed below returns "unknow", though reportLoginStart only calls this with
     * listed paths. A null urlType throws NullPointerException, because a switch on a String calls
     * hashCode first.
     */
    public static String getLoginType(String urlType) {
        String loginType = "unknow";
        switch (urlType) {
            case "/login/user/login/onekey?":
                loginType = "onekey";
                break;
            case "/login/user/login/customer?":
                loginType = "account";
                break;
            case "/login/user/login/visitor?":
                loginType = "guest";
                break;
            case "/login/user/login/mobile?":
                loginType = "phone";
                break;
            case "/login/user/login/wechat?":
                loginType = "wechat";
                break;
            case "/login/user/login/qq?":
                loginType = "qq";
                break;
            case "/login/user/login/xjLeague?":
                loginType = "xjlm";
                break;
        }
        return loginType;
    }

    /**
     * Shared by every call to fetchSlsToken. Each callback overwrites it, so a caller returns
     * whatever value was last written when its latch released.
     */
    private static String SLStoken;

    /**
     * Blocks the caller until latch reaches zero. The callback counts down once, so a latch made
     * with count 1 is released by the first result. Because it waits, it should not run on the
     * main thread.
     */
    public static String fetchSlsToken(Context context, final CountDownLatch latch) {
        LogUtils.i("EDF", "getAliyunSLSToken start ");

        String api = "/login/other/slsToken?";
        // With the debug flag on, requests go to the test host; otherwise they go to
        // ApiUrls.baseUrl. The common query string is appended after the path's trailing "?".
        String baseUrl = DebugHelper.getInstance().isDebugOn() ? "https://sdktest.example" : ApiUrls.baseUrl;
        String url = baseUrl + api + SdkApiClient.getInstance().getCommonQuery();

        SlsReporter.postEncryptedAsync(context, url, new ResultCallback() {
            @Override
            public void onResult(String resultStr) {
                LogUtils.i("EDF", "SLStoken received");
                SLStoken = resultStr;
                // Counting down after the assignment makes the new value visible to the thread
                // waiting in await. postEncryptedAsync calls onResult on its success, error-code
                // and exception paths, so the latch is released even when the request fails.
                latch.countDown();
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            LogUtils.e(e, "EDF", "test log");
        }
        return SLStoken;

    }

    /**
     * 异步 POST - 自动加密 & 解密
     */
    public static void postEncryptedAsync(final Context context, final String url, final ResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 在线程里执行耢前面同步那份逻辑
                try {
                    // The request body is always the encrypted form of an empty JSON object.
                    String original = "{}";
                    byte[] sendBytes = SEForReport.DO_ENCRYPT(original); // 使用项目的SE类做加密
                    byte[] resultBytes = postBytesWithRetry(context, url, sendBytes);
                    LogUtils.d("EDF", "sls url = " + url);
                    // A failed request leaves resultBytes null. Any exception from decrypting or
                    // from JSON parsing falls to the catch, which passes null to the callback.
                    String resultstr = SEForReport.DO_DECRYPT(resultBytes); // 使用项目的SE类做解密
                    LogUtils.d("EDF", "resultstr received");
                    JSONObject json = new JSONObject(resultstr);
                    // With code 200 the callback gets the "data" string, which optString turns
                    // into "" if it is missing. Any other code sends the whole response JSON to
                    // the callback instead, e.g. {"code":500} is passed through as that text.
                    if (json.optInt("code") == 200) {
                        String data = json.optString("data");
                        callback.onResult(data);
                    } else {
                        String resultJson = json.toString();
                        callback.onResult(resultJson);
                    }
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "test log");
                    callback.onResult(null);
                }
            }
        }).start();
    }

    /**
     * 带重试的POST请求
     *
     * @return 结果字节数组, 如果为空则请求失败
     */
    public static byte[] postBytesWithRetry(Context context, String url, byte[] postData) {
        // Counts non-200 responses; the loop stops when this reaches 2.
        int count = 0;
        String postAddress = url;
        byte[] result = null;

        HttpURLConnection connection = null;
        InputStreamReader reader = null;
        try {
            // A non-200 status is retried once after 2 seconds. HTTP 200, a second failed try, an
            // interrupted sleep or an exception ends the loop.
            while (true) {
                URL postUrl = new URL(postAddress);
                connection = (HttpURLConnection) postUrl.openConnection();
                LogUtils.i("EDF", "connection =  " + connection.toString());
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "utf-8");
                LogUtils.i("EDF", "isGrayVersion ConstantUtils.isGrayVersion = " + ConstantUtils.isGrayVersion);
                // Gray-Version is sent as "true" if either the static flag or the stored
                // preference is true.
                boolean grayVersion = SharedPreferencesUtils.getBooleanValueFormXML(context, "edfdeviceids", "grayversion");
                LogUtils.i("EDF", "isGrayVersion Global.isCheck = " + grayVersion);
                connection.setRequestProperty("Gray-Version", String.valueOf(ConstantUtils.isGrayVersion || grayVersion));
                DataOutputStream dataOutputStream = new DataOutputStream(connection.getOutputStream());
                dataOutputStream.write(postData);
                dataOutputStream.flush();
                // Closing the stream sends the body. getResponseCode then waits for the server's
                // reply.
                dataOutputStream.close();

                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    // The whole body is read before break. The connection is then disconnected in
                    // finally.
                    result = readStreamBytes(connection.getInputStream());
                    break;
                } else {
                    String error = "post connection failed. code:" + connection.getResponseCode();
                    LogUtils.e("LYSDK", error);
                    // The failed connection is closed before the next try opens a new one.
                    connection.disconnect();
                    count++;
                    if (count == 2) {
                        break;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
        }
        // Null when the loop ended by two failed tries, interrupt or exception.
        return result;
    }

    /**
     * 读取输入流，以字节数组方式返回
     */
    public static final byte[] readStreamBytes(InputStream is) throws IOException {
        // Reads 100-byte chunks until read returns 0 or -1; a 250-byte stream is read as 100, 100
        // and 50 bytes. The stream is not closed here, so closing it is left to the caller.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int perBufferSize = 100;
        byte[] tmp = new byte[perBufferSize];
        while (true) {
            int len = is.read(tmp, 0, perBufferSize);
            if (len <= 0) {
                break;
            }
            baos.write(tmp, 0, len);
        }
        return baos.toByteArray();
    }

    public static void reportLoginClick(Context context, String type, int isAuto) {
        HashMap<String, Object> loginParams = new HashMap<>();
        // type is passed as login_type unchanged, without the path mapping used by getLoginType.
        loginParams.put("login_type", type);
        loginParams.put("auto_login", isAuto);
        AliSLS.aliYunSls_loginClick(context, loginParams);
    }

    //上报
    public static void reportCustomLog(Context context, String eventKey, String pool, HashMap<String, Object> property) {
        // Passes pool and eventKey through with the fixed strings "login" and "sdkclient".
        Point.reportCustomLog(context, pool, "login", eventKey, "sdkclient", property);
    }
}
