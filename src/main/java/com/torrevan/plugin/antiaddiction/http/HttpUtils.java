/*
 * Blocking HTTP POST helpers built on HttpURLConnection; AsyncPoster calls postBytes from its own
 * worker thread. postForm sends a URL-encoded form built by buildFormBody and returns the response
 * text. postBytes sends raw bytes as application/json and returns the body read by
 * readStreamBytes. Both retry a non-200 reply with 2-second pauses and return null once the
 * retries run out, while an exception ends the call at once with null.
 */
package com.torrevan.plugin.antiaddiction.http;

import android.text.TextUtils;
import android.util.Log;

import com.torrevan.baselib.log.LogUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class HttpUtils {
    // 参数分隔符
    private static final String PARAM_SEPARATOR = "&";
    // key value分隔符
    private static final String KEY_VALUE_SEPARATOR = "=";

    /**
     * A null map sends an empty body.
     */
    public static String postForm(String url, Map<String, String> content) {
        String result = null;
        HttpURLConnection connection = null;
        InputStreamReader in = null;
        try {
            String data = "";
            if (content != null) {
                data = buildFormBody(content, "UTF-8");
            }
            boolean needSleep = false;
            int sleepTime = 0;
            // Retry trace: failures 1 and 2 each sleep; failure 3 pushes the counter past 2, sets
            // needSleep, resets the counter and sleeps; failures 4 and 5 sleep; failure 6 breaks.
            // That gives at most six attempts and five 2-second pauses, about 10 seconds of
            // waiting on top of the request time.
            while (true) {
                URL postUrl = new URL(url);
                connection = (HttpURLConnection) postUrl.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setRequestProperty("Charset", "utf-8");
                // writeBytes keeps only the low byte of each char, which is enough here because
                // the URL-encoded body is plain ASCII.
                DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                out.writeBytes(data);
                out.flush();
                out.close();
                if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    in = new InputStreamReader(connection.getInputStream());
                    BufferedReader bufferedReader = new BufferedReader(in);
                    StringBuffer strBuffer = new StringBuffer();
                    String line;
                    // readLine strips line breaks, so a reply spread over several lines comes back
                    // joined into a single line.
                    while ((line = bufferedReader.readLine()) != null) {
                        strBuffer.append(line);
                    }
                    result = strBuffer.toString();
                    break;
                } else {
                    Log.e("LYSDK", "post connection failed. code:" + connection.getResponseCode());
                    connection.disconnect();
                    if (++sleepTime > 2) {
                        if (needSleep) {
                            break;
                        }
                        needSleep = true;
                        sleepTime = 0;
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        // 被中断时放弃重试
                        break;
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a failed connect or a malformed URL, skips the remaining
            // retries, and the method returns null.
            LogUtils.e(e, "EDF", "test log");
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
        }
        return result;
    }

    /**
     * 把表单key/value集合转换成http post请求需要的串
     */
    public static String buildFormBody(Map<String, String> content, String charset) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        // Example: {"name":"a b"} with UTF-8 gives "name=a+b". Pairs with an empty key or value
        // are dropped, and the order follows the map's iteration.
        for (String key : content.keySet()) {
            String value = content.get(key);
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // 编码
                key = URLEncoder.encode(key, charset);
                value = URLEncoder.encode(value, charset);
                if (builder.length() > 0) {
                    builder.append(PARAM_SEPARATOR);
                }
                builder.append(key).append(KEY_VALUE_SEPARATOR).append(value);
            }
        }
        return builder.toString();
    }

    /**
     * postBody格式接口传输接口，通过POSTBODY形式传递
     */
    public static byte[] postBytes(String url, byte[] content) {
        byte[] result = null;
        HttpURLConnection connection = null;
        InputStreamReader in = null;
        try {
            boolean needSleep = false;
            int sleepTime = 0;
            // Follows the same retry schedule as postForm: up to six attempts with five 2-second
            // pauses.
            while (true) {
                    URL postUrl = new URL(url);
                    connection = (HttpURLConnection) postUrl.openConnection();
                    Log.i("LYSDK", connection.toString());
                    connection.setDoInput(true);
                    connection.setDoOutput(true);
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Charset", "utf-8");
                    DataOutputStream out = new DataOutputStream(connection.getOutputStream());
                    // A null content throws here, and the catch then ends the call with null.
                    out.write(content);
                    out.flush();
                    out.close();
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        // Only the body of a 200 reply is read, and a 200 with an empty body
                        // returns an empty array rather than null.
                        result = readStreamBytes(is);
                        break;
                    } else {
                        Log.e("LYSDK", "post connection failed. code:" + connection.getResponseCode());
                        connection.disconnect();
                        if (++sleepTime > 2) {
                            if (needSleep) {
                                break;
                            }
                            needSleep = true;
                            sleepTime = 0;
                        }
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            // 被中断时放弃重试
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
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    LogUtils.e(e, "EDF", "test log");
                }
            }
        }
        return result;
    }

    /**
     * Copies the stream into memory 100 bytes at a time until read returns -1, then returns every
     * byte read. The stream is left open here.
     */
    public static final byte[] readStreamBytes(InputStream inStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buffer = new byte[100];
        int len;
        while ((len = inStream.read(buffer, 0, 100)) > 0) {
            bos.write(buffer, 0, len);
        }
        return bos.toByteArray();
    }
}
