/*
 * Holds the real-name settings and tip texts received from the server. parseRealNameConfig copies
 * the config bean into the static Constant fields that the timers and checks read, and
 * parseRealNameText writes each tip text into a private SharedPreferences file under a fixed key.
 * switchCode later picks one of those keys by recharge-limit code, taking the parent-set variant
 * when the pay source is 1, and fills its placeholders. Until parseRealNameText has run, lookups
 * of listed keys return null.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;

public class ParseTextUtils {

    /**
     * Set by switchCode to 1 through 5 for codes 4406 through 4410; any other code leaves the
     * previous value in place.
     */
    public static int limitType = 0;
    /**
     * Name of the SharedPreferences file, not a key inside it.
     */
    private static final String REALNAMETEXT = "reName";
    private static RealNameTextBean sRealNameTextBean;

    public static void parseRealNameConfig(RealNameConfigBean bean) {
        // Each call overwrites every one of these Constant fields with the bean's values.
        Constant.GAMETIMELIMIT = bean.isOpenGameTimeLimit();
        Constant.NEEDLOGINAUTH = bean.isOpenLoginRealName();
        Constant.NEEDPAYAUTH = bean.isOpenChargeRealName();
        Constant.RESTTOURISTLIMIT = bean.isResetNoAuthLimit();
        Constant.AUTHTIPSTIME = bean.getPreTipsGameTime();
        Constant.NONAGELIMITTIME = bean.getMinorLimitGameTime();
        Constant.NONAGEPROHIBITTIME = bean.getMinorAntiAddictionTime();
        Constant.AUTHURL = bean.getRealNamePageUrl();
        // LimitTimer uses this as the countdown length in seconds between reports.
        Constant.REPORTINTERVAL = bean.getReportingInterval();
        Constant.UNAUTHLIMITTIME = bean.getNoAuthLimitGameTime();
        Constant.FLOATINTERVAL = bean.getShowFloatInterval();
        Constant.TOURISTTIPSSHOW = bean.isOpenShowFloat();
        Constant.GAME_TIME_LIMIT_TYPE = bean.getGameTimeLimitType();
        LogUtils.e("TimerUtils", " TimerUtils details ==== " + bean.toString());
    }

    public static void parseRealNameText(Context context, String version, RealNameTextBean textBean) {
        // Kept only in memory for this process and returned by getsRealNameTextBean; switchCode
        // reads the stored copy instead.
        sRealNameTextBean = textBean;
        // apply() updates the in-memory preferences at once and writes to disk in the background;
        // the version string is stored beside the texts, and clear() removes both.
        getSp(context)
                .edit()
                .putString("version", version)
                .putString("ChargeLimitTip", textBean.getChargeLimitTip())
                .putString("ChargeLimitTipsAge12_16Single", textBean.getChargeLimitTipsAge12_16Single())
                .putString("ChargeLimitTipsAge12_16Month", textBean.getChargeLimitTipsAge12_16Month())
                .putString("ChargeLimitTipsAge16_18Month", textBean.getChargeLimitTipsAge16_18Month())
                .putString("ChargeLimitTipsAge16_18Single", textBean.getChargeLimitTipsAge16_18Single())
                .putString("ChargeLimitTipsNoRealName", textBean.getChargeLimitTipsNoRealName())
                .putString("ChargeLimitTipsUnder12Age", textBean.getChargeLimitTipsUnder12Age())
                .putString("NoRealNameTips", textBean.getNoRealNameTips())
                .putString("NoRealNameTipsExpires", textBean.getNoRealNameTipsExpires())
                .putString("NoRealNameTipsRemaining10Minutes", textBean.getNoRealNameTipsRemaining10Minutes())
                .putString("RealNameTips", textBean.getRealNameTips())
                .putString("RealNameTipsUnderAge", textBean.getRealNameTipsUnderAge())
                .putString("UnderAgeExpires", textBean.getUnderAgeExpires())
                .putString("agreement", textBean.getAgreement())
                .putString("UnderAgeNonGameHours", textBean.getUnderAgeNonGameHours())
                .putString("ParentLimitTipsLoginLimit",textBean.getParentLimitTipsLoginLimit())
                .putString("ParentLimitTipsLoginUnderAge",textBean.getParentLimitTipsLoginUnderAge())
                .putString("ParentLimitTipsChargeUnder12Age",textBean.getParentLimitTipsChargeUnder12Age())
                .putString("ParentLimitTipsChargeAge12_16Single",textBean.getParentLimitTipsChargeAge12_16Single())
                .putString("ParentLimitTipsChargeAge16_18Single",textBean.getParentLimitTipsChargeAge16_18Single())
                .putString("ParentLimitTipsChargeAge12_16Month",textBean.getParentLimitTipsChargeAge12_16Month())
                .putString("ParentLimitTipsChargeAge16_18Month",textBean.getParentLimitTipsChargeAge16_18Month())
                .apply();

    }

    /**
     * Maps a recharge-limit code to its stored tip text. Code 4405 only shows a notice, needs
     * context to be an Activity, and returns "". Codes not listed also return "". A listed code
     * whose text is not stored yet returns null.
     */
    public static String switchCode(Context context, int code, int monthMoneyLimit) {
        String str = "";
        switch (code) {
            case 4405:
                DialogLauncher.showNotice((Activity) context, 2);
                break;
            case 4406:
                // True only when the pay source is non-null and equals 1, so null counts as not
                // parent-set; each code below repeats this test.
                Boolean isParent = Constant.ANTIADDICT_SOURCE_Pay==null ? false : 1 == Constant.ANTIADDICT_SOURCE_Pay ? true : false;
                String code_4406;
                if(isParent){
                    code_4406 = "ParentLimitTipsChargeUnder12Age";

                }else{
                    code_4406 = "ChargeLimitTipsUnder12Age";
                }
                str = getRealnametext(context, code_4406);
                limitType = 1;
                break;
            case 4407:
                Boolean isParent407 = Constant.ANTIADDICT_SOURCE_Pay==null ? false : 1 == Constant.ANTIADDICT_SOURCE_Pay ? true : false;
                String code_4407;
                if(isParent407){
                    code_4407 = "ParentLimitTipsChargeAge12_16Single";

                }else{
                    code_4407 = "ChargeLimitTipsAge12_16Single";
                }
                str = getRealnametext(context, code_4407);
                limitType = 2;

                break;
            case 4408:
                Boolean isParent408 = Constant.ANTIADDICT_SOURCE_Pay==null ? false : 1 == Constant.ANTIADDICT_SOURCE_Pay ? true : false;
                String code_4408;
                if(isParent408){
                    code_4408 = "ParentLimitTipsChargeAge16_18Single";

                }else{
                    code_4408 = "ChargeLimitTipsAge16_18Single";
                }
                str = getRealnametext(context, code_4408);
                limitType = 3;

                break;
            case 4409:
                Boolean isParent409 = Constant.ANTIADDICT_SOURCE_Pay==null ? false : 1 == Constant.ANTIADDICT_SOURCE_Pay ? true : false;
                String code_4409;
                if(isParent409){
                    code_4409 = "ParentLimitTipsChargeAge12_16Month";

                }else{
                    code_4409 = "ChargeLimitTipsAge12_16Month";
                }
                str = getRealnametext(context, code_4409);
                limitType = 4;

                break;
            case 4410:
                Boolean isParent410 = Constant.ANTIADDICT_SOURCE_Pay==null ? false : 1 == Constant.ANTIADDICT_SOURCE_Pay ? true : false;
                String code_4410;
                if(isParent410){
                    code_4410 = "ParentLimitTipsChargeAge16_18Month";

                }else{
                    code_4410 = "ChargeLimitTipsAge16_18Month";
                }
                str = getRealnametext(context, code_4410);
                limitType = 5;

                break;
        }
        // Prefixes every occurrence of the placeholder with an https scheme.
        if (str != null && str.contains("minorRechargeLimitDesc")) {
            str = str.replace("minorRechargeLimitDesc","https://minorRechargeLimitDesc");
        }
        // Filled only for a non-negative limit, e.g. 400 turns "${monthMoney}" into "400"; a
        // negative value leaves the placeholder in the text.
        if (str != null && str.contains("${monthMoney}")&&monthMoneyLimit>-1) {
            str = str.replace("${monthMoney}", String.valueOf(monthMoneyLimit));
        }
        return str;
    }

    public static String getRealnametext(Context context, String type) {
        // Returns null for a key never written or removed by clear().
        return getSp(context).getString(type, null);
    }

    private static SharedPreferences getSp(Context context) {
        // Goes through the application context, so any Context works and every caller shares the
        // same file.
        return context.getApplicationContext().getSharedPreferences(REALNAMETEXT, Context.MODE_PRIVATE);
    }

    public static void clear(Context context) {
        // Removes all stored texts and the version but leaves sRealNameTextBean as it was.
        getSp(context).edit().clear().apply();
    }

    /**
     * Null until parseRealNameText has run in this process; texts stored in earlier runs are not
     * loaded back into it.
     */
    public static RealNameTextBean getsRealNameTextBean() {
        return sRealNameTextBean;
    }
}
