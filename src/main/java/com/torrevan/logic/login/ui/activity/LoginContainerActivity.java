/*
 * Hosts the SDK's login screens. It sets up a full-screen window and builds a shared frame of
 * title bar, login-method strip and privacy-consent row, and LoginFlowManager swaps the individual
 * login pages into that frame. The same activity also receives third-party returns: WeChat auth
 * responses through IWXAPIEventHandler, QQ results through onActivityResult, and league-login
 * results as a Base64 "param" query value on the launch or new intent. LoginFlowManager holds this
 * activity from onCreate until finish clears it, and static state in GlobalConfig and
 * SdkInitializer decides which parts of the frame are shown.
 */
package com.torrevan.logic.login.ui.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AssetsUtils;
import com.torrevan.baselib.utils.DevUtil;
import com.torrevan.baselib.utils.ErrorTipsUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.captcha.CaptchaLimitingManager;
import com.torrevan.baselib.view.captcha.util.ConstantUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.floatview.DragonControllerView;
import com.torrevan.logic.login.thirdparty.QqLogin;
import com.torrevan.logic.login.thirdparty.TapTapLogin;
import com.torrevan.logic.login.thirdparty.WeChatLogin;
import com.torrevan.logic.login.thirdparty.XjLeagueLoginManager;
import com.torrevan.logic.login.ui.dialog.QrCodeDialog;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.login.ui.view.LoginItemBar;
import com.torrevan.logic.manager.impl.LoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginApi;
import com.torrevan.logic.util.LoginHelper;
import com.torrevan.logic.view.DebugPanelActivity;
import com.tormerel.jtlyanalyticsV2.utils.InitUtils;
import com.tormerel.jtlyanalyticsV2.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * 登录容器
 * @ClassName LoginContainerActivity
 */
public class LoginContainerActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, IWXAPIEventHandler {

  /**
   * Ends with an open appid query parameter and is handed whole, together with the WeChat auth
   * code, to LoginApi.getWeChatAccessToken in handleWechatAuth.
   */
  private static final String WECHAT_TOKEN_URL="https://api.weixin.qq.com/sns/oauth2/access_token?appid=";
  
  LinearLayout loginContainer;
  LinearLayout typeLayout;
  LinearLayout privacyLayout;
  CheckBox privacyCheckBox;
  TextView userPrivacyText;
  TextView privacyPolicyText;
  TextView versionText;

  RelativeLayout titleLayout;
  ImageView backButton;
  ImageView closeButton;
  ImageView logoView;
  LinearLayout baseLayout;
  TextView needHelpText;
  LinearLayout privacyClickLayout;
  ImageView qrcodeSwitch;

  // 连续点击出sdk 版本
  private long lastClickTime = 0;
  /**
   * Counts taps that each came within clickIntervalMs of the previous one; any slower tap resets
   * it to 0, so the first tap of a run counts as 0, not 1.
   */
  private int clickCount = 0;
  private long clickIntervalMs = 500;

  /**
   * Mirrors the checkbox state, kept in step both by onCheckedChanged and by the row click
   * handler; isPrivacyAccepted reads it only when the privacy row is enabled.
   */
  boolean privacyChecked ;

  boolean hideCloseButton;

  /**
   * Set only in onCreate from the launch URI; when non-empty it forces SdkInitializer.loginMethod
   * as the starting page.
   */
  private String queryParam;
  //是否绑定手机
  private String bindPhone;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Runs before setContentView, because requestWindowFeature inside setupWindow is only accepted
    // before content is set.
    setupWindow();

    // The requested orientation is left untouched on exactly API level 26 and set to follow the
    // activity behind on every other level.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
    }
    Intent intent = getIntent();
    Uri uri = intent.getData();
    if (uri != null) {
      // Only the URI with its query cleared is logged, so the param payload never reaches the log.
      LogUtils.i("EDF", "onCreate uri===" + uri.buildUpon().clearQuery().build().toString());
      queryParam = uri.getQueryParameter("param");
      if(TextUtils.isEmpty(queryParam) || !SdkInitializer.isInitSuccess){
        // 参数为空或SDK未初始化成功时结束并重启应用
        finish();
        restartApp(this);
        return;
      }
      // League results are handled before the WeChat check, so a valid param starts the league
      // server login even when the activity then finishes.
      handleLeagueResult(queryParam);
    }

    // A WeChat callback intent finishes the activity without inflating any views or touching
    // LoginFlowManager.
    boolean isWechatResult = isWechatAuthResult(getIntent());

    if(isWechatResult){
      finish();
    }else {

      WeChatLogin.getInstance().init(this,getIntent(),this);
      TapTapLogin.getInstance().init(this);

      setContentView(GetResUtils.getLayoutId(this, "edf_login_container"));
      loginContainer = findViewById(GetResUtils.getId(this, "edf_login_container"));
      initViews();

      LoginFlowManager.getInstance().setActivity(this);
      Logger.e("EDF","ActivityName==" + this.getClass().getName());
      // Only a class whose name contains WXEntryActivity, restored from saved state, re-shows the
      // flow manager's current page instead of choosing a start type.
      if(this.getClass().getName().contains("WXEntryActivity") && savedInstanceState != null){
        LoginFlowManager.getInstance().replaceCurrent();
      }else {
        // Start-type precedence: the intent extra (default 1), then the flow manager's current
        // type after a restore, then SdkInitializer.loginMethod when a league param came in; the
        // last assignment wins.
        int loginType = getIntent().getIntExtra("loginType", 1);
        // 是否绑定手机号 是否隐藏关闭按钮
        bindPhone = getIntent().getStringExtra("bindPhone");
        LogUtils.e("EDF", "jsonBinPhone== " + bindPhone + ",loginType== " + loginType);
        hideCloseButton = getIntent().getBooleanExtra("isHideCloseButton", false);

        // 如果是绑定手机号 隐藏掉登录方式
        if(!TextUtils.isEmpty(bindPhone)){
          // 隐藏登录方式列表
          setTypeVisibility(View.GONE);
          // 隐藏二维码登陆方式
          qrcodeSwitch.setVisibility(View.INVISIBLE);
        }
        // 需要时隐藏掉关闭按钮
        if(hideCloseButton){
          closeButton.setVisibility(View.INVISIBLE);
        }

        if(savedInstanceState != null){
          loginType = LoginFlowManager.getInstance().getCurrentType();
        }
        // url带参数时使用指定的登录方式
        if(!TextUtils.isEmpty(queryParam)){
          loginType = SdkInitializer.loginMethod;
        }
        // Type 9 hides the whole base layout, leaving only the page LoginFlowManager puts into the
        // container.
        if(9 == loginType){
          setBaseVisibility(View.INVISIBLE);
        }
        LoginFlowManager.getInstance().showLoginType(loginType, bindPhone);
      }
      InitUtils.setWebViewUA(this);
      // The QR dialog opens straight away only for tab "1" outside the bind-phone flow, matching
      // the bind branch above that hides the QR switch.
      if("1".equals(GlobalConfig.selectedTab) && TextUtils.isEmpty(bindPhone)){
        QrCodeDialog.showQrCodeDialog(getFragmentManager());
      }
    }



  }

  /**
   * Looks up and wires the frame's views. versionText and needHelpText are looked up only when SDK
   * init succeeded, so they stay null otherwise; setNeedHelpVisibility checks for null for this
   * reason, and onClick never matches a null view.
   */
  private void initViews() {

    baseLayout = findViewById(GetResUtils.getId(this, "edf_login_base_ll"));
    titleLayout =  findViewById(GetResUtils.getId(this, "edf_login_title"));
    backButton =  findViewById(GetResUtils.getId(this, "edf_login_title_back"));
    closeButton =  findViewById(GetResUtils.getId(this, "edf_login_title_close"));
    logoView =  findViewById(GetResUtils.getId(this, "edf_login_title_logo"));
    qrcodeSwitch = findViewById(GetResUtils.getId(this, "edf_login_switch_qrcode_img"));

    typeLayout =  findViewById(GetResUtils.getId(this, "edf_login_tail_type"));
    privacyLayout =  findViewById(GetResUtils.getId(this, "edf_login_tail_privacy"));
    privacyCheckBox =  findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_check"));
    userPrivacyText =  findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_user"));
    privacyPolicyText =  findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_privacy"));

    privacyCheckBox.setOnCheckedChangeListener(this);
    userPrivacyText.setOnClickListener(this);
    privacyPolicyText.setOnClickListener(this);
    backButton.setOnClickListener(this);
    closeButton.setOnClickListener(this);
    qrcodeSwitch.setOnClickListener(this);
    privacyClickLayout = findViewById(GetResUtils.getId(this, "edf_login_tail_privacy_ll"));
    privacyClickLayout.setOnClickListener(this);



    // On a failed init the method-strip and config steps are skipped and only a toast is shown,
    // leaving the frame in its layout defaults.
    if(!SdkInitializer.isInitSuccess) {
      ToastUtils.show(this,GetResUtils.getString(this,"sdk_init_fail_tips"));
    }else {
      LoginItemBar.getInstance().addHorizontalItems(typeLayout, SdkInitializer.loginMethods);
      applyConfig();

      versionText = findViewById(GetResUtils.getId(this, "edf_login_sdk_version"));
      versionText.setOnClickListener(this);

      needHelpText = findViewById(GetResUtils.getId(this, "edf_phone_login_need_help"));
      needHelpText.setOnClickListener(this);

      if(AssetsUtils.getOpenEdition(this)){
        needHelpText.setVisibility(View.INVISIBLE);
      }else {
        needHelpText.setVisibility(View.VISIBLE);
      }
      if("1".equals(GlobalConfig.selectedTab)){
        qrcodeSwitch.setVisibility(View.VISIBLE);
      }else {
        qrcodeSwitch.setVisibility(View.INVISIBLE);
      }
    }

  }

  /**
   * Pushes GlobalConfig flags onto the frame. It needs initViews to have found logoView and
   * privacyCheckBox first. Setting the checkbox fires onCheckedChanged, which also updates
   * privacyChecked and reports a click.
   */
  public void  applyConfig(){
    if(GlobalConfig.isAutoLoginEnabled){
      setPrivacyVisibility(View.VISIBLE);
    }else {
      setPrivacyVisibility(View.GONE);
    }
    if(GlobalConfig.isBuoyEnabled){
      logoView.setVisibility(View.VISIBLE);
    }else {
      logoView.setVisibility(View.GONE);
    }
    privacyCheckBox.setChecked(GlobalConfig.isPrivacyAccepted);
  }

  public LinearLayout getLoginContainer() {
    return loginContainer;
  }

  public void setTitleVisibility(int visibility){
    titleLayout.setVisibility(visibility);
  }

  public void setTypeVisibility(int visibility){
    typeLayout.setVisibility(visibility);
  }

  /**
   * The argument counts only when isAutoLoginEnabled is true; otherwise the row is always GONE, so
   * pages cannot reveal it.
   */
  public void setPrivacyVisibility(int visibility){

    if(GlobalConfig.isAutoLoginEnabled){
      privacyLayout.setVisibility(visibility);
    }else {
      privacyLayout.setVisibility(View.GONE);
    }
  }

  public void setBaseVisibility(int visibility){
    baseLayout.setVisibility(visibility);
  }

  public void setBackVisibility(int visibility){
    backButton.setVisibility(visibility);
  }

  public void setNeedHelpVisibility(int visibility){
    if(needHelpText != null){
      needHelpText.setVisibility(visibility);
    }
  }

  @Override
  public void onClick(View view) {
    // Back first lets the flow manager step back and then may override the result for the
    // bind-phone flow, so the order of these two calls matters.
    if(view == backButton ){
      LoginHelper.reportClick(this,LoginFlowManager.getInstance().getCurrentType(),"BACK");
      LoginFlowManager.getInstance().onBack();
      handleBindPhone();
    }else if (view == closeButton ){

      // Close clears the first-launch flag before reporting, so later reads of
      // GlobalConfig.isFirstLaunch see false.
      if(GlobalConfig.isFirstLaunch){
        GlobalConfig.isFirstLaunch = false;
      }
      LoginHelper.reportClick(this,LoginFlowManager.getInstance().getCurrentType(),"CLOSE");
      // Only one login listener is told: a registered result handler gets onCancel; otherwise the
      // plain callback gets onFailure(-1), and only outside the bind-phone flow.
      if(null != LoginManager.getInstance().getLoginResultHandler()){
        LoginManager.getInstance().getLoginResultHandler().onCancel();
      }else {
        if (LoginManager.getInstance().getLoginCallBack() != null && TextUtils.isEmpty(bindPhone)) {
          DragonControllerView.getInstance(SdkInitializer.getMainActivity()).hideDragon();
          LoginManager.getInstance().getLoginCallBack().onFailure(
                  -1, GetResUtils.getString(this,"login_failure"));
        }
      }
      // The bind-phone callback gets -2 whatever branch ran above, and clearAndFinish runs last,
      // after every listener has been told.
      if (LoginManager.getInstance().getBindPhoneCallBack() != null) {
        LoginManager.getInstance().getBindPhoneCallBack().onFailure(
                -2, getString(GetResUtils.getStringId(this,"edf_exit_cancel")));
      }
      LoginFlowManager.getInstance().clearAndFinish();
    }else if (view == userPrivacyText){
      LoginHelper.reportClick(this,LoginFlowManager.getInstance().getCurrentType(),"USERPRIVACY");
      LoginFlowManager.getInstance().openWebPage(GlobalConfig.authToken);
    }else if (view == privacyPolicyText){
      LoginHelper.reportClick(this,LoginFlowManager.getInstance().getCurrentType(),"PRIVACYPOLICY");
      LoginFlowManager.getInstance().openWebPage(GlobalConfig.userId);
    }else if(view == versionText){
      onVersionClick();
    }else if(view == privacyClickLayout){
      // Calling setChecked also fires onCheckedChanged, so the field is set twice and a
      // checkbox-privacy click is reported even though the row, not the box, was tapped.
      if(privacyChecked){
        privacyCheckBox.setChecked(false);
        privacyChecked = false;
      }else {
        privacyCheckBox.setChecked(true);
        privacyChecked = true;
      }
    }else if(view ==needHelpText){
      CaptchaLimitingManager.getInstance().toWebServer(this);
    } else if(view ==qrcodeSwitch){
      QrCodeDialog.showQrCodeDialog(getFragmentManager());
    }
  }


  /**
   * Parses bindPhone as JSON; when its type is 14, the page is forced back to login type 1 with
   * back, help and QR hidden. Malformed JSON is caught and only logged, and the page onBack chose
   * stays.
   */
  private void handleBindPhone() {
    // 绑定手机流程中返回时，若当前为类型14的页面则切换到登录方式1
    if(!TextUtils.isEmpty(bindPhone)){
      try {
        JSONObject jsonObject = new JSONObject(bindPhone);
        boolean isBindFlow = 14 == jsonObject.optInt("type") ;
        if(isBindFlow){
          LoginFlowManager.getInstance().showLoginType(1,bindPhone);
          // 隐藏掉返回按钮、帮助按钮和二维码按钮
          setBackVisibility(View.GONE);
          setNeedHelpVisibility(View.GONE);
          qrcodeSwitch.setVisibility(View.INVISIBLE);
        }
      } catch (Exception e) {
        LogUtils.e(e,"EDF","test log");
      }
    }

  }


  // 连续点击5次显示版本号，10次及以上进入调试面板
  private void onVersionClick() {

    // Example: six taps, each within 500 ms of the last, count 0,1,2,3,4,5, so the sixth shows the
    // version; the eleventh rapid tap reaches 10.
    long currentTimeMillis = System.currentTimeMillis();
    if( currentTimeMillis - lastClickTime <= clickIntervalMs ) {
      clickCount++;
    }else {
      clickCount = 0;
    }
    lastClickTime = currentTimeMillis;
    if(clickCount == 5){
      versionText.setText("v1.28.0");
    }else if(clickCount >= 10 ){
      if(ConstantUtils.isDebugPanel){
        // Resetting the count and clearing the text before launching means returning from the
        // panel starts a fresh tap run.
        clickCount = 0;
        versionText.setText("");
        Intent intent = new Intent(this, DebugPanelActivity.class);
        this.startActivity(intent);
      }
    }
  }

  @Override
  public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
    this.privacyChecked = isChecked;
    LoginHelper.reportClick(this, LoginFlowManager.getInstance().getCurrentType(),"CHECKBOXPRIVACY");
  }

  public boolean isPrivacyAccepted() {
    // When the privacy row is disabled, consent counts as given; otherwise it is whatever the
    // checkbox last reported.
    return GlobalConfig.isAutoLoginEnabled ? privacyChecked : true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    LogUtils.e("EDF","Container Activity onActivityResult code = " + requestCode);
    // Every request code except 1 is forwarded to QqLogin; code 1 is only logged here.
    if(1 != requestCode){
      QqLogin.getInstance().onActivityResult(requestCode,resultCode,data);
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    // Replacing the stored intent makes later getIntent calls see this intent rather than the one
    // that started the activity.
    setIntent(intent);
    WeChatLogin.getInstance().handleIntent(intent,this);

    //联盟登陆回调
    Uri uri = intent.getData();
    // Unlike onCreate, an empty param here is simply ignored and SDK init is not checked, so no
    // restart happens.
    if (uri != null) {
      LogUtils.i("EDF","onNewIntent uri===" + uri.buildUpon().clearQuery().build().toString());
      String param = uri.getQueryParameter("param");
      if(!TextUtils.isEmpty(param)){
        handleLeagueResult(param);
      }
    }
  }

  /**
   * Clearing LoginFlowManager's reference pairs with setActivity(this) in onCreate, so the manager
   * does not keep driving a finished activity; it also runs on the early restart path, before any
   * reference was set.
   */
  public void finish() {
    super.finish();
    LogUtils.d("LoginContainerActivity finish");
    LoginFlowManager.getInstance().setActivity(null);
  }

  @Override
  public void onReq(BaseReq baseReq) {
    LogUtils.d( "LoginContainerActivity  onReq ="+baseReq);
  }

  @Override
  public void onResp(BaseResp baseResp) {
    LogUtils.d("baseResp==" + baseResp.errCode+ "msg:" + baseResp.errStr);
    LogUtils.i("EDF","onResp type == "+ baseResp.getType());

    if(1 == baseResp.getType()){
      // 类型1为微信授权登录回调
      switch (baseResp.errCode) {

        // Only this case leads to finish(); cancel, deny and the error tip leave the activity open
        // on its current page.
        case BaseResp.ErrCode.ERR_OK:
          //用户同意授权
          handleWechatAuth(baseResp);
          break;
        case BaseResp.ErrCode.ERR_USER_CANCEL:
        case BaseResp.ErrCode.ERR_AUTH_DENIED:
          //用户取消或拒绝授权
          LogUtils.i("EDF","用户取消或拒绝授权");
          break;
        default:
          // Other error codes show a tip carrying code 9004; handleWechatAuth uses 9005 for a
          // response of the wrong class.
          ErrorTipsUtils.showErrorTips(this,GetResUtils.getString(this,
                  "third_party_custom_error"),9004,GetResUtils.getString(this,"login_third_party_failure"));
          break;
      }
    }
  }


  /**
   * Pulls the auth code from a SendAuth.Resp and hands it to LoginApi for the token exchange. An
   * empty code returns early without finishing, while both other paths finish.
   */
  private void  handleWechatAuth(BaseResp baseResp) {

    if(baseResp instanceof SendAuth.Resp){
      String wechatCode = ((SendAuth.Resp) baseResp).code;
      if(TextUtils.isEmpty(wechatCode)){
        return;
      }
      LoginApi.getWeChatAccessToken(this,wechatCode,WECHAT_TOKEN_URL);
    }else{
      ErrorTipsUtils.showErrorTips(this,GetResUtils.getString(this,
      "third_party_sdk_error"),9005,GetResUtils.getString(this,"login_wechat_fail"));
    }
    finish();
  }
  //按返回键时
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Every back key press is consumed, so the system back action never closes the login screen;
    // back and close go through the title buttons only.
    if (KeyEvent.KEYCODE_BACK == event.getKeyCode()){
      return true;
    }
    return super.onKeyDown(keyCode,event);
  }

  @Override
  public Resources getResources() {
    // Both resource access and the base context go through DevUtil, so lookups by GetResUtils see
    // whatever resources it supplies.
    return DevUtil.getResources(this, super.getResources());
  }

  @Override
  protected void attachBaseContext(Context newBase) {
    super.attachBaseContext(DevUtil.attachBaseContext(newBase));
  }

  private boolean isWechatAuthResult(Intent intent){
    if(intent == null){
      return false;
    }
    Bundle bundle = intent.getExtras();
    if(bundle == null ){
      return false;
    }

    LogUtils.i("EDF","extraStr==" + bundle.toString() );
    // The value is cast straight to int, so a non-Integer value here throws; only type 2 counts as
    // a WeChat result.
    Object wechatType = bundle.get("_wxapi_command_type");
    if(wechatType != null){
      int type = (int) wechatType;
      LogUtils.i("EDF","extraStr wechatType ="+ type );
      if(2 == type){
        return true;
      }
    }

    return false;
  }

  private void setupWindow() {

    // The cutout mode and immersive flags apply only from API 28; the fullscreen window flag and
    // the no-title feature apply on all levels.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
      WindowManager.LayoutParams lp = this.getWindow().getAttributes();
      lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
      this.getWindow().setAttributes(lp);
      this.getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                      | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide navigation bar
                      | View.SYSTEM_UI_FLAG_FULLSCREEN); // hide status bar
    }
    this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN);
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
  }

  private void handleLeagueResult(String param) {
    try {
      // The param is URL-safe Base64 of a JSON object whose "result" field is itself a JSON
      // string, with user fields in a further nested "data" string; decoding uses the platform
      // default charset.
      String decode = new String(Base64.decode(param.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE));
      LogUtils.i("EDF","xjLogin decodeStr length == " + decode.length());

      // Any decode or parse failure falls to the catch and shows the generic league toast; for
      // example, a missing "result" gives an empty string, which new JSONObject rejects.
      JSONObject jsonObjectOriginal = new JSONObject(decode);

      String result = jsonObjectOriginal.optString("result");

      JSONObject jsonObject = new JSONObject(result);
      String code = jsonObject.optString("code");
      String msg = jsonObject.optString("msg");
      // Only code "200" starts the league server login with nickname, userId, unionId and token;
      // any other code shows the server msg, or the generic text when msg is empty.
      if("200".equals(code)){
        String data = jsonObject.optString("data");
        JSONObject jsonObjectData = new JSONObject(data);
        String nickname = jsonObjectData.optString("nickname");
        String xjUserId = jsonObjectData.optString("userId");
        String unionId = jsonObjectData.optString("unionId");
        String token = jsonObjectData.optString("token");
        XjLeagueLoginManager.getInstance().loginServer(this,nickname,xjUserId,unionId,token);
      }else {
        if(!TextUtils.isEmpty(msg)){
          ToastUtils.show(this,msg);
        }else {
          ToastUtils.show(this,GetResUtils.getString(this,"login_xj_league_exception"));
        }
      }

    } catch (Exception e) {
      ToastUtils.show(this,GetResUtils.getString(this,"login_xj_league_exception"));
      LogUtils.e(e, "EDF","test log");
    }
  }


  /**
   * Looks up this package's launch activity and starts it with makeRestartActivityTask, which
   * clears the existing task so the app starts over from its entry screen.
   */
  private void restartApp(Context context) {
    Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
    ComponentName componentName = intent.getComponent();
    Intent mainIntent = Intent.makeRestartActivityTask(componentName);
    context.startActivity(mainIntent);
  }
}
