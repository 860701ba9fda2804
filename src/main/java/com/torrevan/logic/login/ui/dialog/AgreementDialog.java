/*
 * Shows a privacy and service agreement in a WebView inside a dialog with refuse and agree
 * buttons, and reports the user's choice through AgreementDialogCallback. initView picks the
 * agreement HTML, puts GlobalConfig values in place of link placeholders and sends link taps to
 * WebManagerCenterActivity. Choosing agree records a click event, dismisses, stores a true flag
 * under AGREEMENT_STATE_KEY in the AGREEMENT_FILE_NAME preferences, notifies the callback, and
 * then marks the matching stored SdkAccount as agreed. Choosing refuse records its own event and
 * reports false.
 */
package com.torrevan.logic.login.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AccountHelper;
import com.torrevan.baselib.utils.DBHelper;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.baselib.view.BaseDialog;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.plugin.antiaddiction.bean.RealNameTextBean;
import com.torrevan.plugin.antiaddiction.util.CommonUtils;
import com.torrevan.plugin.antiaddiction.util.ParseTextUtils;

import java.util.List;

public class AgreementDialog extends BaseDialog implements View.OnClickListener {
    public static final String FIRST_START_APP_KEY = "EDF_FIRST_START_APP";
    public static final String NOT_FIRST_REQUEST_PERMISSION_KEY = "EDF_NOT_FIRST_REQUEST_PERMISSION";
    public static final String AGREEMENT_USERID_KEY = "EDF_AGREEMENT_USERID";
    public static final String AGREEMENT_STATE_KEY = "EDF_AGREEMENT_STATE";
    public static final String AGREEMENT_FILE_NAME = "EDF_AGREEMENT_FILE";
    /**
     * Stored account whose database record gets the agreement flag; the default 0, like -1, makes
     * updateAgreementPrivacy return without touching the database.
     */
    private long accountId = 0;
    Button refuseButton;
    Button agreeButton;
    WebView webView;
    private AgreementDialogCallback callback;
    private ImageView logoView;
    private final Activity activity;

    public interface AgreementDialogCallback{
        void onResult(boolean isAgree);
    }

    /**
     * Loads the edf_privacy_dialog layout by name; the views it contains are looked up later in
     * initView.
     */
    public AgreementDialog(@NonNull Activity context, long id, AgreementDialogCallback callback) {
        super(context,"PrivacyDialog");
        this.activity = context;
        this.callback = callback;
        accountId = id;
        setLayoutByName("edf_privacy_dialog","edf_privacy_dialog");
    }

    @Override
    public void initView(){
        // The title logo is shown only while GlobalConfig.isBuoyEnabled is true; otherwise it is
        // GONE and takes no space.
        logoView = findViewId( "edf_login_title_logo");
        if (GlobalConfig.isBuoyEnabled) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
        }
        refuseButton = findViewId( "edf_privacy_refuse_btn");
        agreeButton = findViewId( "edf_privacy_agree_btn");
        refuseButton.setOnClickListener(this);
        agreeButton.setOnClickListener(this);

        webView = findViewId( "edf_privacy_des_web");
        // The HTML comes from the first non-empty source: parsed text under "agreement", then the
        // cached RealNameTextBean's agreement (skipped when the bean is null), then
        // defaultAgreementHtml.
        String html = ParseTextUtils.getRealnametext(activity,"agreement");
        if(TextUtils.isEmpty(html)){
            RealNameTextBean bean = ParseTextUtils.getsRealNameTextBean();
            if(null!=bean){
                html = bean.getAgreement();
            }
        }
        if(TextUtils.isEmpty(html)) html = defaultAgreementHtml;
        // Each placeholder word is replaced only when its config value is non-empty; for example,
        // with userId "abc" every href='privacyAgreementUrl' becomes href='abc', and with an empty
        // value the placeholder word stays as the href.
        if(!TextUtils.isEmpty(GlobalConfig.userId)){
            html = html.replace("privacyAgreementUrl",GlobalConfig.userId);
        }
        if(!TextUtils.isEmpty(GlobalConfig.authToken)){
            html = html.replace("userAgreementUrl",GlobalConfig.authToken);
        }
        if(!TextUtils.isEmpty(GlobalConfig.avatarUrl)){
            html = html.replace("childRuleUrl",GlobalConfig.avatarUrl);
        }
        // Fixing the text zoom at 100 keeps the agreement's font sizes independent of the system
        // text-size setting.
        webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
        webView.getSettings().setTextZoom(100);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                LogUtils.i("edf_sdk","url == "+url);
                if (!TextUtils.isEmpty(GlobalConfig.userId) &&
                        !TextUtils.isEmpty(GlobalConfig.authToken)) {
                    if(GlobalConfig.userId.equals(url)){
                        CommonUtils.doPointClickData(activity,"10_002_click",null,String.valueOf(GlobalConfig.lastLoginTime));
                    }else if( GlobalConfig.authToken.equals(url)){
                        CommonUtils.doPointClickData(activity,"10_001_click",null,String.valueOf(GlobalConfig.lastLoginTime));
                    }
                    openWebPage(url);
                } else {
                    ToastUtils.show(activity, GetResUtils.getString(activity,"edf_privacy_empty"));
                }
                return true;
            }
        });
    }

    /**
     * Fallback agreement HTML whose anchors use the placeholder words that initView replaces.
     */
    private String defaultAgreementHtml = ("<header>" +
            "<meta http-equiv='Content-Type'" +
            "content='text/html; charset=UTF-8'>" +
            "<meta name='viewport'" +
            "content='width=device-width, initial-scale=1.0, maximum-scale=1.0, minimum-scale=1.0, user-scalable=no'>" +
            "</header>" +"<div style='color: #000;font-size: 16px;font-weight: bold;text-align: center;'>用户服务协议和隐私政策</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>感谢您使用本游戏。在您使用本游戏服务前，请您务必阅读并充分理解<a href='userAgreementUrl'style='color:#F29948;'>《游戏用户协议》</a>和<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>的条款内容。" +
            "</div><div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如果您未满14周岁，您还需要通知您的监护人共同阅读<a href='childRuleUrl'style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>关于<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>我们特别向您说明：</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>根据合法，正当，必要的原则，在您使用我们服务过程中，为向您提供基本的游戏服务，并识别帐号异常状态、了解产品适配性、保障游戏服务的网络及运营安全，以维护前述基本功能的正常运行，我们可能会直接或者间接地收集、存储关于您使用的服务以及使用方式的信息并将这些信息进行关联。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>我们收集这些信息是为了向您提供我们基本服务和基础功能，如您拒绝提供上述权限将可能导致您无法使用游戏服务。</div>" +
            "<div style='font-size: 14px;line-height: 26px;text-align: left;margin-top: 15px;'>如您已详细阅读并同意<a href='userAgreementUrl'style='color:#F29948;'>《游戏用户协议》</a>，<a href='privacyAgreementUrl'style='color:#F29948;text-decoration: underline;'>《隐私政策》</a>和<a href='childRuleUrl'style='color:#F29948;'>《儿童信息保护规则与监护人须知》</a>，请点击“同意”开始使用我们的服务。</div>");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    }

    @Override
    public void onClick(View v) {
       // View ids are resolved from resource names at click time and compared with the clicked
       // view's id.
       if(v.getId()==GetResUtils.getId(activity, "edf_privacy_refuse_btn")){
           // The refuse branch logs its event and reports false through the callback; unlike the
           // agree branch, it does not call dismiss here.
           CommonUtils.doPointClickData(activity,"10_004_click",null, String.valueOf(GlobalConfig.lastLoginTime));
           callback.onResult(false);
       }else if(v.getId()==GetResUtils.getId(activity,"edf_privacy_agree_btn")){
           CommonUtils.doPointClickData(activity,"10_003_click",null, String.valueOf(GlobalConfig.lastLoginTime));
           // The dialog is dismissed and the preference flag is saved before the callback runs,
           // and the per-account flag is updated only after the callback returns.
           dismiss();
           SharedPreferencesUtils.saveValueToXML(activity, AGREEMENT_FILE_NAME,AGREEMENT_STATE_KEY,true);
           callback.onResult(true);
           //将同意服务协议的状态保存给当前账号
           updateAgreementPrivacy(accountId);
       }else if(v.getId()==GetResUtils.getId(activity,"edf_reg_txt_tv")){
           openWebPage(GlobalConfig.authToken);
       }else if (v.getId()==GetResUtils.getId(activity,"edf_private_agreement_protocal_tv")){
           openWebPage(GlobalConfig.userId);
       }
    }

    /**
     * Passes the URL to WebManagerCenterActivity as the "loadUrl" extra; it does nothing when
     * activity is null.
     */
    private void openWebPage(String url){
        if(activity != null){
            Intent intent = new Intent(activity, WebManagerCenterActivity.class);
            intent.putExtra("loadUrl",url);
            activity.startActivity(intent);
        }
    }

    @Override
    public void initData() {}

    /**
     * 更新服务协议是否同意给当前用户,通过accoutId进行记录
     */
    private void updateAgreementPrivacy(long id){
        // Only the first account whose userId equals the id is set to agreed and written back,
        // because the loop breaks after that update; if no account matches, nothing is written.
        if(activity == null || -1 == id || 0 == id) return;
        List<DBHelper.SdkAccount> accounts = AccountHelper.getDbAccountsList(activity);
        for (DBHelper.SdkAccount account : accounts){
            LogUtils.i("EDF","updateAreementPrivacy  "+ account.userId   +
                    " ?=   "+id +" == "+(account.userId==id));
            if(account.userId == id){
                account.isAgreementPrivacy = true;
                DBHelper.getDatabaseInstance(activity).updateAccount(account);
                LogUtils.i("EDF","updateAreementPrivacy  update success");
                break;
            }
        }
        // Re-reads the list and logs each account's match result so the stored state can be
        // checked after the update.
        accounts = AccountHelper.getDbAccountsList(activity);
        for (DBHelper.SdkAccount account : accounts){
            LogUtils.i("EDF","list updateAreementPrivacy  "+ account.userId   +
                    " ?=   "+id +" == "+(account.userId==id));
        }
    }

}
