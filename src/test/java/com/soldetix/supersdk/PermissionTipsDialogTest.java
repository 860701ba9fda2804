/*
 * Shows PermissionTipsDialog in its two types on a real Robolectric activity and checks the title
 * chosen for each type. The shared helper clicks confirm and checks that the dialog closes. Each
 * test then reads the activity's shadow to see what confirm did: type 1 requests the camera
 * permission with code 1000, and type 2 opens the app-details settings for this package.
 */
package com.soldetix.supersdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.ly.sdk.rating.realname.ResUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionTipsDialogTest {

    private Activity activity;

    @Before
    public void setUp() {
        // A fully set-up activity hosts the dialog, and its shadow records permission requests and
        // started intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Resources are looked up by name through ResUtil, so the title argument is the string
     * resource name expected for that type.
     */
    private PermissionTipsDialog showAndConfirm(int type, String title) {
        PermissionTipsDialog dialog = new PermissionTipsDialog(activity, type);
        dialog.show();
        TextView titleView = dialog.findViewById(ResUtil.getId(activity, "ly_permission_title_tips"));
        assertEquals(activity.getString(ResUtil.getStringId(activity, title)), titleView.getText().toString());
        dialog.findViewById(ResUtil.getId(activity, "ly_permission_tips_confirm_btn")).performClick();
        assertFalse(dialog.isShowing());
        return dialog;
    }

    @Test
    public void typeOneAsksForTheCamera() {
        showAndConfirm(1, "ly_permission_title_explain");
        // Reads the last requestPermissions call made on the host activity.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1000, request.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
    }

    @Test
    public void typeTwoOpensTheAppSettings() {
        showAndConfirm(2, "ly_permission_title_tips");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, started.getAction());
        // The "package:" URI points the settings screen at this app rather than at the settings
        // list.
        assertEquals("package:" + activity.getPackageName(), started.getDataString());
    }
}
