/*
 * Builds the JSON property object for ThinkingData events from values cached in SDKInfoCache,
 * using the context held in Point.mContext. buildJson() starts from an empty object, while
 * buildJson(String) parses the caller's JSON and then writes the cached values on top. Both go
 * through addAllKeytoJSON, which reads a fixed list of device, app, account and role keys.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingData implements JsonParseInterface {
    @Override
    public JSONObject buildJson() {
        // A JSONException stops filling at that key and the partly filled object is returned.
        JSONObject thingData = new JSONObject();
        Context mContext = Point.mContext;
        try{
            addAllKeytoJSON(mContext, thingData);
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return thingData;
    }

    public static JSONObject buildJson(String data){
        JSONObject thingData = null;
        Context mContext = Point.mContext;
        try{
            // If the string is not valid JSON, thingData stays null and null is returned; the
            // cached keys are put after parsing and replace caller keys with the same names.
            thingData = new JSONObject(data);
            addAllKeytoJSON( mContext,thingData);
        } catch (JSONException e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return thingData;
    }

    private static void addAllKeytoJSON(Context mContext,JSONObject thingData) throws JSONException {
        // Keys are written in this order and a later put of the same key replaces the earlier one;
        // empty cache values add nothing, so an event carries only the fields that have values.
        addKeyToJson(mContext,thingData,"session_id");
        addKeyToJson(mContext,thingData,"channel_sort_id");
        addKeyToJson(mContext,thingData,"package_name");
        addKeyToJson(mContext,thingData,"subpackage_id");
        addKeyToJson(mContext,thingData,"ad_extend_id");
        addKeyToJson(mContext,thingData,"idfa");
        addKeyToJson(mContext,thingData,"idfv");
        addKeyToJson(mContext,thingData,"imei");
        addKeyToJson(mContext,thingData,"oaid");
        addKeyToJson(mContext,thingData,"android_id");
        addKeyToJson(mContext,thingData,"imsi");
        addKeyToJson(mContext,thingData,"uuid");
        addKeyToJson(mContext,thingData,"channel_id");
        addKeyToJson(mContext,thingData,"ad_id");
        addKeyToJson(mContext,thingData,"app_instance_id");
        addKeyToJson(mContext,thingData,"appsflyer_id");

        addKeyToJson(mContext,thingData,"sdk_server_type");
        addKeyToJson(mContext,thingData,"sdk_package_type");
        addKeyToJson(mContext,thingData,"sdk_ui_type");
        addKeyToJson(mContext,thingData,"sdk_version");
        addKeyToJson(mContext,thingData,"sdk_build");
        addKeyToJson(mContext,thingData,"app_version");
        addKeyToJson(mContext,thingData,"app_build");
        addKeyToJson(mContext,thingData,"os_version");
        addKeyToJson(mContext,thingData,"app_version");
        addKeyToJson(mContext,thingData,"platform_type");
        addKeyToJson(mContext,thingData,"device_model");
        addKeyToJson(mContext,thingData,"user_agent");

        addKeyToJson(mContext,thingData,"account_id");
        addKeyToJson(mContext,thingData,"account_num");
        addKeyToJson(mContext,thingData,"channel_account_id");
        addKeyToJson(mContext,thingData,"phone");

        addKeyToJson(mContext,thingData,"server_id");
        addKeyToJson(mContext,thingData,"server_name");
        addKeyToJson(mContext,thingData,"role_id");
        addKeyToJson(mContext,thingData,"role_name");

        addKeyToJson(mContext,thingData,"is_simulator");

        addKeyToJson(mContext,thingData,"sdk_analysis_version");
        addKeyToJson(mContext,thingData,"sdk_analysis_build");
    }

    private static void addKeyToJson(Context mContext,JSONObject object,String key)throws JSONException {
        String value = SDKInfoCache.getInstance().getValueByCache(mContext,key);
        if(!TextUtils.isEmpty(value)){
            object.put(key,value);
        }
        // subpackage_id is also put when the cached value is empty, so an empty string is stored;
        // with a null value Android's JSONObject removes the key instead.
        if("subpackage_id".equals(key))
            object.put(key,value);
    }
    /**
     * Returns null, as does getShortName, and parseJson does nothing, so this class only builds
     * JSON.
     */
    @Override
    public String getDataType() {
        return null;
    }

    @Override
    public void parseJson(JSONObject jsonObject) {

    }

    @Override
    public String getShortName() {
        return null;
    }
}
