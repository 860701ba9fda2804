/*
 * Hosts the one-tap login page inside the login flow: attaching to a window asks the AKeyLoginView
 * singleton to show the auth page, and detaching closes it. The singleton calls back into goBack,
 * exitAKeyLogin, onInitFailed, navigate and canGoBack, each of which delegates to
 * LoginFlowManager.
 */
package com.torrevan.logic.login.ui.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.torrevan.baselib.log.LogUtils;

public class AliLoginView extends LinearLayout {
    private Context context;
    private AKeyLoginView keyLoginView;

    public AliLoginView(Context context, String arguments) {
        super(context);
        this.context = context;
        keyLoginView = AKeyLoginView.getInstance(context);
        // Re-arms the singleton's failure flag so this page gets a fresh attempt.
        keyLoginView.resetInitSuccess();
    }

    /**
     * Pops this page and reads the new top type; unless the stack is empty (-1), that entry is
     * popped too and its type shown again.
     */
    public void goBack() {
        LoginFlowManager.getInstance().removeTop();
        int type = LoginFlowManager.getInstance().getTopType();
        if (-1 != type) {
            LoginFlowManager.getInstance().removeTop();
            LoginFlowManager.getInstance().showLoginType(type, null);
        }
    }

    public void exitAKeyLogin() {
        LoginFlowManager.getInstance().clearAndFinish();
    }

    public void onInitFailed() {
        navigate(1, null);
        // After falling back to login type 1, the back button is hidden.
        LoginFlowManager.getInstance().getActivity().setBackVisibility(View.GONE);
    }

    public void navigate(int loginType, String arguments) {
        LoginFlowManager.getInstance().showLoginType(loginType, arguments);
    }

    public boolean canGoBack() {
        return LoginFlowManager.getInstance().canGoBack();
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtils.e("EDF", "onAttachedToWindow");
        if (context != null) {
            keyLoginView.showAKeyLogin(context, this);
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtils.e("EDF", "onDetachedFromWindow");
        keyLoginView.quitAKeyLoginPage();
    }

}
