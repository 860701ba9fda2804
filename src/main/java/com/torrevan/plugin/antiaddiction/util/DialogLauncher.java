/*
 * Opens the anti-addiction UI: three dialog fragments are shown through an Activity's fragment
 * manager, with a "TipsType" argument where one applies, and the real-name activity is launched
 * with an "isSignNDA" extra. Only the minor-limit dialog is guarded against being shown twice,
 * through the shared Constant.isShowChildLimit flag, and only it records an analytics event.
 */
package com.torrevan.plugin.antiaddiction.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torrevan.baselib.log.EdfSLSUtils;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.plugin.antiaddiction.view.ChildLimit;
import com.torrevan.plugin.antiaddiction.view.NoticeView;
import com.torrevan.plugin.antiaddiction.view.RealNameActivity;
import com.torrevan.plugin.antiaddiction.view.TouristLimit;

import java.util.HashMap;

public class DialogLauncher {

    public static void showChildLimit(Activity activity,int tipsType) {
        // The flag is set here and never cleared in this class, so later calls return early until
        // other code resets it.
        if (Constant.isShowChildLimit) {
            LogUtils.e("EDF","正在展示未成年人限制弹窗，无需再次展示。");
            return;
        } else {
            Constant.isShowChildLimit = true;
        }

        ChildLimit dialog = new ChildLimit();
        Bundle bundle = new Bundle();
        bundle.putInt("TipsType",tipsType);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "child");
        // Recorded only after the dialog is shown, so a skipped duplicate call logs no view.
        EdfSLSUtils.minor_limit_time_view(Constant.CONTEXT,new HashMap<>());
    }

    public static void showNotice(Activity activity, int tipType) {
        NoticeView dialog = new NoticeView();
        Bundle bundle = new Bundle();
        bundle.putInt("TipsType", tipType);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "notice");
    }

    public static void showTouristLimit(Activity activity) {
        if (activity!=null){
            TouristLimit dialog = new TouristLimit();
            dialog.setArguments(new Bundle());
            dialog.show(activity.getFragmentManager(), "tourist");
        }
    }

    public static void startRealName(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        // Only the plain real-name path runs this before the launch; the NDA variant skips it.
        CommonUtils.sdkRealnameStartV2(context);
        intent.putExtra("isSignNDA", false);
        context.startActivity(intent);
    }

    public static void startRealNameNda(Context context) {
        Intent intent = new Intent(context, RealNameActivity.class);
        intent.putExtra("isSignNDA", true);
        context.startActivity(intent);
    }
}
