/*
 * Runs the real-name and play-time checks for a logged-in user through one process-wide instance.
 * init parses the text configuration and compares the remote version with the locally stored one.
 * antiStart copies the login parameters and the parsed real-name JSON into static Constant fields,
 * then either opens a limit dialog or reports a result code to the AntiCallBack. The heartbeat and
 * play-time tracking methods depend on the Constant.USERID and adult flags that antiStart sets, so
 * setAntiCallBack and antiStart come first. The heartbeat timer and tracker live in instance
 * fields and are torn down by clear, which also resets Constant.
 */
package com.torrevan.plugin.antiaddiction;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.plugin.antiaddiction.bean.InitBean;
import com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean;
import com.torrevan.plugin.antiaddiction.http.HttpHelper;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.Constant;
import com.torrevan.plugin.antiaddiction.util.DialogLauncher;
import com.torrevan.plugin.antiaddiction.util.HeartbeatTimer;
import com.torrevan.plugin.antiaddiction.util.LimitTimer;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;
import com.torrevan.plugin.antiaddiction.view.TimeLimitPayDialog;

public class AntiAddictionManager {
    /**
     * Result code that init passes to InitCallBack.state when the stored text version matches the
     * remote one.
     */
    public static final int INIT_SUCCESS = 0;
    public static final int INIT_FAIL=1;//无实名认证接入要求

    /**
     * Last real-name record parsed by antiStart; setRealNameInfo can also replace it from outside.
     */
    private InitBean realNameInfo;

    /**
     * Callback stored by timeLimitPayTips so other classes can fetch it through
     * getTimeLimitPayCallBack.
     */
    private AntiCallBack mTimeLimitPayCallBack;

    /**
     * Static, so the configuration parsed by the latest init call replaces any earlier one for
     * every caller.
     */
    private static RealNameConfigBean realNameConfigBean;
    /**
     * Receives the login result codes 200 and 207 from antiStart; antiStart returns early when it
     * is null.
     */
    private AntiCallBack listener;

    private RealNameQueryResultCallBack mQueryResultCallBack;

    private RealNameInfoChangeCallBack mInfoChangeCallBack;

    private InitCallBack initCallBack;

    /**
     * Heartbeat countdown returned by LimitTimer.startTimer; null means none is running, which
     * createHeartReport and resumeHeartReport check so that a second one is not started.
     */
    private CountDownTimer timer;//心跳

    /**
     * Created only for minors or for users whose parent explicitly set adult to false.
     */
    private HeartbeatTimer timeTracker;


    /**
     * Holder-class idiom: the JVM creates the instance when AntiInstance is first loaded, which
     * happens on the first getInstance call.
     */
    public static AntiAddictionManager getInstance() {
        return AntiInstance.INSTANCE;
    }

    public void setRealNameInfo(InitBean realNameInfo) {
        this.realNameInfo = realNameInfo;
    }

    public InitBean getRealNameInfo() {
        return realNameInfo;
    }

    /**
     * Private so that getInstance is the only way to reach the manager.
     */
    private AntiAddictionManager() {
    }

    /**
     * 初始化实名认证申办方信息配置.
     */
    public boolean init(Context context, String textConfig, String remoteVersion,InitCallBack callBack){


        // Returns false only when both the remote and the local version are empty; otherwise it
        // returns true and either answers the callback at once or passes it to
        // HttpHelper.getGlobalTextMessage when the versions differ.
        Constant.APP_PACKAGE_NAME = context.getPackageName();

        // textConfig is parsed on every call, even when the method then returns false; Gson yields
        // null for an empty or null string, and that null is what parseRealNameConfig receives.
        realNameConfigBean = new Gson().fromJson(textConfig,RealNameConfigBean.class);
        ParseTextUtils.parseRealNameConfig(realNameConfigBean);

        // Version of the text configuration stored locally, read back under the key version.
        String localVersion = ParseTextUtils.getRealnametext(context, "version");


        // Example: remote and local both empty returns false; remote 3 with local empty refetches;
        // remote 3 with local 3 reports success; remote empty with local 3 also refetches, because
        // the strings differ.
        if(TextUtils.isEmpty(remoteVersion)&&TextUtils.isEmpty(localVersion)){
            //没有版本，无实名认证接入
            return false;
        }else{
            if(TextUtils.isEmpty(localVersion)||!localVersion.equals(remoteVersion)){
                //版本不一致，重新获取申办方信息
                HttpHelper.getGlobalTextMessage(context,remoteVersion,callBack);

            }else{
                // Matching versions report INIT_SUCCESS before init returns true.
                callBack.state(INIT_SUCCESS,"success");
            }

            // True is returned whichever branch ran, so it does not tell whether the text fetch
            // succeeded.
            return true;
        }
    }

    /**
     * Must be called before antiStart, which does nothing without a listener.
     */
    public void setAntiCallBack(AntiCallBack antiCallBack) {
        listener = antiCallBack;
    }

    public AntiCallBack getAntiCallback() {
        return listener;
    }

    public void setRealNameQueryCallBack(RealNameQueryResultCallBack queryCallBack) {
        mQueryResultCallBack = queryCallBack;
    }

    /**
     * After this, getRealNameQueryCallBack returns null until a new callback is set.
     */
    public void setRealNameQueryCallBackNull() {
        mQueryResultCallBack = null;
    }

    public RealNameQueryResultCallBack getRealNameQueryCallBack() {
        return mQueryResultCallBack;
    }

    public void setRealNameInfoChangeCallBack(RealNameInfoChangeCallBack infoChangeCallBack) {
        mInfoChangeCallBack = infoChangeCallBack;
    }

    public RealNameInfoChangeCallBack getRealNameInfoChangeCallBack() {
        return mInfoChangeCallBack;
    }

    /**
     * 根据登录实名信息启动防沉迷校验.
     *
     */
    public void antiStart(Activity activity, String accessToken, String userId, String jsonString,
                          String serverUrl, String gameConventionUrl,
                          String childRuleUrl, String privacyAgreementUrl,
                          String userAgreementUrl, String userMobile,
                          boolean isShowLogo, int gameScreenOrientation
                          ){

        // Early exits run in this order: login-auth switch, listener, empty token, empty real-name
        // JSON. The last two show a toast, and none of them calls the listener.
        if (!Constant.NEEDLOGINAUTH) {
            return;
        }

        if(listener==null){
            LogUtils.d("EDF", "请先设置实名制回调");
            return;
        }

        if(TextUtils.isEmpty(accessToken)){
            ToastUtils.show(activity, GetResUtils.getString(activity,"antiaddiction_token_is_null"));
            return;
        }

        if(TextUtils.isEmpty(jsonString)){
            ToastUtils.show(activity, GetResUtils.getString(activity,"antiaddiction_realname_info_null"));
            return;
        }

        // Login parameters go into static Constant fields, so a later antiStart overwrites them
        // and clear resets them through Constant.reset.
        Constant.USERID = userId;
        Constant.USER_TOKEN = accessToken;
        Constant.CONTEXT = activity;
        Constant.SERVER_URL = serverUrl;
        Constant.gameConventionUrl = gameConventionUrl;
        Constant.childRuleUrl = childRuleUrl;
        Constant.privacyAgreementUrl = privacyAgreementUrl;
        Constant.userAgreementUrl = userAgreementUrl;
        Constant.userMobile = userMobile;
        Constant.isShowLogo = isShowLogo;
        Constant.gameScreenOrientation = gameScreenOrientation;

        // Gson leaves absent fields at their defaults: realNameStatus and antiAddictState stay
        // null and adult stays false.
        InitBean initBean = new Gson().fromJson(jsonString,InitBean.class);

    setRealNameInfo(initBean);

        Constant.REAL_NAME_ID = initBean.getRealNameId();

        Constant.REAL_NAME_STATE = initBean.getRealNameStatus();

        Constant.ANTIADDICT_SOURCE_Login = initBean.getAntiAddictSource();

        Constant.isAdult = initBean.isAdult();
        // A missing parentSetAdult counts as true; only an explicit false marks the user as
        // restricted by a parent.
        Constant.isParentSetAdult = initBean.getParentSetAdult() == null || initBean.getParentSetAdult();//true false null

        LogUtils.i("EDF","isParentSetAdult=="+Constant.isParentSetAdult);
        LogUtils.i("EDF","ANTIADDICT_SOURCE_Login=="+Constant.ANTIADDICT_SOURCE_Login);
        // Limit states take priority over real-name status: MINOR_GAME_TIME_LIMIT opens the child
        // limit dialog with 2, MINOR_DAILY_LIMIT with 1, and neither reports to the listener.
        if ("MINOR_GAME_TIME_LIMIT".equals(initBean.getAntiAddictState())) {
            DialogLauncher.showChildLimit(activity, 2);
        } else if ("MINOR_DAILY_LIMIT".equals(initBean.getAntiAddictState())) {
            DialogLauncher.showChildLimit(activity, 1);
        } else if (!TextUtils.isEmpty(initBean.getRealNameStatus()) && !"THIRD_NOT".equals(initBean.getRealNameStatus()) && !"NPPA_NOT".equals(initBean.getRealNameStatus())) {
            if ("NORMAL".equals(initBean.getAntiAddictState()) && "NPPA_SUC".equals(initBean.getRealNameStatus())) {
                listener.state(200, GetResUtils.getString(activity,"login_success"));

            } else {
                CommonUtils.sdkRealnameFailV2(activity);
                listener.state(207,GetResUtils.getString(activity,"login_antiaddiction_fail") );
            }
        } else {
            // An empty, THIRD_NOT or NPPA_NOT status is handled as a tourist and gets the tourist
            // limit dialog, again without a listener call.
            DialogLauncher.showTouristLimit(activity);
        }
    }



    /**
     * 查看实名认证说明页面.
     *
     */
    public void showNoticeView(Activity activity) {
        // Does nothing until antiStart has stored a token.
        if(activity!=null&&!TextUtils.isEmpty(Constant.USER_TOKEN))
            DialogLauncher.startRealName(activity);
    }

    /**
     * 展示保密协议页面
     */
    public void showConfidentialityAgreement(Activity activity, String url) {
        // The URL reaches the dialog through Constant.NDAUrl rather than as an argument, so it is
        // set before the dialog starts.
        if (activity != null && !TextUtils.isEmpty(url)) {
            Constant.NDAUrl = url;
            DialogLauncher.startRealNameNda(activity);
        } else {
            LogUtils.e("EDF", "showConfidentialityAgreement activity or url is null");
        }

    }

    /**
     * 查看实名信息.
     *
     */
    public void queryRealNameInfo(Activity activity){
        // Needs a stored token, like showNoticeView, and passes true as the last argument to
        // antiInit.
        if(activity!=null&&!TextUtils.isEmpty(Constant.USER_TOKEN))
            HttpHelper.antiInit(activity, Constant.USER_TOKEN, true);
    }

    public void timeLimitPayTips(Activity activity,int code,int monthMoneyLimit,AntiCallBack callBack){
        // When pay checks are off, the whole method is skipped and any earlier callback stays in
        // place.
        if (!Constant.NEEDPAYAUTH) {
            return;
        }

        // Stored before the notice is built, so it is kept even when no dialog appears.
        this.mTimeLimitPayCallBack = callBack;
        String notice = ParseTextUtils.switchCode(activity, code, monthMoneyLimit);
        // An empty notice means this code gets no dialog; limitType is read from ParseTextUtils
        // right after switchCode.
        if(!TextUtils.isEmpty(notice)){
            TimeLimitPayDialog payDialog = new TimeLimitPayDialog(activity,notice,ParseTextUtils.limitType);
            payDialog.show();
        }
    }

    public AntiCallBack getTimeLimitPayCallBack() {
        return mTimeLimitPayCallBack;
    }

    /**
     * Cancels the heartbeat and the play-time tracker, stops LimitTimer, resets Constant and then
     * releases the limit query guard.
     */
    public void clear(Activity activity) {
        // Nulling the timer lets a later createHeartReport start a fresh heartbeat; timeTracker is
        // stopped but kept in the field.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timeTracker != null) {
            timeTracker.stop();
        }
        LimitTimer.stopTimer();
        Constant.reset();
        LimitTimer.queryInProgress = false;
    }


    /**
     * 创造心跳定时器
     */
    public void createHeartReport() {
        LogUtils.i("EDF", "time==" + timer + ",UserId==" + Constant.USERID);
        // Starts at most one heartbeat: a running timer or an empty user id leaves things
        // unchanged.
        if (timer == null && !TextUtils.isEmpty(Constant.USERID)) {
            LogUtils.i("EDF", "REPORTINTERVAL===" + Constant.REPORTINTERVAL);
            timer = LimitTimer.startTimer(Constant.REPORTINTERVAL);
        }
    }

    /**
     * Unlike clear, leaves Constant and the tracker untouched, so resumeHeartReport can restart
     * for the same user.
     */
    public void stopHeartReport() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        LimitTimer.stopTimer();
    }

    public void resumeHeartReport() {
        // Runs first, even when the heartbeat is already running or no user is set.
        LimitTimer.onRestore();
        if (timer == null && !TextUtils.isEmpty(Constant.USERID)) {
            timer = LimitTimer.startTimer(Constant.REPORTINTERVAL);
        }
    }


    /**
     * 创建未成年用户游玩时间统计定时器
     */
    public void createTimeTrackStart() {
        // Example: adult true with parentSetAdult missing gives isParentSetAdult true, so no
        // tracker starts; a minor always gets one.
        if (Constant.USERID != null && (!Constant.isAdult || !Constant.isParentSetAdult)) {
            LogUtils.i("EDF", "======createTimeTrackStart=====");
            timeTracker = new HeartbeatTimer();
            timeTracker.start();
        }
    }

    /**
     * 停止未成年用户游玩时间统计定时器
     */
    public void stopTimeTrack() {
        // Same user and age condition as createTimeTrackStart. The tracker is dropped only when
        // isInLimit is true, after LimitTimer.changeState receives touristDuration; otherwise it
        // is kept after stopping.
        if (timeTracker != null && Constant.USERID != null && (!Constant.isAdult || !Constant.isParentSetAdult)) {
            LogUtils.i("EDF", "========stopTimeTrack=====isAfterNinePM==" + timeTracker.isInLimit());
            timeTracker.stop();
            if (timeTracker.isInLimit()) {
                LimitTimer.changeState(LimitTimer.touristDuration);
                timeTracker = null;
            }
        }
    }


    /**
     * init calls this directly with INIT_SUCCESS when the versions match.
     */
    public interface InitCallBack{
        void state(int resultCode,String reason);
    }

    /**
     * antiStart sends 200 for success and 207 for failure; the same type serves as the
     * time-limited pay callback.
     */
    public interface AntiCallBack {
        void state(int resultCode,String data);
    }

    /**
     * Loaded only when getInstance first touches it, which creates the single manager lazily.
     */
    private static class AntiInstance {
        private static AntiAddictionManager INSTANCE = new AntiAddictionManager();
    }

    /**
     * 实名信息查询结果返回的回调接口
     */
    public interface RealNameQueryResultCallBack {
        /**
         * 实名信息查询结果
         */
        void result(InitBean initBean);
    }

    /**
     * 实名信息变更的回调接口
     */
    public interface RealNameInfoChangeCallBack {
        void result(InitBean initBean);
    }
}
