/*
 * Builds QrCodeConfirmActivity with a scanned code and records every status it reports to the
 * CSSuperSDKQrCode listener as "status code". Confirm must report 2 and leave the activity open.
 * Cancel must report 4 and finish it.
 */
package com.soldetix.supersdk.google.zxing.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.ly.sdk.rating.realname.ResUtil;
import com.soldetix.supersdk.CSSuperSDKQrCode;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class QrCodeConfirmActivityTest {

    private final List<String> statuses = new ArrayList<>();
    private QrCodeConfirmActivity activity;

    @Before
    public void setUp() {
        // The listener is set on the singleton before the activity is built, so no report is
        // missed.
        CSSuperSDKQrCode.getInstance().setScanQrCodeListener((status, qrCode) -> statuses.add(status + " " + qrCode));
        // The qrcode extra is the value the listener gets back next to each status.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeConfirmActivity.class)
                .putExtra("qrcode", "code-42");
        activity = Robolectric.buildActivity(QrCodeConfirmActivity.class, intent).setup().get();
    }

    @Test
    public void confirmReportsStatusTwo() {
        TextView tips = activity.findViewById(ResUtil.getId(activity, "ly_qrcode_confirm_tips"));
        // The confirm screen's tips text must contain the word Security.
        assertTrue(tips.getText().toString().contains("Security"));
        activity.findViewById(ResUtil.getId(activity, "ly_qrcode_confirm_login")).performClick();
        assertEquals(List.of("2 code-42"), statuses);
        // After confirming, the activity stays open.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancelReportsStatusFourAndCloses() {
        // Cancel alone reports 4 and closes the screen.
        activity.findViewById(ResUtil.getId(activity, "ly_qrcode_confirm_cancel")).performClick();
        assertEquals(List.of("4 code-42"), statuses);
        assertTrue(activity.isFinishing());
    }
}
