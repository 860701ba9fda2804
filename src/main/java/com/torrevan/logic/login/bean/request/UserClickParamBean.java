/*
 * Holds only the int type that a caller sets before this report body is sent.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the user-click (float-ball red dot) report.
 */
public class UserClickParamBean {

    private int type;

    public void setType(int type) {
        this.type = type;
    }
}
