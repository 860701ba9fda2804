/*
 * Builds the row of login-method buttons and routes their clicks. addHorizontalItems and
 * addVerticalItems turn each tag string into a weighted TextView, with an icon and a label looked
 * up by resource name, and all items share one click listener. On click, the tag is mapped to an
 * integer type. Guest and third-party types are started through LoginFlowManager, while other
 * types open LoginContainerActivity or push a screen onto the flow's stack. The singleton keeps
 * the last LinearLayout passed in, so items must be added before they are clicked.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.AndroidSystemUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.login.thirdparty.XjLeagueLoginManager;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginHelper;

import java.util.Arrays;

/**
 * Reason: 控制登录管理方式
 */

public class LoginItemBar {
    /**
     * The last LinearLayout given to an add method. New items go into it, its context is used for
     * toasts, and it serves as the activity when the flow has none.
     */
    private LinearLayout container;

    /**
     * ICON_LEFT puts the drawable to the left of the text and ICON_TOP puts it above; applyIcon
     * ignores any other value.
     */
    private static final int ICON_LEFT = 1;//icon在左显示；横向展示
    private static final int ICON_TOP = 2; //icon在上显示；中文在下，放中文

    private LoginItemBar() {
    }

    /**
     * Shared by every item. It reports the click, with the current screen type and the item's tag,
     * before any checks run.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentType = LoginFlowManager.getInstance().getCurrentType();
            LogUtils.e("EDF ", "TopView== " + currentType + " LoginItemView tag  " + v.getTag());
            LoginHelper.reportClick(v.getContext(), currentType, (String) v.getTag());
            int type = loginTypeOf(v);
            // The terms gate passes when the terms are accepted, when the item is OTHER (type 10),
            // or when the current screen is type 9. Otherwise a toast asks the user to accept.
            if (LoginFlowManager.getInstance().isTermsAccepted() || type == 10 || currentType == 9) {
                // With no registered LoginContainerActivity, the container's context is cast to
                // Activity, so it must be one, and handleLogin is told the activity is missing.
                if (LoginFlowManager.getInstance().getActivity() == null) {
                    handleLogin((Activity) container.getContext(), true, type);
                } else {
                    handleLogin(LoginFlowManager.getInstance().getActivity(), false, type);
                }
            } else {
                ToastUtils.show(container.getContext(), GetResUtils.getString(container.getContext(), "login_user_terms_tips"));
            }
        }
    };


    /**
     * Types 8, 7, 6, 16 and 17 start guest or third-party flows. Any other type, including -1 from
     * an unmapped tag, opens LoginContainerActivity with that type when isActivityNull is true,
     * and otherwise pushes it as a new screen. Type 7 passes SdkInitializer's activity instead of
     * the one given. Type 6 always finishes the activity. Type 16 finishes it and clears the flow
     * only when XjLeagueLoginManager reports uninstalled as false.
     */
    private void handleLogin(Activity activity, boolean isActivityNull, int type) {
        if (type == 8) {
            LoginFlowManager.getInstance().startGuestLogin(activity, null);
        } else if (type == 7) {
            LoginFlowManager.getInstance().startThirdPartyLogin(SdkInitializer.getActivity(), "QQ", null);
        } else if (type == 6) {
            LoginFlowManager.getInstance().startThirdPartyLogin(activity, "WECHAT", null);
            activity.finish();
        } else if (type == 16) {
            LoginFlowManager.getInstance().startThirdPartyLogin(activity, "XJ_LEAGUE", null);
            if (!XjLeagueLoginManager.getInstance().uninstalled) {
                activity.finish();
                LoginFlowManager.getInstance().clearAndFinish();
            }
        } else if (type == 17) {
            LoginFlowManager.getInstance().startThirdPartyLogin(activity, "TAP_TAP", null);
        } else if (isActivityNull) {
            LoginFlowManager.getInstance().openLoginActivity(activity, type);
        } else {
            LoginFlowManager.getInstance().showLoginType(type, null);
        }
    }

    /**
     * Maps a tag to a login type. EMAIL, APPLE and any unknown or null tag give -1.
     */
    private int loginTypeOf(View v) {
        int type = -1;
        if ("VISITOR".equals(v.getTag())) {
            type = 8;
        } else if ("WECHAT".equals(v.getTag())) {
            type = 6;
        } else if ("QQ".equals(v.getTag())) {
            type = 7;
        } else if ("EMAIL".equals(v.getTag())) {
            //EMAIL 暂无对应登录类型
        } else if ("ONE_KEY".equals(v.getTag())) {
            type = 9;
        } else if ("OTHER".equals(v.getTag())) {
            type = 10;
        } else if ("MOBILE".equals(v.getTag())) {
            type = 1;
        } else if ("CUSTOMER".equals(v.getTag())) {
            type = 2;
        } else if ("XJ_LEAGUE".equals(v.getTag())) {
            type = 16;
        } else if ("TAP_TAP".equals(v.getTag())) {
            type = 17;
        }
        return type;
    }

    public static LoginItemBar getInstance() {
        return InstanceHolder.INSTANCE;
    }

    //适用于横向文字左右结构 item
    public void addHorizontalItems(ViewGroup viewGroup, String[] itemArray) {
        // Does nothing for a null group or for a null or empty array.
        if (viewGroup == null || itemArray == null || itemArray.length == 0) {
            return;
        }
        // Only a LinearLayout replaces container. For any other ViewGroup, items go into the
        // container stored earlier.
        if (viewGroup instanceof LinearLayout) {
            container = (LinearLayout) viewGroup;
        }
        String[] itemArray2 = itemArray;
        // More than two tags are cut to the first two plus OTHER. Example: [MOBILE, WECHAT, QQ,
        // VISITOR] becomes [MOBILE, WECHAT, OTHER]. Arrays of one or two tags are used as given.
        if (itemArray.length > 2) { //超过两个item,只保留前两个,第三个处理为其它登录
            itemArray2 = Arrays.copyOf(itemArray2, 3);
            itemArray2[2] = "OTHER";
        }
        for (String itemName : itemArray2) {
            // Horizontal items use a 26dp icon to the left of the label.
            TextView itemView = createItemView(viewGroup.getContext(), itemName, AndroidSystemUtils.dp2px(viewGroup.getContext(), 26), ICON_LEFT);
            container.addView(itemView);
        }
    }

    //适用于 竖向文字图在下ｉｔｅｍ;
    public void addVerticalItems(ViewGroup viewGroup, String[] itemArray) {
        if (viewGroup == null || itemArray == null || itemArray.length == 0) {
            return;
        }
        if (viewGroup instanceof LinearLayout) {
            container = (LinearLayout) viewGroup;
        }
        for (String itemName : itemArray) {
            // Vertical items keep every tag, with a 40dp icon above the label.
            TextView itemView = createItemView(viewGroup.getContext(), itemName, AndroidSystemUtils.dp2px(viewGroup.getContext(), 40), ICON_TOP);
            container.addView(itemView);
        }
    }


    /**
     * Width 0 with weight 1 makes the items share the container's width equally. The tag string is
     * stored as the view tag so the click listener can read it. The view is created with the
     * container's context, while resources are resolved with the context argument.
     */
    public TextView createItemView(Context context, String tag, int iconWidth, int type) {
        LoginItemInfo info = new LoginItemInfo(tag);
        TextView itemView = new TextView(container.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
        itemView.setTag(tag);
        itemView.setLayoutParams(params);
        applyIcon(context, iconWidth, info, itemView, type);
        itemView.setCompoundDrawablePadding(10);
        itemView.setTextSize(12f);
        itemView.setTextColor(Color.BLACK);
        // The label is found by resource name. For tags that resolveNames does not know, the name
        // stays null.
        itemView.setText(GetResUtils.getStringId(context, info.getLabelName()));
        itemView.setOnClickListener(itemClickListener);
        return itemView;
    }

    /**
     * Resolves the icon by name and sizes it to a square iconWidth pixels wide.
     * setCompoundDrawables draws nothing unless these bounds are set. A null drawable leaves the
     * item without an icon and with its default gravity.
     */
    private void applyIcon(Context context, int iconWidth, LoginItemInfo info, TextView itemView, int type) {
        Drawable drawable = context.getResources().getDrawable(GetResUtils.getDrawableId(context, info.getIconName()));

        if (drawable != null) {
            drawable.setBounds(0, 0, iconWidth, iconWidth);
            if (ICON_LEFT == type) {
                itemView.setGravity(Gravity.CENTER_VERTICAL);
                itemView.setCompoundDrawables(drawable, null, null, null);
            } else if (ICON_TOP == type) {
                itemView.setGravity(Gravity.CENTER_HORIZONTAL);
                itemView.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    private static class InstanceHolder {
        static LoginItemBar INSTANCE = new LoginItemBar();
    }

    /**
     * Maps a tag to icon and label resource names. Unknown tags leave both names null, and APPLE
     * shares OTHER's names.
     */
    private static class LoginItemInfo {

        String iconName = null;
        String labelName = null;
        String type;

        LoginItemInfo(String type) {
            this.type = type;
            resolveNames();


        }

        String getIconName() {
            return iconName;
        }

        String getLabelName() {
            return labelName;
        }


        /**
         * These are independent checks rather than else-if, so the matching tag sets both names.
         * type must not be null.
         */
        private void resolveNames() {
            if (type.equals("VISITOR")) {
                iconName = "login_tourist";
                labelName = "login_tourist";
            }
            if (type.equals("WECHAT")) {
                iconName = "login_wechat";
                labelName = "login_wechat";
            }
            if (type.equals("QQ")) {
                iconName = "login_qq";
                labelName = "login_qq";
            }
            if (type.equals("CUSTOMER")) {
                iconName = "login_password";
                labelName = "login_password_login";
            }

            if (type.equals("MOBILE")) {
                iconName = "login_phone_number";
                labelName = "login_mobile_login";
            }
            if (type.equals("EMAIL")) {
                iconName = "login_email";
                labelName = "login_email_login";
            }
            if (type.equals("ONE_KEY")) {
                iconName = "login_onekey_phone";
                labelName = "login_onekey_phone";
            }
            if (type.equals("OTHER")) {
                iconName = "login_other";
                labelName = "login_other_login";
            }
            if (type.equals("APPLE")) {
                iconName = "login_other";
                labelName = "login_other_login";
            }
            if (type.equals("XJ_LEAGUE")) {
                iconName = "login_xj_league";
                labelName = "login_xj_league_login";
            }
            if (type.equals("TAP_TAP")) {
                iconName = "login_taptap";
                labelName = "login_tap_tap_login";
            }
        }

    }


}
