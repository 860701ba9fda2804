/*
 * Nests the openId one level down, in qqAccountParams. It is set only through constructors, so the
 * body is fixed once built.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the QQ login request.
 */
public class QqLoginBean {

    private QqAccountParamsBean qqAccountParams;

    public QqLoginBean(QqAccountParamsBean qqAccountParams) {
        this.qqAccountParams = qqAccountParams;
    }

    public static class QqAccountParamsBean {

        private String openId;

        public QqAccountParamsBean(String openId) {
            this.openId = openId;
        }
    }
}
