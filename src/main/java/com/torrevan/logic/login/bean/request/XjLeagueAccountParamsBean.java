/*
 * Nests the userId, token and vip strings inside a single params object. The constructors set
 * every field and nothing here changes them later, so each request needs a new instance.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the XJ League login request.
 */
public class XjLeagueAccountParamsBean {

    private XjLeagueAccountParams xjLeagueAccountParams;

    public XjLeagueAccountParamsBean(XjLeagueAccountParams xjLeagueAccountParams) {
        this.xjLeagueAccountParams = xjLeagueAccountParams;
    }

    public static class XjLeagueAccountParams {

        private String userId;

        private String token;

        private String vip;

        public XjLeagueAccountParams(String userId, String token, String vip) {
            this.userId = userId;
            this.token = token;
            this.vip = vip;
        }
    }
}
