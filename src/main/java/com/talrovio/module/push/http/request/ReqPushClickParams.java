/*
 * Request parameters for reporting a push click, sent to the click/callback path. The constructor
 * stamps the game id and the current time in seconds. The caller then sets id and calls setSign,
 * which signs the game id and that stamp with the push key.
 */
package com.talrovio.module.push.http.request;

import com.talrovio.android.framework.crypt.EncryptUtils;
import com.talrovio.android.framework.http.RequestParams;
import com.talrovio.android.framework.http.annotation.HttpRequest;
import com.talrovio.module.push.PushModule;
import com.talrovio.module.push.http.BaseParamsBuilder;
import com.talrovio.module.push.wrapper.ISetSign;

@HttpRequest(host = BaseParamsBuilder.PUSH_SERVER, path = "click/callback", builder = BaseParamsBuilder.class)
public class ReqPushClickParams extends RequestParams implements ISetSign {

    public String id;

    private String game_id;      // 游戏id
    private String timestamp;      // 创建请求时的时间戳（秒）
    private String sign;     // 校验参数，由 game_id=xxx&timestamp=xxx 与 key 进行sha256计算得到

    public ReqPushClickParams() {
        this.game_id = PushModule.getInstance().getPushId();
        // Integer division drops the milliseconds: 1234567890123 ms becomes "1234567890".
        this.timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    }

    @Override
    public void setSign() {
        StringBuilder builder = new StringBuilder();
        builder.append("game_id").append("=").append(PushModule.getInstance().getPushId()).append("&").append("timestamp").append("=").append(timestamp);
        sign = EncryptUtils.SHA256(builder.toString(), PushModule.getInstance().getPushKey());
    }


}
