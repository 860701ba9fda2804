// Stand-in for the WeChat OpenSDK's WXMediaMessage (not served by any registry): a message with its media.
package com.tencent.mm.opensdk.modelmsg;

import android.os.Bundle;

/**
 * Only the media object is carried in this stub; the WeChat OpenSDK's message also has a title, a
 * description and thumbnail bytes, which travel with it.
 */
public class WXMediaMessage {

    public IMediaObject mediaObject;

    /**
     * Only serialize is declared here; the OpenSDK's IMediaObject also has unserialize, type and
     * checkArgs.
     */
    public interface IMediaObject {
        void serialize(Bundle bundle);
    }
}
