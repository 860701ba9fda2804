/*
 * Runs the tourist play-time reporting loop: when a countdown started by startTimer finishes, it
 * reports the elapsed seconds and starts the next countdown of Constant.REPORTINTERVAL seconds.
 * Each report response is stored in touristDuration and passed to checkDuration, which calls
 * changeState only for a real-name-verified user not confirmed adult whose server time falls in
 * the limit window. changeState asks the server for the anti-addiction state and, on a non-NORMAL
 * answer or after five failed requests, stops the heartbeat and shows the minor-limit dialog. All
 * of this state is static and shared.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.os.CountDownTimer;
import android.text.TextUtils;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.plugin.antiaddiction.AntiAddictionManager;
import com.torrevan.plugin.antiaddiction.bean.LimitState;
import com.torrevan.plugin.antiaddiction.bean.TouristDuration;
import com.torrevan.plugin.antiaddiction.http.HttpHelper;

import java.util.HashMap;

import org.json.JSONObject;

public class LimitTimer {
    private static CountDownTimer reportTimer = null;
    private static CountDownTimer limitTimer = null;
    /**
     * Each countdown gets about five ticks, e.g. 60 seconds gives 60000 ms with a 12000 ms
     * interval.
     */
    private static int tickDivisor = 5;
    /**
     * Set by onTick and cleared on finish or stop; a new countdown is only created while this is
     * false, so a call during a running countdown returns null.
     */
    private static boolean ticking = false;
    public static boolean limited = false;
    public static boolean queryInProgress = false;
    /**
     * Counts consecutive failed state queries; any finished response resets it to zero.
     */
    private static int requestCount = 0;

    public synchronized static CountDownTimer startTimer(int second) {
        // A zero or negative length starts nothing and returns null.
        if (second > 0) {
            int duration = second * 1000;
            int interval = duration / tickDivisor;
            if (reportTimer == null || !ticking) {
                LogUtils.e("TimerUtils", " startTimer ======== " + duration + " ===interval=== " + interval);
                reportTimer = new CountDownTimer(duration, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!ticking) {
                            ticking = true;
                        }
                    }
                    @Override
                    public void onFinish() {
                        ticking = false;
                        // Reports the seconds of the countdown that just ended, then chains the
                        // next round, so the loop runs until stopTimer cancels it.
                        reportTouristTime(second);
                        startTimer(Constant.REPORTINTERVAL);
                    }
                };
                reportTimer.start();
                return reportTimer;
            }

        }
        return null;
    }

    public static void stopTimer() {
        if (reportTimer != null) {
            reportTimer.cancel();
            ticking = false;
        }
    }
    /**
     * Last play-time figures from the server; HeartbeatTimer also reads its current time as a
     * starting point.
     */
    public static TouristDuration touristDuration;

    public static void onRestore() {
        if (!TextUtils.isEmpty(Constant.USERID)){
            LogUtils.i("EDF","界面恢复，请求服务器查询结果");
            // Reports a full interval on resume so fresh figures come back; nothing is sent
            // without a user id.
            reportTouristTime(Constant.REPORTINTERVAL);
        }
    }
    private static void reportTouristTime(int second) {
        HttpHelper.touristTimeReport(second, new GsonCallback() {
            @Override
            public void onFinish(Object o) {
                String json = (String) o;
                if (!TextUtils.isEmpty(json)) {
                    try {
                        JSONObject jsonObject = new JSONObject(json);
                        // optLong gives 0 for a missing field, and a zero total makes
                        // checkDuration return without action.
                        long curDayDuration = jsonObject.optLong("curDayDuration");
                        long totalDuration = jsonObject.optLong("totalDuration");
                        long serverTime = jsonObject.optLong("currentTime");
                        touristDuration=new TouristDuration(curDayDuration,totalDuration,serverTime);
                        checkDuration(touristDuration);
                    } catch (Exception e) {
                        LogUtils.e(e,"EDF","test log");
                    }
                } else {
                    LogUtils.e("EDF","touristTimeReport 返回结果为null");
                }
            }

            @Override
            public void onFailure(Object o) {
                String e = (String) o;
                if (!TextUtils.isEmpty(e)) {
                    LogUtils.e("EDF","touristTimeReport onFailure 上报失败,e=="+e);
                }
                // With no user, or with a user confirmed adult by both flags, a failed report is
                // ignored; otherwise it is treated as a limit check with all-zero figures.
                if (Constant.USERID==null){
                    return;
                }
                if (Constant.isAdult&&Constant.isParentSetAdult){
                    return;
                }
                LogUtils.e("EDF","touristTimeReport 返回失败。");
                changeState(new TouristDuration(0,0,0));
            }
        });
    }
    private static void checkDuration(TouristDuration td) {
        LogUtils.e("TimerUtils", " TouristDuration ======getTotalDuration== " + td.getTotalDuration() +
                " ===getCurDayDuration=== " + td.getCurDayDuration()+
                "===getCurrentTime===" + td.getCurrentTime());
        if (!Constant.GAMETIMELIMIT) {//时长控制未开启不做任何操作
            return;
        }
        if (td.getTotalDuration() == 0) {
            return;
        }
        if (AntiAddictionManager.getInstance().getRealNameInfo() == null) {
            return;
        }
        String realNameStatus = AntiAddictionManager.getInstance().getRealNameInfo().getRealNameStatus();
        // Continues only when the status is NPPA_SUC or THIRD_SUC; any other or empty status
        // returns.
        if (!(!TextUtils.isEmpty(realNameStatus) && "NPPA_SUC".equals(realNameStatus) || "THIRD_SUC".equals(realNameStatus))) {
            return;
        }
        if(Constant.isAdult&&Constant.isParentSetAdult){
            return;
        }
        // Uses the server time from the report, not the device clock.
        if(CommonUtils.isInLimitTime(td.getCurrentTime())){
            changeState(td);
        }

    }

    public static void changeState(TouristDuration td) {
        EdfSLSUtils.minor_limit_time_start(Constant.CONTEXT,new HashMap<>());
        LogUtils.i("EDF","requestTime=="+requestCount);
        // Example: five requests failing in a row raise the count to 5, so the sixth call skips
        // the server, shows the limit dialog and resets the count. Only a user with both adult
        // flags set is exempt.
        if (requestCount>=5 &&
                (!Constant.isAdult||!Constant.isParentSetAdult)){
            LogUtils.i("EDF","changeState 请求次数大于等于5次，直接下线....");
            AntiAddictionManager.getInstance().stopHeartReport();
            DialogLauncher.showChildLimit(Constant.CONTEXT, 1);
            requestCount = 0;
            EdfSLSUtils.minor_limit_fail_exceed(Constant.CONTEXT,new HashMap<>());
            return;
        }

        // Allows only one query at a time. The flag is cleared on a NORMAL result, on an answer
        // without data or on failure. After a limit result it stays set and later calls return here.
        if (queryInProgress) {
            LogUtils.i("EDF","changeState 是否下线查询进行中,其他请求触发跳过....");
            return;
        } else {
            queryInProgress = true;
        }

        try {
            HashMap<String, Object> map = new HashMap<>();
            map.put("user_id", Constant.USERID);
            EdfSLSUtils.minor_play_in_limit_time(Constant.CONTEXT,map);
        } catch (Exception e) {
            LogUtils.e(e,"EDF", "Exception");
        }
        HttpHelper.AntiStateChange(Constant.CONTEXT, td,new GsonCallback<ResultBean<LimitState>>() {
            @Override
            public void onFinish(ResultBean<LimitState> bean) {
                requestCount = 0;
                
                HashMap<String, Object> map = new HashMap<>();
                if (bean.getData() != null) {
                    // Any state other than NORMAL counts as limited, and the source is kept for
                    // later use.
                    if (!"NORMAL".equals(bean.getData().getAntiAddictState())) {
                        Constant.ANTIADDICT_SOURCE_Login = bean.getData().getAntiAddictSource();
                        LogUtils.i("EDF","AntiStateChange ANTIADDICT_SOURCE_Login=="+Constant.ANTIADDICT_SOURCE_Login);
                        map.put("isLimit", true);

                        AntiAddictionManager.getInstance().stopHeartReport();
                        DialogLauncher.showChildLimit(Constant.CONTEXT, 1);
                    } else {
                        queryInProgress = false;
                        map.put("isLimit", false);
                    }
                    EdfSLSUtils.minor_limit_time_success(Constant.CONTEXT,map);
                } else {
                    // An answer without data clears the flag but records no success event.
                    queryInProgress = false;
                }
                
            }

            @Override
            public void onFailure(ResultBean<LimitState> bean) {
                LogUtils.e("EDF","AntiStateChange 服务器异常。requestTime=="+requestCount);
                queryInProgress = false;
                // Each failure adds one toward the forced limit checked at the top.
                requestCount += 1;
                // The failure callback may receive null, in which case no failure event is logged.
                if (bean!=null){
                    LogUtils.e("changeState: " + "code= "+bean.getCode()+",msg= "+bean.getMsg() );
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("code", bean.getCode());
                    result.put("msg", bean.getMsg());
                    EdfSLSUtils.minor_limit_time_fail(Constant.CONTEXT,result);

                }
            }
        });

    }

}
