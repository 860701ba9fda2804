/*
 * Nests the token one level down, in the oneKeyParams field. Both levels are fixed once
 * constructed, with no setters.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the one-key login request: the carrier token.
 */
public class OneKeyLogin {

    private OneKeyParamsBean oneKeyParams;

    public OneKeyLogin(OneKeyParamsBean oneKeyParams) {
        this.oneKeyParams = oneKeyParams;
    }

    public static class OneKeyParamsBean {

        private String token;

        public OneKeyParamsBean(String token) {
            this.token = token;
        }
    }
}
