/*
 * Nests the user id one level down, in visitorAccountParams; it is built once through
 * constructors.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the guest login request: the user id of this device's earlier guest account, or "".
 */
public class TouristLogin {

    private VisitorAccountParamsBean visitorAccountParams;

    public TouristLogin(VisitorAccountParamsBean visitorAccountParams) {
        this.visitorAccountParams = visitorAccountParams;
    }

    public static class VisitorAccountParamsBean {

        private String userId;

        /**
         * Stores the id as given; nothing here turns null into an empty string.
         */
        public VisitorAccountParamsBean(String userId) {
            this.userId = userId;
        }
    }
}
