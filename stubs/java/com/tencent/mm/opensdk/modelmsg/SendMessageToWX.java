// Stand-in for the WeChat OpenSDK's SendMessageToWX (not served by any registry): the request that shares a message
// to a chat (WXSceneSession) or to the timeline (WXSceneTimeline).
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;

public final class SendMessageToWX {

    public static final int TYPE = 2;

    private SendMessageToWX() {
    }

    public static class Req extends BaseReq {

        public static final int WXSceneSession = 0;
        public static final int WXSceneTimeline = 1;
        public static final String KEY_SCENE = "wxapi_sendmessagetowx_req_scene";

        public WXMediaMessage message;
        public int scene;

        @Override
        public int getType() {
            return TYPE;
        }

        @Override
        public void toBundle(Bundle bundle) {
            super.toBundle(bundle);
            bundle.putInt(KEY_SCENE, scene);
            message.mediaObject.serialize(bundle);
        }
    }
}
