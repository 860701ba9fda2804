// Stand-in for the QQ Connect SDK's UserInfo (not served by any registry). It asks QQ's open API
// (graph.qq.com/user/get_user_info) for the profile of the session's user, with its access token and open id, and
// hands the answer (nickname...) to the listener; an invalid session or a refused token reaches onError.
package com.tencent.connect;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UserInfo {

    private static final String GET_USER_INFO = "https://graph.qq.com/user/get_user_info";

    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(final IUiListener listener) {
        if (token == null || !token.isSessionValid()) {
            answer(listener, new UiError(-1, "QQ session is not valid"));
            return;
        }
        // The query carries only the access token and the open id. QQ's SDK also sends the app id,
        // as oauth_consumer_key, which get_user_info asks for.
        final String url = Uri.parse(GET_USER_INFO).buildUpon().appendQueryParameter("access_token", token.getAccessToken())
                .appendQueryParameter("openid", token.getOpenId()).build().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Object result;
                try {
                    JSONObject profile = new JSONObject(get(url));
                    result = profile.optInt("ret", -1) == 0 ? profile
                            : new UiError(profile.optInt("ret", -1), profile.optString("msg"));
                } catch (Exception e) {
                    result = new UiError(-2, "QQ user info request failed: " + e);
                }
                answer(listener, result);
            }
        }).start();
    }

    private static String get(String url) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** The answer reaches the listener on the main thread, as QQ's SDK gives it. */
    private static void answer(final IUiListener listener, final Object result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result instanceof UiError) {
                    listener.onError((UiError) result);
                } else {
                    listener.onComplete(result);
                }
            }
        });
    }
}
