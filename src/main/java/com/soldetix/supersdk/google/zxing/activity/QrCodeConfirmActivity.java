/*
 * Asks the user to confirm or refuse a login authorised by a scanned QR code, whose text arrives
 * as the "qrcode" intent extra. onCreate makes the window full screen, inflates the layout and
 * publishes this instance in sQrCodeConfirmActivity. It then wires the close, cancel and confirm
 * views and puts the app's label into the tip text. Each click reports a status and the QR text to
 * the scan listener held by CSSuperSDKQrCode and logs it through LYAliyunSLS: 4 for close or
 * cancel, 2 for confirm.
 */
package com.soldetix.supersdk.google.zxing.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldetix.supersdk.CSSuperSDKQrCode;
import com.ly.sdk.log.Log;
import com.ly.sdk.rating.realname.ResUtil;
import com.ly.sdk.utils.LYAliyunSLS;

public class QrCodeConfirmActivity extends Activity implements View.OnClickListener{

    /**
     * Points to the most recently created instance until that instance is destroyed.
     */
    public static QrCodeConfirmActivity sQrCodeConfirmActivity = null;

    private ImageView mCloseImg;

    private TextView mContentTipsTv;

    private Button mConfirmLoginBtn;
    private Button mCancelLoginBtn;

    private String mQrCodeStr;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because fullScreenAdaptor calls requestWindowFeature,
        // which the framework rejects once content is set.
        fullScreenAdaptor();
        setContentView(ResUtil.getLayoutId(this, "ly_activity_scanner_confirm"));
        // Null or empty when the extra is missing, in which case every click skips the listener
        // and the log.
        mQrCodeStr = getIntent().getStringExtra("qrcode");
        sQrCodeConfirmActivity = this;
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Clears the static field only if it still points here, so a newer instance created before
        // this one is destroyed stays published.
        if (sQrCodeConfirmActivity == this) {
            sQrCodeConfirmActivity = null;
        }
        super.onDestroy();
    }

    private void initView(){
        mCloseImg = findViewById(ResUtil.getId(this, "scanner_toolbar_close"));
        mCloseImg.setOnClickListener(this);

        mContentTipsTv = findViewById(ResUtil.getId(this, "ly_qrcode_confirm_tips"));
        mConfirmLoginBtn = findViewById(ResUtil.getId(this, "ly_qrcode_confirm_login"));
        mConfirmLoginBtn.setOnClickListener(this);
        mCancelLoginBtn = findViewById(ResUtil.getId(this, "ly_qrcode_confirm_cancel"));
        mCancelLoginBtn.setOnClickListener(this);
    }

    private void initData(){
        try {
            String appName = getPackageManager().getApplicationLabel(getApplicationInfo()).toString();
            String tipsStr = getResources().getString(ResUtil.getStringId(this, "ly_qrcodescan_login_tips"));
            // The app label fills the string's format placeholder; a missing resource or a bad
            // format is caught below and leaves the layout's default text.
            mContentTipsTv.setText(String.format(tipsStr, appName));
        }catch (Exception e){
            Log.e("LYSDK", "test log", e);
        }
    }

    /**
     * 适配状态栏以及刘海屏
     */
    private void fullScreenAdaptor() {

        // 设置沉浸效果
        // 刘海屏适配, 安卓9.0系统上面的设置方式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            WindowManager.LayoutParams lp = getWindow().getAttributes();

            // Short-edges mode lets the window extend into a display cutout on the screen's short
            // edges.
            lp.layoutInDisplayCutoutMode =
                    WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;

            getWindow().setAttributes(lp);
            // Lays content out behind the status and navigation bars and hides both bars.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            );
        }

        // 全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // 取消标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

    }

    @Override
    public void onClick(View view) {
        if(view == mCloseImg){
            // Close and cancel behave the same: status 4 and a failure log, then finish whether or
            // not the listener was notified.
            if (CSSuperSDKQrCode.getInstance().getScanQrCodeListener() != null && !TextUtils.isEmpty(mQrCodeStr)) {
                CSSuperSDKQrCode.getInstance().getScanQrCodeListener().onScanQrCodeStatus(4, mQrCodeStr);
                LYAliyunSLS.qrcode_authorize_fail(this, mQrCodeStr);
            }
            finish();
        }else if(view == mCancelLoginBtn){
            if (CSSuperSDKQrCode.getInstance().getScanQrCodeListener() != null && !TextUtils.isEmpty(mQrCodeStr)) {
                CSSuperSDKQrCode.getInstance().getScanQrCodeListener().onScanQrCodeStatus(4, mQrCodeStr);
                LYAliyunSLS.qrcode_authorize_fail(this, mQrCodeStr);
            }
            finish();
        }else if(view == mConfirmLoginBtn){
            // Confirm reports status 2 and logs a success but does not call finish here.
            if (CSSuperSDKQrCode.getInstance().getScanQrCodeListener() != null && !TextUtils.isEmpty(mQrCodeStr)) {
                CSSuperSDKQrCode.getInstance().getScanQrCodeListener().onScanQrCodeStatus(2, mQrCodeStr);
                LYAliyunSLS.qrcode_authorize_success(this, mQrCodeStr);
            }
        }

    }
}
