// Stand-in for the Weibo SDK's WeiboMultiMessage (not served by any registry): a post's parts (here its image).
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

    public ImageObject imageObject;
}
