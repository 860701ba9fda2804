/*
 * Drives the screens of the login container. A singleton keeps a static stack of integer login
 * types. Each call to showLoginType pushes a type, removes the view on screen and adds a freshly
 * built one to the container of the registered LoginContainerActivity. buildView maps a type to a
 * view and sets the activity's type-name, privacy, back and need-help visibility. navigateBack
 * pops the stack and rebuilds the view for the new top. setActivity must be called before views
 * are shown, because showView and buildView call methods on the activity directly; the class also
 * starts guest and third-party logins and opens the web-page and login activities through Intents.
 */
package com.torrevan.logic.login.ui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.configs.LoginType;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.activity.WebManagerCenterActivity;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;
import java.util.Stack;

/**
 * Reason:管理登录流程
 */
public class LoginFlowManager {
    /**
     * Static, so the history outlives any single activity instance. The top is the type on screen,
     * and the entries below are the screens that back returns to. It is emptied by the private
     * constructor and by clearAndFinish.
     */
    private static Stack<Integer> loginStack = new Stack<>();   //管理登录view切换Stack 入栈出栈，存放当前，和跳转界面
    /**
     * Set by setActivity and null until then. It supplies the container that views are added to
     * and the header visibility setters.
     */
    private LoginContainerActivity activity;
    /**
     * The view last built by showView. removeCurrentView detaches it before another is added, so
     * the container holds one login view at a time.
     */
    private View currentView;

    /**
     * Only ever written: resetBusy sets it to false, and clearAndFinish calls resetBusy.
     */
    private boolean busy = false;

    /**
     * Private, so only InstanceHolder creates the single instance. Clearing the static stack here
     * means the flow starts with no history.
     */
    private LoginFlowManager() {
        loginStack.clear();
    }

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first touched, and JVM class
     * initialisation makes that creation thread-safe.
     */
    public static LoginFlowManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setActivity(LoginContainerActivity activity) {
        this.activity = activity;
    }

    public LoginContainerActivity getActivity() {
        return activity;
    }

    /**
     * Push comes before show: pushStack removes the old view and sets back visibility for the new
     * depth, then showView adds the new view. Example: from an empty stack, showLoginType(1, null)
     * leaves [1] with back hidden. A later showLoginType(2, null) leaves [1, 2] and shows back.
     */
    public void showLoginType(int type, String argument) {
        pushStack(type);
        showView(type, argument);
    }

    private void showView(int type, String argument) {
        // buildView also writes the activity's header visibilities, so it runs before the view is
        // attached.
        currentView = buildView(type, argument);
        String typeCode = LoginType.getLoginTypeName(type);
        HashMap<String, Object> mapKey = new HashMap<>();
        // Every display reports the type's name under the key login_type, including a display
        // reached by back.
        mapKey.put("login_type", typeCode);
        AliSLS.aliYunSls_loginStart(activity, mapKey);
        // The view fills the container in both directions.
        activity.getLoginContainer().addView(currentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void removeCurrentView() {
        // There is nothing to remove on the first push, when no view has been shown yet.
        if (currentView == null || activity == null) {
            return;
        }
        activity.getLoginContainer().removeView(currentView);
    }

    public void resetBusy() {
        busy = false;
    }

    /**
     * If constructing AliLoginView throws, the error is logged and a phone-number view with the
     * same argument is returned instead, so type 9 still yields a screen.
     */
    private View createAliView(String argument) {
        View aliView;
        try {
            aliView = new AliLoginView(activity, argument);
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "AliLoginView exception");
            aliView = createPhoneView(argument);
        }
        return aliView;
    }

    private View createRegisterView(String argument) {
        return new RegisterView(activity, argument);
    }

    private View createPhoneView(String argument) {
        return new PhoneNumberView(activity, argument);
    }

    private View createCheckCodeView(String argument) {
        return new CheckCodeView(activity, argument);
    }

    private View createPassWordView(String argument) {
        return new PassWordView(activity, argument);
    }

    private View createHistoryView(String argument) {
        return new HistoryView(activity, argument);
    }

    /**
     * The guest dialog is built on SdkInitializer.getActivity(), not on the context passed in.
     * TouristLoginLauncher shows itself from its constructor.
     */
    void startGuestLogin(Context context, String resultData) {
        new TouristLoginLauncher(SdkInitializer.getActivity(), resultData);
    }

    void startThirdPartyLogin(Activity activity, String sdkAccountType, String accessToken) {
        // The launcher does all its work in its constructor, choosing a flow by sdkAccountType.
        // The object is not kept.
        new ThirdPartyLoginLauncher(activity, sdkAccountType, accessToken);
    }

    private View createOtherView(String argument) {
        return new OtherView(activity, argument);
    }

    private View createCommonStateView(String argument) {
        return new CommonStateView(activity, argument);
    }

    private View createActivationCodeView(String argument) {
        return new ActivationCodeView(activity, argument);
    }

    /**
     * Picks the view by type, plus three header visibilities that each start VISIBLE and are
     * lowered per case. Unknown types fall through to the phone view, the same as type 1. After
     * the switch, need-help is forced GONE for every type but 1. This overrides the VISIBLE set
     * for type 11 and for default types other than 1.
     */
    public View buildView(int type, String argument) {
        LogUtils.i("EDF", "getView2ShowByType = " + type);
        int showBack = View.VISIBLE;
        int showPrivacy = View.VISIBLE;
        int showTypeName = View.VISIBLE;
        View view2Show = null;
        switch (type) {
            case 9:
                view2Show = createAliView(argument);
                showPrivacy = View.VISIBLE;
                // Only the type-9 view hides the back control. It uses INVISIBLE, so the control
                // keeps its space.
                showBack = View.INVISIBLE;
                break;
            case 2:
                view2Show = createPassWordView(argument);
                break;
            case 4:
                view2Show = createHistoryView(argument);
                showTypeName = View.GONE;
                break;
            case 11:
                view2Show = createCheckCodeView(argument);
                if (activity != null) {
                    activity.setNeedHelpVisibility(View.VISIBLE);
                }
                showPrivacy = View.GONE;
                showTypeName = View.GONE;
                break;
            case 12:
                view2Show = createRegisterView(argument);
                showTypeName = View.GONE;
                break;
            case 10:
                view2Show = createOtherView(argument);
                showTypeName = View.GONE;
                break;
            case 13:
                view2Show = createCommonStateView(argument);
                showPrivacy = View.GONE;
                showTypeName = View.GONE;
                break;
            case 15:
                view2Show = createActivationCodeView(argument);
                showPrivacy = View.GONE;
                showTypeName = View.GONE;
                break;
            case 1:
            default:
                view2Show = createPhoneView(argument);
                // The phone view hides the type name when it is given an argument. With a null or
                // empty argument the type name stays visible.
                if (TextUtils.isEmpty(argument)) {
                    showTypeName = View.VISIBLE;
                } else {
                    showTypeName = View.GONE;
                }
                if (activity != null) {
                    activity.setNeedHelpVisibility(View.VISIBLE);
                }
        }
        activity.setTypeVisibility(showTypeName);
        activity.setPrivacyVisibility(showPrivacy);
        // showBack goes to setBaseVisibility. setBackVisibility is driven separately by stack
        // depth in pushStack and navigateBack.
        activity.setBaseVisibility(showBack);

        if (type != 1 && activity != null) {
            activity.setNeedHelpVisibility(View.GONE);
        }
        return view2Show;
    }

    /**
     * The first entry is the root screen, so back and need-help are hidden. Every push replaces
     * the shown view, and back becomes visible once there are two or more entries.
     */
    private void pushStack(int type) {
        if (loginStack.isEmpty()) {   //栈为空则推送之后需要将返回按钮隐藏
            if (activity != null) {
                activity.setBackVisibility(View.GONE);
                activity.setNeedHelpVisibility(View.GONE);
            }
        }
        // Detaches the previous screen before pushing. The new view is added afterwards by
        // showView.
        removeCurrentView();
        loginStack.push(type);
        if (loginStack.size() > 1 && activity != null) {
            activity.setBackVisibility(View.VISIBLE);
        }


    }

    public void onBack() {
        navigateBack();
    }

    /**
     * Finishes the activity first, then empties the static stack and resets busy, so the next
     * session starts with no history. When the stack is already empty, busy is left as it is.
     */
    public void clearAndFinish() {
        if (activity != null) {
            activity.finish();
        }
        if (loginStack != null && !loginStack.isEmpty()) {
            LogUtils.e("EDF", "loginStackClearSize==" + loginStack.size());
            loginStack.clear();
            LoginFlowManager.getInstance().resetBusy();
        }

    }

    /**
     * Pops the shown type and re-shows the one beneath it with a null argument, so any argument
     * the earlier screen had is not passed again. With an empty stack, the activity is finished
     * instead. Example: [1, 2, 11] pops 11 and rebuilds type 2. Then [1, 2] pops to [1], hides
     * back, shows the type name and rebuilds type 1.
     */
    private void navigateBack() {
        if (loginStack == null || activity == null) {     //如果为空
            return;
        }
        if (loginStack.isEmpty()) {
            activity.finish();                   //当前页面关闭该活动
            return;
        }
        int top = loginStack.peek().intValue();
        LogUtils.e("EDF", " backStack type before: " + top);
        loginStack.pop();
        LogUtils.e("EDF", " backStack type after: " + loginStack.size());
        if (loginStack.isEmpty()) {
            activity.setBackVisibility(View.GONE);
        }
        // At the root only one entry is left, so back is hidden and the type name is shown again.
        if (loginStack.size() == 1) {
            activity.setBackVisibility(View.GONE);
            activity.setTypeVisibility(View.VISIBLE);
        }
        int backType = loginStack.peek().intValue();   //跳转到登录界面
        LogUtils.e("EDF", " backStack type : " + backType);
        this.removeCurrentView();
        showView(backType, null);
    }

    //检测是否接受用户协议
    public boolean isTermsAccepted() {
        // Without an activity there is no privacy state to read, so the terms count as not
        // accepted.
        if (activity == null) {
            return false;
        }

        return activity.isPrivacyAccepted();
    }

    //是否存在返回操作
    public boolean canGoBack() {
        // True only when there is a screen beneath the top to return to.
        return loginStack.size() > 1;
    }

    public int getCurrentType() {
        // Falls back to 1, the phone view's type, when the stack is empty. getTopType returns -1
        // in the same case.
        return loginStack.isEmpty() ? 1 : loginStack.peek();
    }

    //获取最上层type
    public int getTopType() {
        return loginStack.isEmpty() ? -1 : loginStack.peek();
    }

    /**
     * Pops without changing the view on screen.
     */
    public void removeTop() {
        if (!loginStack.isEmpty()) {
            loginStack.pop();
        }
    }

    /**
     * Recreates the top screen by popping it and pushing it again with a null argument, which
     * drops its argument. On an empty stack this shows type 1 with back hidden.
     */
    public void replaceCurrent() {
        int currentType = getCurrentType();
        if (!loginStack.isEmpty()) {
            loginStack.pop();
        }
        showLoginType(currentType, null);
    }

    public void openWebPage(String url) {
        // The URL travels under the extra key loadUrl, and the registered activity serves as the
        // context.
        Intent intent = new Intent(activity, WebManagerCenterActivity.class);
        intent.putExtra("loadUrl", url);
        activity.startActivity(intent);
    }

    public void openLoginActivity(Context context, int decidedType) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context start it. The chosen type travels
        // under the extra key loginType.
        Intent intent = new Intent(context, LoginContainerActivity.class);
        intent.putExtra("loginType", decidedType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    private static class InstanceHolder {
        static LoginFlowManager INSTANCE = new LoginFlowManager();
    }
}
