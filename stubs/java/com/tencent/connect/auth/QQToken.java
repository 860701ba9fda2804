// Stand-in for the QQ Connect SDK's QQToken (not served by any registry): the signed-in user's open id and access
// token with its expiry.
package com.tencent.connect.auth;

import android.text.TextUtils;

/**
 * No app id is held in this stub; the QQ Connect SDK's QQToken is built with the app id and hands
 * it out through getAppId.
 */
public class QQToken {

    private String openId;
    private String accessToken;
    private long expiresAt;

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setAccessToken(String accessToken, String expiresInSeconds) {
        this.accessToken = accessToken;
        long seconds = 0;
        try {
            seconds = Long.parseLong(expiresInSeconds);
        } catch (NumberFormatException e) {
            // no usable lifetime: the token counts as expired
        }
        expiresAt = System.currentTimeMillis() + seconds * 1000;
    }

    public String getOpenId() {
        return openId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean isSessionValid() {
        return !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId) && System.currentTimeMillis() < expiresAt;
    }
}
