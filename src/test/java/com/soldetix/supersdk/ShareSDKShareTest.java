/*
 * Calls ShareSDKShare.share with each share type and a small bitmap. It checks which app is
 * started, with which request code, scene and extras, and which sdk_share event is logged under
 * the LYPlatform tag. setUp sets the SDK's app keys and installs the QQ, WeChat and Weibo packages
 * before building the share object. For QQ, the reply is also fed back through
 * LYSDK.onActivityResult, to check that it reaches the share listener's log.
 */
package com.soldetix.supersdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;

import com.ly.sdk.LYSDK;
import com.ly.sdk.SDKParams;
import com.ly.sdk.ShareParams;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareSDKShareTest {

    private Activity activity;
    private ShareSDKShare share;

    @Before
    public void setUp() {
        // Set on the LYSDK singleton before ShareSDKShare is built. The Weibo test later expects
        // WEIBO_APPKEY back as the intent's appKey.
        Map<String, String> params = new HashMap<>();
        params.put("QQ_APPID", "qq-app");
        params.put("WX_APPID", "wx-app");
        params.put("WEIBO_APPKEY", "wb-key");
        LYSDK.getInstance().setSDKParams(new SDKParams(params));
        // Registers the three target packages with Robolectric's package manager, so each share
        // path finds its app installed.
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.tencent.mm", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        share = new ShareSDKShare(activity);
    }

    private void share(int type) {
        ShareParams params = new ShareParams();
        params.setShareType(type);
        // A 4×4 ARGB bitmap is enough to give non-empty image bytes and a real image file.
        params.setBmp(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        share.share(params);
    }

    /**
     * Returns the newest message under LYPlatform, or null when nothing was logged, which is the
     * check for the unknown type.
     */
    private String lastEvent() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LYPlatform");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    /**
     * QQ shares are started for a result on the activity itself. The image is passed as a path
     * that must point to an existing file.
     */
    private ShadowActivity.IntentForResult shareToQQ(int type, int requestCode, String event) {
        share(type);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.tencent.mobileqq", started.intent.getPackage());
        assertEquals(requestCode, started.requestCode);
        assertTrue(new File(started.intent.getStringExtra(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL)).isFile());
        assertEquals("sdk_share {generic_enum=" + event + "}", lastEvent());
        return started;
    }

    @Test
    public void shareToQQFriendAndTheAnswerReachesTheShareListenerThroughTheHost() {
        // Type 0 goes to QQ friends with request code 10103 and the event text QQfirend as
        // written.
        ShadowActivity.IntentForResult started = shareToQQ(0, 10103, "QQfirend");
        // The reply goes through the host's LYSDK.onActivityResult with a ret of 0. The last LYSDK
        // log line must then be the share success message.
        LYSDK.getInstance().onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra("response", "{\"ret\":0}"));
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("LYSDK");
        assertEquals("QQ分享成功", logs.get(logs.size() - 1).msg);
    }

    @Test
    public void shareToQzone() {
        // Type 1 goes to Qzone with request code 10104.
        shareToQQ(1, 10104, "Qzone");
    }

    private void shareToWechat(int type, int scene, String event) {
        share(type);
        // WeChat is launched through the application context, not the activity, so the
        // application's shadow records the intent.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.tencent.mm", started.getPackage());
        // A default of -1 makes a missing scene extra fail instead of matching.
        assertEquals(scene, started.getIntExtra(SendMessageToWX.Req.KEY_SCENE, -1));
        assertTrue(started.getByteArrayExtra(WXImageObject.KEY_IMAGE_DATA).length > 0);
        assertEquals("sdk_share {generic_enum=" + event + "}", lastEvent());
    }

    @Test
    public void shareToWechatSessionAndTimeline() {
        shareToWechat(2, SendMessageToWX.Req.WXSceneSession, "wechatfriend");
        // Type 2 posts to a chat session and type 3 to moments. Each call takes the next started
        // intent, so the two checks stay in order.
        shareToWechat(3, SendMessageToWX.Req.WXSceneTimeline, "wechatmoments");
    }

    @Test
    public void shareToWeibo() {
        share(4);
        // Weibo is started for a result on the activity and carries the configured app key and the
        // image bytes.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.sina.weibo", started.getPackage());
        assertEquals("wb-key", started.getStringExtra("appKey"));
        assertTrue(started.getByteArrayExtra("imageData").length > 0);
        assertEquals("sdk_share {generic_enum=weibo}", lastEvent());
    }

    @Test
    public void unknownTypeSharesNothingAndSendsNoEvent() {
        // Type 5 is past the handled range 0–4: no intent is started on either context and no
        // event is logged.
        share(5);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(lastEvent());
    }

    @Test
    public void isSupportMethodAnswersNo() {
        // ShareSDKShare reports that it does not support the "share" method through this query.
        assertFalse(share.isSupportMethod("share"));
    }
}
