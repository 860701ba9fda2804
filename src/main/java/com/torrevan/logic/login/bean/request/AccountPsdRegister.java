/*
 * Nests account and password one level down, in the accountPsdRegister field. All fields are set
 * only by constructors, so a body is fixed once built.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the account register and account login requests.
 */
public class AccountPsdRegister {

    private AccountPsdRegisterBean accountPsdRegister;

    public AccountPsdRegister(AccountPsdRegisterBean accountPsdRegister) {
        this.accountPsdRegister = accountPsdRegister;
    }

    public static class AccountPsdRegisterBean {

        private String account;

        private String password;

        public AccountPsdRegisterBean(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }
}
