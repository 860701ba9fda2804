/*
 * Builds the login parameter JSON string from a user id, token and channel id; the user id goes in
 * as a string while the channel id stays numeric.
 */
package com.talrovio.platform.forcmge;

import com.talrovio.android.framework.json.JSONException;
import com.talrovio.android.framework.json.JSONObject;

public class PluginBase {
    public static String assembleLoginParam(long user_id, String cgmeToken, int channelId) {
        JSONObject paramJson = new JSONObject();
        try {
            paramJson.put("userID", String.valueOf(user_id));
            paramJson.put("token", cgmeToken);
            paramJson.put("channel_id", channelId);
        } catch (JSONException e) {
            // A failed put is only printed, so the string returned still holds whatever keys were
            // added before it.
            e.printStackTrace();
        }
        return paramJson.toString();
    }
}
