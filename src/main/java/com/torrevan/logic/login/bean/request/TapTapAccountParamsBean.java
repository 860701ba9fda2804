/*
 * Nests the TapTap account data one level down, in tapTapAccountParams; every field is set only by
 * constructors.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the TapTap login request.
 */
public class TapTapAccountParamsBean {

    private TapTapAccountParams tapTapAccountParams;

    public TapTapAccountParamsBean(TapTapAccountParams tapTapAccountParams) {
        this.tapTapAccountParams = tapTapAccountParams;
    }

    public static class TapTapAccountParams {

        private String openId;

        private String accountToken;

        private String nickName;

        private String avatar;

        private String thirdOpenid;

        private String thirdUnionid;

        private String extraData;

        private String region;

        /**
         * Eight String parameters, in the order openId, accountToken, nickName, avatar,
         * thirdOpenid, thirdUnionid, extraData, region. A misordered call compiles and fills the
         * wrong fields, and null arguments are stored as they are.
         */
        public TapTapAccountParams(String openId, String accountToken, String nickName, String avatar, String thirdOpenid, String thirdUnionid, String extraData, String region) {
            this.openId = openId;
            this.accountToken = accountToken;
            this.nickName = nickName;
            this.avatar = avatar;
            this.thirdOpenid = thirdOpenid;
            this.thirdUnionid = thirdUnionid;
            this.extraData = extraData;
            this.region = region;
        }
    }
}
