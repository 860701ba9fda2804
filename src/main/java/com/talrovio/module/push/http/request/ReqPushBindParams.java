/*
 * Request parameters for binding a device to push, sent to the devicePushInfo path on the
 * PUSH_SERVER host. The constructor fills the platform and game ids from PushModule and the caller
 * sets the public fields, including timestamp. setSign must run after that, because it reads
 * timestamp at the moment it is called.
 */
package com.talrovio.module.push.http.request;

import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.module.push.PushModule;
import com.talrovio.module.push.http.BaseParamsBuilder;
import com.talrovio.module.push.wrapper.ISetSign;

@HttpRequest(host = BaseParamsBuilder.PUSH_SERVER, path = "devicePushInfo", builder = BaseParamsBuilder.class)
public class ReqPushBindParams extends RequestParams implements ISetSign {
    public String channel;
    public String device_id;
    public String push_id;
    public String timestamp;
    public String user_id;
    public String zone;
    private String sdk_id; //平台分配的id
    private String game_id; //游戏id
    private String sign; //签名

    public ReqPushBindParams() {
        sdk_id = PushModule.getInstance().getPlatformSdkId();
        game_id = PushModule.getInstance().getPushId();
    }

    @Override
    public void setSign() {
        StringBuilder builder = new StringBuilder();
        // With push id 1001 and timestamp T this builds game_id=1001&timestamp=T, which is passed
        // with the push key to SHA256.
        builder.append("game_id").append("=").append(PushModule.getInstance().getPushId()).append("&").append("timestamp").append("=").append(timestamp);
        sign = EncryptUtils.SHA256(builder.toString(), PushModule.getInstance().getPushKey());
    }
}
