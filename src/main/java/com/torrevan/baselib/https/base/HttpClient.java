/*
 * Sends HTTP requests described by a Request over HttpURLConnection and returns the response body
 * as a String. postEncrypted, postPlain and get each open a connection through openConnection or
 * openPostConnection, which set 8-second timeouts, the method and the request's headers through
 * applyHeaders. The POST methods then write a body, and all three read the status code and report
 * the elapsed time through LogUtils. Bodies are drained with readBytes; status 200 yields the
 * body, while 429, other statuses and timeouts yield JSON from buildErrorJson (get returns a 429
 * body as is), and other exceptions are logged and give null. The class holds no state, so calls
 * are independent.
 */
package com.torrevan.baselib.https.base;

import com.tormerel.jtlyanalyticsV2.addiction.tool.SEForReport;
import com.torrevan.baselib.https.core.AppException;
import com.torrevan.baselib.https.core.Request;
import com.torrevan.baselib.log.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClient {

    /**
     * Sends the request body encrypted and returns the decrypted response.
     * A 429 response is turned into an error JSON from its body, any other
     * non-200 status into error code 9001, a timeout into 9007.
     * Returns null on other failures.
     *
     * @param request the request to send
     * @return the response text or an error JSON
     */
    public static String postEncrypted(Request request) {
        // in and out are declared outside the try so the finally block can close whatever was
        // opened, even when an exception interrupts the steps midway.
        InputStream in = null;
        OutputStream out = null;
        // Stays null unless a status branch or the timeout handler sets it, which is how every
        // other caught exception ends as a null return.
        String jsonResult = null;
        try {
            URL url = new URL(request.getUrl());
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getParams());
            // The method comes from request.getRequestType(), not a fixed POST, and any headers from
            // request.getHeaders() are added before Content-Type.
            HttpURLConnection web_server_connection = openConnection(request);
            web_server_connection.setDoOutput(true);

            // addRequestProperty appends rather than replaces, so a Content-Type already in
            // request.getHeaders() is sent as a second value.
            web_server_connection.addRequestProperty(
                    "Content-Type", "application/json; charset=utf-8");

            out = web_server_connection.getOutputStream();
            // The params pass through SEForReport.DO_ENCRYPT, and those bytes, not the params
            // text, form the body.
            out.write(SEForReport.DO_ENCRYPT(request.getParams()));
            // Checked after the body is written but before flush and the wait for a response; if
            // it throws AppException, the catch below logs it and null is returned without reading
            // any response.
            request.checkCancelled();
            out.flush();
            out.close();
            // The timer starts after the body is closed, so the reported time covers the wait
            // inside getResponseCode, not writing the body.
            long s = System.currentTimeMillis();
            int responseCode = web_server_connection.getResponseCode();
            LogUtils.i("responese  =" + (System.currentTimeMillis() - s) + " api = " + url.getPath() + " code= " + responseCode);
            LogUtils.reportApiResponseTime(request.getContext(), System.currentTimeMillis() - s, url.getPath(), responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = web_server_connection.getInputStream();
                // The 200 body is read fully and then passed through SEForReport.DO_DECRYPT; if
                // readBytes returns null or that call throws, the generic catch leaves the result
                // null.
                jsonResult = SEForReport.DO_DECRYPT(readBytes(in));
                in.close();

                LogUtils.i("EDF_SDK", "POST HttpResult\uff1a" + jsonResult);
            } else if (responseCode == 429) {
                in = web_server_connection.getErrorStream();
                String errorStr = new String(readBytes(in));
                JSONObject jsonObject = new JSONObject(errorStr);
                int errorCode = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                in.close();
                jsonResult = buildErrorJson(errorCode, message);
            } else {
                // Any other status, e.g. 500, gives a JSON object with code 9001 and msg "http
                // status 500".
                jsonResult = buildErrorJson(9001, "http status " + responseCode);
            }
        } catch (SocketTimeoutException e) {
            LogUtils.e("EDF", "timeout==" + e.getMessage());
            jsonResult = buildErrorJson(9007, "Time Out");
        } catch (ProtocolException e) {
            LogUtils.e(e, "EDF", "test log ProtocolException ");
        } catch (MalformedURLException e) {
            LogUtils.e(e, "EDF", "test log MalformedURLException ");
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log IOException ");
        } catch (AppException e) {
            LogUtils.e(e, "EDF", "test log AppException ");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log Exception ");
        } finally {
            // Closing again here releases streams when an exception skipped the explicit close
            // calls; closing an already closed stream does not throw.
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log ");
            }
        }
        return jsonResult;
    }

    /**
     * Sends the request body as plain text with POST and returns the response.
     * A 429 response is turned into an error JSON from its body, any other
     * non-200 status into error code 9001, a timeout into 9007.
     * Returns null on other failures.
     *
     * @param request the request to send
     * @return the response text or an error JSON
     */
    public static String postPlain(Request request) {
        InputStream in = null;
        OutputStream out = null;
        String jsonResult = null;
        try {
            URL url = new URL(request.getUrl());
            LogUtils.d("URL == " + request.getUrl() + " Body====" + request.getParams());
            // openPostConnection forces POST and already enables output, unlike the openConnection
            // path that postEncrypted uses.
            HttpURLConnection web_server_connection = openPostConnection(request);
            web_server_connection.addRequestProperty(
                    "Content-Type", "application/json; charset=utf-8");
            out = web_server_connection.getOutputStream();
            // getBytes() here and new String(...) below use the platform default charset.
            out.write(request.getParams().getBytes());
            request.checkCancelled();
            out.flush();
            out.close();
            long s = System.currentTimeMillis();
            int responseCode = web_server_connection.getResponseCode();
            LogUtils.reportApiResponseTime(request.getContext(), System.currentTimeMillis() - s, url.getPath(), responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = web_server_connection.getInputStream();
                jsonResult = new String(readBytes(in));
                in.close();
                LogUtils.i("EDF_SDK", "POST HttpResult\uff1a" + jsonResult);
            } else if (responseCode == 429) {
                in = web_server_connection.getErrorStream();
                String errorStr = new String(readBytes(in));
                JSONObject jsonObject = new JSONObject(errorStr);
                int errorCode = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                in.close();
                jsonResult = buildErrorJson(errorCode, message);
            } else {
                jsonResult = buildErrorJson(9001, "http status " + responseCode);
            }
        } catch (SocketTimeoutException e) {
            jsonResult = buildErrorJson(9007, "Time Out");
        } catch (ProtocolException e) {
            LogUtils.e(e, "EDF", "test log ProtocolException ");
        } catch (MalformedURLException e) {
            LogUtils.e(e, "EDF", "test log MalformedURLException ");
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log IOException ");
        } catch (AppException e) {
            LogUtils.e(e, "EDF", "test log AppException ");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log ");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log ");
            }
        }
        return jsonResult;
    }

    /**
     * Performs the request without a body and returns the response text.
     * A 429 response returns its body, any other non-200 status error code
     * 9001, a timeout 9007. Returns null on other failures.
     *
     * @param request the request to send
     * @return the response text or an error JSON
     */
    public static String get(Request request) {
        InputStream in = null;
        String jsonResult = null;
        ByteArrayOutputStream baos = null;
        try {
            URL url = new URL(request.getUrl());
            // No body is written and output is not enabled, and the method comes from
            // request.getRequestType(), so this runs whatever type the request holds.
            HttpURLConnection web_server_connection = openConnection(request);
            long s = System.currentTimeMillis();
            // With no earlier call that connects, getResponseCode opens the connection and sends
            // the request, so the measured time includes connecting.
            int responseCode = web_server_connection.getResponseCode();
            LogUtils.i("EDF_SDK", "GET status\uff1a" + responseCode);
            LogUtils.reportApiResponseTime(request.getContext(), System.currentTimeMillis() - s, url.getPath(), responseCode);
            if (responseCode == HttpURLConnection.HTTP_OK) {
                in = web_server_connection.getInputStream();
                jsonResult = new String(readBytes(in));
                in.close();
                LogUtils.i("EDF_SDK", "GET HttpResult\uff1a" + jsonResult);
            } else if (responseCode == 429) {
                in = web_server_connection.getErrorStream();
                jsonResult = new String(readBytes(in));
                in.close();
            } else {
                jsonResult = buildErrorJson(9001, "http status " + responseCode);
            }
        } catch (SocketTimeoutException e) {
            jsonResult = buildErrorJson(9007, "Time Out");
        } catch (ProtocolException e) {
            LogUtils.e(e, "EDF", "test log ProtocolException ");
        } catch (MalformedURLException e) {
            LogUtils.e(e, "EDF", "test log MalformedURLException ");
        } catch (IOException e) {
            // There is no AppException catch here; any other exception, including a null from
            // readBytes handed to new String, falls to the generic catch and yields null.
            LogUtils.e(e, "EDF", "test log IOException ");
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "test log ");
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log ");
            }
        }

        return jsonResult;
    }

    public static HttpURLConnection openConnection(Request request) throws IOException {
        HttpURLConnection web_server_connection;
        URL url = new URL(request.getUrl());
        web_server_connection = (HttpURLConnection) url.openConnection();
        web_server_connection.setUseCaches(false);
        // Both limits are in milliseconds; either expiring raises SocketTimeoutException, which
        // the public methods turn into the 9007 error JSON.
        web_server_connection.setConnectTimeout(8000);
        web_server_connection.setReadTimeout(8000);
        // The enum constant's name becomes the method string, so it must be a method
        // HttpURLConnection accepts or a ProtocolException is thrown.
        web_server_connection.setRequestMethod(request.getRequestType().name());
        if (!(request.getHeaders() == null || request.getHeaders().size() == 0)) {
            applyHeaders(web_server_connection, request.getHeaders());
        }
        return web_server_connection;
    }

    public static HttpURLConnection openPostConnection(Request request) throws IOException {
        HttpURLConnection web_server_connection;
        URL url = new URL(request.getUrl());
        web_server_connection = (HttpURLConnection) url.openConnection();
        web_server_connection.setUseCaches(false);
        web_server_connection.setConnectTimeout(8000);
        web_server_connection.setReadTimeout(8000);
        // Always POST, whatever request.getRequestType() holds.
        web_server_connection.setRequestMethod("POST");
        // Output is enabled here, so callers can call getOutputStream directly.
        web_server_connection.setDoOutput(true);
        if (!(request.getHeaders() == null || request.getHeaders().size() == 0)) {
            applyHeaders(web_server_connection, request.getHeaders());
        }
        return web_server_connection;
    }


    /**
     * Adds every entry of the map as a request header.
     *
     * @param conn        the connection
     * @param headers the headers to add
     */
    private static void applyHeaders(HttpURLConnection conn,
                                     Map<String, String> headers) {
        // A null or empty map leaves the connection unchanged, so callers may pass either.
        if (headers == null || headers.size() == 0) {
            return;
        }
        // Each entry is added, not set, so a key already present on the connection gets a second
        // value.
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            conn.addRequestProperty(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Reads the whole stream into a byte array.
     *
     * @param inStream the stream to read
     * @return the bytes read, or null if reading failed
     */
    public static final byte[] readBytes(InputStream inStream) {
        ByteArrayOutputStream bops = new ByteArrayOutputStream();
        int data = -1;
        // Reads in chunks of at most 100 bytes; e.g. a 250-byte stream is read as 100, 100 and 50,
        // then read returns -1 and the loop stops.
        byte[] b = new byte[100];
        try {
            // read with a length of 100 blocks until at least one byte arrives or returns -1 at
            // end of stream, so the test ends the loop only at end of stream.
            while ((data = inStream.read(b, 0, 100)) > 0) {
                bops.write(b, 0, data);
            }
            return bops.toByteArray();
        } catch (IOException e) {
            LogUtils.e(e, "EDF", "test log IOException");
            return null;
        } finally {
            try {
                if (bops != null) {
                    bops.close();
                }
            } catch (Exception e) {
                LogUtils.e(e, "EDF", "test log ");
            }
        }
    }

    private static String buildErrorJson(int errorCode, String message) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The result has the two keys code and msg; e.g. (9007, "Time Out") gives an object
            // with code 9007 and msg "Time Out".
            jsonObject.put("code", errorCode);
            jsonObject.put("msg", message);
        } catch (JSONException e) {
            LogUtils.e(e, "EDF", "test log ");
        }
        return jsonObject.toString();
    }
}
