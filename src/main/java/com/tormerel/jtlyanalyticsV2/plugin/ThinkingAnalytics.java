/*
 * Bridges the host SDK's analytics calls to the ThinkingData SDK through one lazily created
 * singleton. init reads an app id and server URL from local config, builds the shared static
 * ThinkingAnalyticsSDK client and identifies the device by its cached UUID. Tracking methods check
 * isEnable, and they drop the event with a log line while that client is still null. Custom events
 * start from the cached common properties built by ThinkingData and get per-event fields added
 * (login reset, hardware, retained days, money). They are then tracked as normal or first-only
 * events, and some then clear cached account or role values in SDKInfoCache.
 */
package com.tormerel.jtlyanalyticsV2.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import cn.thinkingdata.analytics.TDConfig;
import cn.thinkingdata.analytics.TDFirstEvent;
import cn.thinkingdata.analytics.ThinkingAnalyticsSDK;

import com.tormerel.jtlyanalyticsV2.PropertiesType;
import com.tormerel.jtlyanalyticsV2.utils.AssetsUtil;
import com.tormerel.jtlyanalyticsV2.utils.DebugHelper;
import com.tormerel.jtlyanalyticsV2.utils.hardware.HardwareInfoTools;

import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class ThinkingAnalytics extends AbsAnalytics {

    private final static String TA_APP_ID = "TA_APP_ID";
    private final static String TA_SERVER_URL = "TA_SERVER_URL";

    /**
     * Filled by getParams during init; static, so the last values read are shared by every caller.
     */
    private static String THINKING_DEV_APPID;
    public static String THINKING_SERVER_URL;

    /**
     * Shared client, created only by init when both config values are present; it stays null until
     * then, and each tracking method returns early while it is null.
     */
    private static ThinkingAnalyticsSDK thinkingAnalyticsSDK;
    
    private final static String THINKINGANALYTICS = "THINKINGANALYTICS_ENABLE_CONFIG";

    /**
     * Cached result of the enable-config lookup: 0 means not yet read, 1 enabled, 2 disabled.
     * Setting it back to 0 through setParamsEnableStyle makes the next check read the config
     * again.
     */
    private int paramsEnableStyle = 0;

    private ThinkingAnalytics(){

    }

    /**
     * Holder class: INSTANCE is created the first time getInstance touches it, and class
     * initialisation makes that creation happen once.
     */
    private static class ThinkInstance {
        static final ThinkingAnalytics INSTANCE = new ThinkingAnalytics();
    }


    @Override
    public boolean isSupport() {
        // Reports support only when AssetsUtil.getClass returns a non-null class for the
        // ThinkingData SDK name, so the plugin can be skipped when that library is not packaged.
        String className = "cn.thinkingdata.analytics.ThinkingAnalyticsSDK";
        return AssetsUtil.getClass(className) != null;
    }

    @Override
    public boolean isTurnoff(Context mContext) {
        // Delegates to the cached config flag, so it returns true when the
        // THINKINGANALYTICS_ENABLE_CONFIG entry reads as enabled.
        return getCurrentConfigParamsEnable(mContext);
    }

    protected boolean getCurrentConfigParamsEnable(Context mContext){
        // Only the first call, or the first after a reset to 0, reads the config; later calls
        // reuse the stored 1 or 2.
        if(paramsEnableStyle == 0){
            paramsEnableStyle = getConfigParamsEnable(mContext, THINKINGANALYTICS) ? 1 : 2;
        }
        return paramsEnableStyle == 1;
    }

    @Override
    public String getAnalyticsPluginName() {
        return "ThinkingAnalytics";
    }

    @Override
    protected String getSimpleName() {
        return "ThinkingAnalytics";
    }

    /*
     *根据key获取本地关于ThinkingAnalytics的参数值
     */
    private boolean getParams(Context mContext){
        // Returns true when either value is missing or empty, meaning the client must not be
        // built, so init goes on only on false. Both static fields are overwritten on every call,
        // even with empty values.
        THINKING_DEV_APPID = getParams(mContext,TA_APP_ID);
        THINKING_SERVER_URL = getParams(mContext,TA_SERVER_URL);
        if(TextUtils.isEmpty(THINKING_DEV_APPID)||TextUtils.isEmpty(THINKING_SERVER_URL)){
            return true;
        }
        return false;
    }

    public static ThinkingAnalytics getInstance(){
        return ThinkInstance.INSTANCE;
    }

    @Override
    public void init(Context mContext) {
        if(!isEnable(mContext)){
            //Disable use ThinkingAnalytics
            Log.i("egmc", "isEnable(context)：false = ThinkingData is not enable ");
            return;
        }
        // A missing app id or server URL leaves thinkingAnalyticsSDK null, so later events are
        // logged and dropped rather than sent.
        if(!getParams(mContext)){
                String TA_CONFIG_NAME = mContext.getPackageName();
                // The package name is passed as the config name together with the app id and
                // server URL.
                TDConfig tdConfig = TDConfig.getInstance(mContext, THINKING_DEV_APPID, THINKING_SERVER_URL,TA_CONFIG_NAME);
                thinkingAnalyticsSDK = ThinkingAnalyticsSDK.sharedInstance(tdConfig);
                // logout then identify: the client starts without an account id and with the
                // locally cached UUID as its distinct id; enter_game later sets the account id
                // through login.
                thinkingAnalyticsSDK.logout();
                thinkingAnalyticsSDK.identify(SDKInfoCache.getInstance().getLocalUUID(mContext));
            }
    }

    /**
     * These hooks send nothing here; events reach ThinkingData through doCustomizeEvent,
     * doCustomizeEventByStr and doPropertiesEvent.
     */
    @Override
    public void loginPoint(Context mContext, String loginTy) {
    }

    @Override
    public void registPoint(Context mContext, String regTy) {
    }

    @Override
    public void preOrder(Context mContext, HashMap<String, Object> data) {
    }

    @Override
    public void payPoint(Context mContext, HashMap<String, Object> data) {
    }

    @Override
    public void doPointRole(Context mContext, final String eventName, HashMap<String, Object> data) {
        return;
    }

    @Override
    public void doCustomizeEvent(Context mContext, final String eventName, HashMap<String, Object> data) {
        // An event named activate in any letter case is sent as a first-only event checked against
        // the local UUID, so ThinkingData keeps one per device; every other name is tracked
        // normally.
        if(eventName.equalsIgnoreCase("activate")){
            String uuid = SDKInfoCache.getInstance().getLocalUUID(mContext);
            doCustomizeEvent(mContext,eventName,true,uuid,data);
        }else{
            doCustomizeEvent(mContext,eventName,false,null,data);
        }
    }

    public void doCustomizeEventByStr(Context mContext, final String eventName, String data) {
        // Same routing as the map overload, but the payload is a JSON string parsed by
        // ThinkingData.buildJson.
        if(eventName.equalsIgnoreCase("activate")){
            String uuid = SDKInfoCache.getInstance().getLocalUUID(mContext);
            doCustomizeEventByStr(mContext,eventName,true,uuid,data);
        }else{
            doCustomizeEventByStr(mContext,eventName,false,null,data);
        }
    }

    public void doCustomizeEvent(Context mContext, final String eventName, boolean  isfirstEvent, String  uuid, HashMap<String,Object> data) {
        // Copies the caller's map so the per-event fields added below do not change it; data must
        // not be null, since the HashMap copy constructor throws on null.
        HashMap<String,Object> hashMap = new HashMap<> (data);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData doCustomizeEvent eventName = " +eventName.toString()+" hashMap = "+hashMap);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData doCustomizeEvent" + !isEnable(mContext));

        if (!isEnable(mContext)) {
            //Disable use ThinkingAnalytics
            com.tormerel.jtlyanalyticsV2.utils.Log.i("egmc", "isEnable(context)：false = ThinkingData is not enable ");
            return;
        }
        // Branches on the event name to add or change fields before tracking; names not listed
        // here are sent with only the caller's data and the cached common properties.
        if ("enter_game".equals(eventName)) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK login");
            if (thinkingAnalyticsSDK != null) {
                // Sets the SDK account id to the cached role_id, so later events are tied to the
                // role; nothing happens if init has not built the client.
                thinkingAnalyticsSDK.login(SDKInfoCache.getInstance().getValueByCache(mContext, "role_id"));
            }
        }else if("sdk_login".equals(eventName) || "sdk_register".equals(eventName)){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK sdk_login");
            // sdk_login and sdk_register first clear the cached account values so the common
            // properties built below do not carry the previous account, then add hardware fields.
            resetLoginData();
            addHardwareInfo(hashMap);
        }else if("open_game".equals(eventName)){
            // 启动游戏 统计 retained_day
            long time = getActiveTimestamp(mContext);
            // The first open_game stores today's local midnight, which makes retained_day 0 on
            // that day.
            if (0L == time){
                setActiveTimestamp(mContext);
            }
            long timestamp = getActiveTimestamp(mContext);
            // Guards against a stored value that still reads 0, which would otherwise give the
            // days since the epoch.
            if(timestamp == 0L) return;
            Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            long cur = calendar.getTimeInMillis();
            long day = 1000 * 60 * 60 * 24;
            // Both values are local midnights. A stored midnight two days before today gives 2.
            // Rounding absorbs the hour a daylight-saving change adds to or takes from the gap.
            int retainedDay = (int) Math.round((double) (cur - timestamp) / day);
            hashMap.put("retained_day",retainedDay);
        }else if("sdk_initiated_checkout".equals(eventName) || "sdk_initiated_success".equals(eventName)){
            // charging_money arrives in hundredths and is replaced by the yuan amount, e.g. 648
            // becomes 6.48; a missing or null value gives 0.0.
            double money = handleMoney(hashMap);//元
            hashMap.put("charging_money",money);
        }
        else if("sdk_activate".equals(eventName)){
        	addHardwareInfo(hashMap);
        }

        // Cached common properties go in first and the map entries are copied over them, so a
        // caller key with the same name as a cached one wins.
        JSONObject thingData = getDataJson();
        try {
            // 内容
            for (String key : hashMap.keySet()) {
                thingData.put(key, hashMap.get(key));
            }
        } catch (JSONException e) {
            com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc", "e.printStackTrace ", e);
        }

        if (DebugHelper.getInstance().isDebugOn()) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData = " + thingData.toString());
        }

        if(thinkingAnalyticsSDK == null){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }

        // First-only events carry the UUID as check id when it is non-empty; otherwise
        // TDFirstEvent is sent without one.
        if(isfirstEvent){
            TDFirstEvent first = new TDFirstEvent(eventName,thingData);
            if (!TextUtils.isEmpty(uuid)) {
                first.setFirstCheckId(uuid);
            }
            thinkingAnalyticsSDK.track(first);
        }else{
            thinkingAnalyticsSDK.track(eventName, thingData);
        }
        // Cleanup runs after track so the event just sent still carries the role or account values
        // being cleared.
        if ("switch_roles".equals(eventName)) {
            //切换角色
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK switch_roles");
            // switch_roles drops the account id set at enter_game and then the cached server and
            // role values.
            thinkingAnalyticsSDK.logout();
            clearCacheRoleData();
        }else if("sdk_account_logout".equals(eventName)){
            // sdk_account_logout clears cached account and role values but leaves the SDK's
            // account id in place.
            clearCacheWhenSwitchRole();
        }

    }


    public void doCustomizeEventByStr(Context mContext, final String eventName, boolean  isfirstEvent, String  uuid, String eventData) {
        // Unlike the map overload, no per-event fields are added and no cache cleanup follows; the
        // string must hold a JSON object.
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData doCustomizeEvent eventName = " +eventName.toString()+" eventData = "+eventData);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData doCustomizeEvent" + !isEnable(mContext));
        if (!isEnable(mContext)) {
            //Disable use ThinkingAnalytics
            com.tormerel.jtlyanalyticsV2.utils.Log.i("egmc", "isEnable(context)：false = ThinkingData is not enable ");
            return;
        }
        try {
            // Cached common properties are written after parsing, so they overwrite caller keys of
            // the same name; invalid JSON makes buildJson return null.
            JSONObject thingData =  ThinkingData.buildJson(eventData);
            if (DebugHelper.getInstance().isDebugOn()) {
                com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData = " + thingData.toString());
            }
            if(thinkingAnalyticsSDK == null){
                com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
                return;
            }

            if(isfirstEvent){
                TDFirstEvent first = new TDFirstEvent(eventName,thingData);
                if (!TextUtils.isEmpty(uuid)) {
                    first.setFirstCheckId(uuid);
                }
                thinkingAnalyticsSDK.track(first);
            }else{
                thinkingAnalyticsSDK.track(eventName, thingData);
            }
        } catch (Exception e) {
            com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc", "", e);
        }
    }

    /**
     * Same send and cleanup steps as the tail of the map-based doCustomizeEvent, applied to a
     * ready JSON object.
     */
    private void callTrack(String eventName,JSONObject thingData,boolean  isfirstEvent, String  uuid){
        if (DebugHelper.getInstance().isDebugOn()) {
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "ThinkingData = " + thingData.toString());
        }

        if(thinkingAnalyticsSDK == null){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }

        if(isfirstEvent){
            TDFirstEvent first = new TDFirstEvent(eventName,thingData);
            if (!TextUtils.isEmpty(uuid)) {
                first.setFirstCheckId(uuid);
            }
            thinkingAnalyticsSDK.track(first);
        }else{
            thinkingAnalyticsSDK.track(eventName, thingData);
        }
        if ("switch_roles".equals(eventName)) {
            //切换角色
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK switch_roles");
            thinkingAnalyticsSDK.logout();
            clearCacheRoleData();
        }else if("sdk_account_logout".equals(eventName)){
            clearCacheWhenSwitchRole();
        }

    }

    /**
     * Adds cpu, gpu and screen values from HardwareInfoTools under the event's field names,
     * writing "0" for any empty or missing value; nothing is added if the tool returns null.
     */
    private void addHardwareInfo(HashMap<String,Object> hashMap){
        /*
         * cpu_device_name - CPU名称
         * gpu_device_name - GPU名称
         * screen_resolution - 分辨率
         */
        HashMap<String, String> hardHashMap = HardwareInfoTools.getHardwareInfo();
        if (hardHashMap != null) {
            String cpu_device_name = hardHashMap.get("cpu");
            if(TextUtils.isEmpty(cpu_device_name)){
                cpu_device_name = "0";
            }
            hashMap.put("cpu_device_name", cpu_device_name);
            String gpu_device_name = hardHashMap.get("gpu");
            if(TextUtils.isEmpty(gpu_device_name)){
                gpu_device_name = "0";
            }
            hashMap.put("gpu_device_name", gpu_device_name);
            String screen_resolution = hardHashMap.get("screen");
            if(TextUtils.isEmpty(screen_resolution)){
                screen_resolution = "0";
            }
            hashMap.put("screen_resolution", screen_resolution);
        }
    }

    /**
     * JSON form of addHardwareInfo; a JSONException stops the additions at that key and the object
     * is returned with what was written.
     */
    private JSONObject addHardwareInfoJSON(JSONObject thingData){
        /*
         * cpu_device_name - CPU名称
         * gpu_device_name - GPU名称
         * screen_resolution - 分辨率
         */
        HashMap<String, String> hardHashMap = HardwareInfoTools.getHardwareInfo();
        if (hardHashMap != null) {
            try {
                String cpu_device_name = hardHashMap.get("cpu");
                if (TextUtils.isEmpty(cpu_device_name)) {
                    cpu_device_name = "0";
                }
                thingData.put("cpu_device_name", cpu_device_name);
                String gpu_device_name = hardHashMap.get("gpu");
                if (TextUtils.isEmpty(gpu_device_name)) {
                    gpu_device_name = "0";
                }
                thingData.put("gpu_device_name", gpu_device_name);
                String screen_resolution = hardHashMap.get("screen");
                if (TextUtils.isEmpty(screen_resolution)) {
                    screen_resolution = "0";
                }
                thingData.put("screen_resolution", screen_resolution);
            }catch (JSONException e){
                com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc","addHardwareInfoJSON error = "+e);
            }
        }
        return thingData;
    }

    /**
     * Puts one value and returns the same object so calls can be chained; on a JSONException the
     * error is logged and the object comes back without that key.
     */
    private JSONObject addPropertyToJSON(JSONObject thinkingData,String key,Object value){
        try {
            thinkingData.put(key,value);
        }catch (JSONException e){
            com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc","addPropertyToJSON error = "+e);
        }
        return thinkingData;
    }

    /**
     * A new object is filled from SDKInfoCache on each call, so each event gets the values cached
     * at that moment.
     */
    private JSONObject getDataJson() {
        ThinkingData thinkingData = new ThinkingData();
        return thinkingData.buildJson();
    }

    /**
     * Clears the four account values; clearCacheWhenSwitchRole clears these plus the server and
     * role values, and clearCacheRoleData only the server and role ones.
     */
    private void resetLoginData() {
        SDKInfoCache.getInstance().clearValue("account_id");
        SDKInfoCache.getInstance().clearValue("account_num");
        SDKInfoCache.getInstance().clearValue("channel_account_id");
        SDKInfoCache.getInstance().clearValue("phone");
    }

    private void clearCacheWhenSwitchRole(){
        SDKInfoCache.getInstance().clearValue("account_id");
        SDKInfoCache.getInstance().clearValue("account_num");
        SDKInfoCache.getInstance().clearValue("channel_account_id");
        SDKInfoCache.getInstance().clearValue("phone");
        SDKInfoCache.getInstance().clearValue("server_id");
        SDKInfoCache.getInstance().clearValue("role_id");
        SDKInfoCache.getInstance().clearValue("role_name");
    }

    private void clearCacheRoleData() {
        //清除存储的角色参数
        SDKInfoCache.getInstance().clearValue("server_id");
        SDKInfoCache.getInstance().clearValue("role_id");
        SDKInfoCache.getInstance().clearValue("role_name");
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onPause(Activity activity) {
    }

    /*
     *设置打开游戏时间戳
     */
    public void setActiveTimestamp(Context mContext) {
        // Stores today's local midnight, not the current time, so retained_day counts whole
        // calendar days.
        Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long current = calendar.getTimeInMillis();
        // Kept in the ADID preferences file under Timestamp; getActiveTimestamp returns 0 until
        // this is written.
        SharedPreferences adidPreferences = mContext.getSharedPreferences("ADID",Context.MODE_PRIVATE);
        adidPreferences.edit().putLong("Timestamp", current).apply();
    }

    /*
     * 获取打开游戏时间戳
     */
    public long getActiveTimestamp(Context mContext) {
        SharedPreferences adidPreferences = mContext.getSharedPreferences("ADID",Context.MODE_PRIVATE);
        return adidPreferences.getLong("Timestamp", 0L);
    }

    public double handleMoney(HashMap hashMap){
        double money = 0;
        if(hashMap.containsKey("charging_money")){
            Object o = hashMap.get("charging_money");
            if( o != null){
                // The value must read as an integer: 648 gives 6.48, while text such as 6.48 or an
                // empty string throws NumberFormatException, which is not caught here.
                money = Integer.parseInt(String.valueOf(o))/100.0;
            }
        }
        return money;
    }

    public double handleMoneyJson(JSONObject json){
        double money = 0;
        if(json.has("charging_money")){
            // Same conversion as handleMoney, for a JSON object; opt returns null for a missing
            // key.
            Object o = json.opt("charging_money");
            if( o != null){
                money = Integer.parseInt(String.valueOf(o))/100.0;
            }
        }
        return money;
    }


    public void doPropertiesEvent(Context mContext, PropertiesType actiontype, HashMap<String, Object> data) {

        if (!isEnable(mContext)) {
            //Disable use ThinkingAnalytics
            Log.i("egmc", "isEnable(context)：false = ThinkingData is not enable ");
            return;
        }

        ThinkingData thinkingData = new ThinkingData();
        JSONObject thingData =  thinkingData.buildJson();

        try {
            // 内容
            for (String key : data.keySet()) {
                // Each value is stored as its string form, so 5 becomes "5" and null becomes
                // "null"; the cached common properties are included too.
                thingData.put(key, data.get(key) + "");
            }
        } catch (JSONException e) {
            com.tormerel.jtlyanalyticsV2.utils.Log.e("egmc", "e.printStackTrace ", e);
        }

        if(thinkingAnalyticsSDK == null){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }

        // Only user_add, user_set and user_setOnce reach the SDK; other action types are built and
        // then dropped.
        switch (actiontype) {
            case user_add:
                thinkingAnalyticsSDK.user_add(thingData);
                break;
            case user_set:
                thinkingAnalyticsSDK.user_set(thingData);
                break;
            case user_setOnce:
                thinkingAnalyticsSDK.user_setOnce(thingData);
                break;
            default:
                break;
        }
    }

    public void calibrateTime(long timestamp) {
        if(thinkingAnalyticsSDK == null){
            com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK is null,unsupport thinkingAnalytics");
            return;
        }
        // Calibrates through the SDK's static method, but only once init has built the client.
        ThinkingAnalyticsSDK.calibrateTime(timestamp);
        com.tormerel.jtlyanalyticsV2.utils.Log.d("egmc", "thinkingAnalyticsSDK calibrateTime to " + timestamp);
    }

    public int getParamsEnableStyle() {
        return paramsEnableStyle;
    }

    public void setParamsEnableStyle(int paramsEnableStyle) {
        this.paramsEnableStyle = paramsEnableStyle;
    }
}
