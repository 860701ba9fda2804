/*
 * Sends a byte payload by HTTP POST, marked as JSON, and returns the response body, retrying on
 * failure and moving between two hosts. httpPostByte opens a fresh connection for each try, writes
 * the payload, and on status 200 reads the body through input2byte. Three failed tries on one host
 * switch the address between Config.HOST and Config.HOST_B for three more tries, with a two-second
 * pause between tries. The static changeServerUrl flag outlives the call, so the next call starts
 * on whichever host the last switch chose.
 */
package com.tormerel.jtlyanalyticsV2.addiction.tool;

import com.tormerel.jtlyanalyticsV2.utils.Config;
import com.tormerel.jtlyanalyticsV2.utils.Log;
import com.tormerel.jtlyanalyticsV2.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class LYHttpUtils {



    // 当前访问的服务器地址[主：false | 备：true ]
    public static boolean changeServerUrl = false;

    /**
     * Returns the response body, or null when all tries fail, the thread is interrupted or an
     * exception escapes. The worst case is six tries, three on the first host and three on the
     * other, with five two-second sleeps, since the last failure breaks before sleeping.
     */
    public static byte[] httpPostByte(String urlStr, byte[] content) {
        byte[] contentByte = null;
        HttpURLConnection connection = null;
        InputStreamReader in = null;
        boolean isChanged = false;
        int failCount = 0;
        try {
            // Start on the server the last call moved to, so that the flag and the address agree.
            if (changeServerUrl) {
                urlStr = urlStr.replace(Config.HOST, Config.HOST_B);
            }
            while (true) {
                URL urladdr = new URL(urlStr);
                connection = (HttpURLConnection) urladdr.openConnection();
                connection.setDoInput(true);
                connection.setDoOutput(true);
                connection.setRequestMethod("POST");
                connection.setRequestProperty("Content-Type", "application/json");
                connection.setRequestProperty("Charset", "utf-8");
                Logger.d("connection = " + connection.toString());

                int code;
                try {
                    DataOutputStream dop = new DataOutputStream(connection.getOutputStream());
                    dop.write(content);
                    dop.flush();
                    dop.close();
                    code = connection.getResponseCode();
                } catch (IOException e) {
                    // An unreachable server counts as a failed try, so the retries and the other server still run.
                    code = -1;
                }
                if (code == HttpURLConnection.HTTP_OK) {
                    // An IOException while reading the body skips the break and goes to the outer
                    // catch, so contentByte stays null.
                    contentByte = input2byte(connection.getInputStream());
                    break;
                } else {
                    Logger.d("post connection failed. code:" + code);
                    connection.disconnect();
                    failCount++;
                    // failCount reaches 3 on the third failure; the switch resets it so the second
                    // host also gets three tries.
                    if (failCount > 2) {
                        if (isChanged) {
                            break;
                        } else {
                            // 重试失败后切换到另一台服务器再试一轮
                            isChanged = true;
                            failCount = 0;
                            if (!changeServerUrl) {
                                changeServerUrl = true;
                                urlStr = urlStr.replace(Config.HOST, Config.HOST_B);
                            } else {
                                changeServerUrl = false;
                                urlStr = urlStr.replace(Config.HOST_B, Config.HOST);
                            }
                        }
                    }
                    try {
                        Thread.sleep(2000);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        // Restores the interrupt flag and gives up with null rather than sleeping
                        // on.
                        contentByte = null;
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.e("egmc", "e.printStackTrace " , e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    Log.e("egmc", "e.printStackTrace " , e);
                }
            }
        }
        return contentByte;
    }

    public static final byte[] input2byte(InputStream inStream)
            throws IOException {
        ByteArrayOutputStream swapStream = new ByteArrayOutputStream();
        byte[] buff = new byte[100];
        int rc = 0;
        // Copies in 100-byte chunks until read signals the end of the stream; a 250-byte body goes
        // through as 100, 100 and 50. The stream is not closed here.
        while ((rc = inStream.read(buff, 0, 100)) > 0) {
            swapStream.write(buff, 0, rc);
        }
        byte[] in2b = swapStream.toByteArray();
        return in2b;
    }
}
