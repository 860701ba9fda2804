/*
 * Robolectric checks of the login UI. Each login type passed to LoginContainerActivity must put
 * the expected page class first in its container. Each login dialog must contain the view named
 * for it. Views are found through find, which turns a resource name into an id. LoginFlowManager
 * and LoginItemBar are reached through getInstance, so whatever they hold survives from one built
 * activity to the next; that is why every loop round ends with clearAndFinish.
 */
package com.torrevan.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.torrevan.baselib.data.AccountBean;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.logic.login.ui.activity.LoginContainerActivity;
import com.torrevan.logic.login.ui.dialog.AgreementDialog;
import com.torrevan.logic.login.ui.dialog.AutoLoginDialog;
import com.torrevan.logic.login.ui.dialog.ExitDialog;
import com.torrevan.logic.login.ui.dialog.QrCodeDialog;
import com.torrevan.logic.login.ui.dialog.TokenInvalidDialog;
import com.torrevan.logic.login.ui.dialog.VerificationCodeDialog;
import com.torrevan.logic.login.ui.view.ActivationCodeView;
import com.torrevan.logic.login.ui.view.CheckCodeView;
import com.torrevan.logic.login.ui.view.CommonStateView;
import com.torrevan.logic.login.ui.view.HistoryView;
import com.torrevan.logic.login.ui.view.LoginFlowManager;
import com.torrevan.logic.login.ui.view.LoginItemBar;
import com.torrevan.logic.login.ui.view.OtherView;
import com.torrevan.logic.login.ui.view.PassWordView;
import com.torrevan.logic.login.ui.view.PhoneNumberView;
import com.torrevan.logic.login.ui.view.RegisterView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The SDK's screens open from their callers and show the views their code looks up. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {
    /**
     * Resolves the resource name to an id through GetResUtils and looks the view up in the
     * activity; findViewById gives null when the activity has no such view.
     */
    private static View find(Activity activity, String id) {
        return activity.findViewById(GetResUtils.getId(activity, id));
    }

    @Test
    public void eachLoginTypeShowsItsPage() {
        // types and pages are parallel arrays: pages[i] is the class expected for types[i], so
        // type 9 expects PhoneNumberView just as type 1 does. Both arrays must keep the same
        // length and order.
        int[] types = {1, 2, 4, 9, 10, 12, 13, 15};
        Class<?>[] pages = {PhoneNumberView.class, PassWordView.class, HistoryView.class, PhoneNumberView.class,
                OtherView.class, RegisterView.class, CommonStateView.class, ActivationCodeView.class};
        for (int i = 0; i < types.length; i++) {
            // Each round starts a fresh activity with the loginType extra and runs it through
            // setup, so onCreate has already placed the page.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginContainerActivity.class)
                    .putExtra("loginType", types[i]);
            LoginContainerActivity page = Robolectric.buildActivity(LoginContainerActivity.class, intent).setup().get();
            // The shown page is child 0 of the container; the assertion message carries the type,
            // so a failure names the type that was wrong.
            View shown = ((ViewGroup) find(page, "edf_login_container")).getChildAt(0);
            assertEquals("loginType " + types[i], pages[i], shown.getClass());
            // Only type 1 gets the deeper flow checks, because they start from the phone page it
            // shows.
            if (types[i] == 1) {
                // Rebuilding the root page puts the new page in place of the old one.
                LoginFlowManager.getInstance().replaceCurrent();
                // After replaceCurrent the container must still hold exactly one child, not the
                // old page next to the new one.
                assertEquals(1, ((ViewGroup) find(page, "edf_login_container")).getChildCount());
                // The phone page opens the code page with the number it sent the code to.
                LoginFlowManager.getInstance().showLoginType(11, "{\"type\":1,\"phoneNumber\":\"13800000001\"}");
                // Type 11 with a JSON payload of type and phone number must put CheckCodeView on
                // top, and the code input must be present.
                assertTrue(((ViewGroup) find(page, "edf_login_container")).getChildAt(0) instanceof CheckCodeView);
                assertNotNull(find(page, "verification_code_pass_view"));
                // A mail login in the config gets its own icon and label in the type bar.
                LoginItemBar.getInstance().addHorizontalItems((ViewGroup) find(page, "edf_login_tail_type"), new String[]{"EMAIL"});
                // The added item is found by a tag equal to its config key, "EMAIL", and its text
                // must equal the expected label.
                assertEquals("邮箱登录", ((TextView) find(page, "edf_login_tail_type").findViewWithTag("EMAIL")).getText().toString());
                // Back once the stack is emptied only closes the page.
                LoginFlowManager.getInstance().removeTop();
                // The two removeTop calls pop the code page and the phone page. With the stack
                // empty, onBack has no page to return to and finishes the activity.
                LoginFlowManager.getInstance().removeTop();
                LoginFlowManager.getInstance().onBack();
                assertTrue(page.isFinishing());
            }
            // Empties the singleton's stack and finishes the activity, so the next type starts
            // with no leftover pages.
            LoginFlowManager.getInstance().clearAndFinish();
        }
    }

    @Test
    public void dialogsShowTheirViews() {
        // A plain Activity plays the game that hosts the dialogs.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        AccountBean account = new AccountBean();
        account.mUserName = "13800000001";
        account.mUserToken = "token";
        account.mLoginType = 1;
        account.mUserId = 12345;
        // A guest without a name shows the label and the end of the user id, which may be short.
        AccountBean guest = new AccountBean();
        guest.mLoginType = 8;
        guest.mUserId = 123;
        // The dialog is only built, never shown, before its content text is read. With login type
        // 8, id 123 and no user name, the text must contain the label followed by 123.
        TextView guestText = new AutoLoginDialog(game, guest, (state, msg) -> { })
                .findViewById(GetResUtils.getId(game, "login_auto_login_content"));
        assertTrue(guestText.getText().toString().contains("游客123"));
        // dialogs and views are parallel: views[i] names the view that dialogs[i] must contain
        // once it is shown.
        Dialog[] dialogs = {new AgreementDialog(game, 0, agreed -> { }), new AutoLoginDialog(game, account, (state, msg) -> { }),
                new ExitDialog(game), new TokenInvalidDialog(game),
                new VerificationCodeDialog(game, "{\"type\":14,\"phoneNumber\":\"13800000001\"}", false)};
        String[] views = {"edf_privacy_agree_btn", "login_auto_login_content", "edf_exit_confirm_btn",
                "token_invalid_back_login_btn", "verification_code_pass_view"};
        for (int i = 0; i < dialogs.length; i++) {
            // Each dialog is shown, checked and dismissed before the next one is shown.
            dialogs[i].show();
            assertNotNull(views[i], dialogs[i].findViewById(GetResUtils.getId(game, views[i])));
            dialogs[i].dismiss();
        }
        // QrCodeDialog is added as a DialogFragment, and its transaction runs only when the main
        // looper is idled, so the lookup by the tag "QrCodeDialog" comes after the idle.
        QrCodeDialog.showQrCodeDialog(game.getFragmentManager());
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment qrPage = (DialogFragment) game.getFragmentManager().findFragmentByTag("QrCodeDialog");
        // The web view lives in the fragment's own dialog, not in the game activity.
        assertNotNull(qrPage.getDialog().findViewById(GetResUtils.getId(game, "qrcode_webview")));
    }
}
