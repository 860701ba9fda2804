/*
 * Inflates the page layout and has LoginItemBar add one vertical item per entry of
 * SdkInitializer.loginMethods into the items container.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.manager.impl.SdkInitializer;

/**
 * 其他登录方式页面：每个开放的登录方式一个图标。
 */
public class OtherView extends LinearLayout {

    public OtherView(Context context, String argument) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(GetResUtils.getLayoutId(context, "edf_login_other_view"), null, false);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ViewGroup items = contentView.findViewById(GetResUtils.getId(context, "edf_other_login_items"));
        // The container is looked up by name at run time, so edf_other_login_items must exist in
        // edf_login_other_view for any items to appear.
        LoginItemBar.getInstance().addVerticalItems(items, SdkInitializer.loginMethods);
    }
}
