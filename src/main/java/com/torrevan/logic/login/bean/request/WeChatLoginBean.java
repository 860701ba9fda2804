/*
 * Nests the WeChat openId and unionId inside a params object. The constructors fix every value and
 * there are no setters or getters, so each instance is built once and sent as it is.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the WeChat login request.
 */
public class WeChatLoginBean {

    private WechatAccountParamsBean wechatAccountParams;

    public WeChatLoginBean(WechatAccountParamsBean wechatAccountParams) {
        this.wechatAccountParams = wechatAccountParams;
    }

    public static class WechatAccountParamsBean {

        private String openId;

        private String unionId;

        public WechatAccountParamsBean(String openId, String unionId) {
            this.openId = openId;
            this.unionId = unionId;
        }
    }
}
