/*
 * A plain loading dialog that shows a looping animation, is 300×300 and partly transparent, and is
 * not dismissed by the back key. Its layout, views and animation are looked up by resource name at
 * runtime through GetResUtils.
 */
package com.torrevan.baselib.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torrevan.baselib.utils.GetResUtils;

public class LoadingDialog extends Dialog {
    private Context mContext;

    public LoadingDialog(@NonNull Context context) {
        super(context);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView runs in initview, because
        // Android rejects feature requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        initview();
    }

    private void initview(){
        setContentView(GetResUtils.getLayoutId(mContext,"loading_dialog"));
        Display d=this.getWindow().getWindowManager().getDefaultDisplay();
        int width=d.getWidth();
        WindowManager.LayoutParams p = this.getWindow().getAttributes();
        // The whole window is drawn at 70% opacity. Its size is a fixed 300 by 300 pixels,
        // whatever the screen size.
        p.alpha=0.7F;
        p.width=300;
        p.height=300;
        this.getWindow().setAttributes(p);
        TextView tv_loading=findViewById(GetResUtils.getId(mContext,"tv_loading"));
        ImageView iv_loading=findViewById(GetResUtils.getId(mContext,"iv_loading"));
        //加载动画
        Animation animation= AnimationUtils.loadAnimation(mContext, GetResUtils.getAnimId(mContext,"edf_waiting_anim"));
        iv_loading.setAnimation(animation);
    }

    /**
     * 在Activity中响应返回是否可以被取消
     */
    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        // Returning false here skips Dialog's default back handling. That handling would start
        // tracking the key so that releasing it cancels the dialog.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
