/*
 * Extends InitBean, so the login answer's block can be passed on as it is, plus the age.
 */
package com.torrevan.logic.login.bean;

import com.torrevan.plugin.antiaddiction.bean.InitBean;

/**
 * The "realNameInfo" of a login answer. It goes back to JSON for antiStart, which reads it as
 * the anti-addiction InitBean, so it is one, with the age the game is told.
 */
public class RealNameInfo extends InitBean {

    /**
     * Defaults to 0 when the answer carries no age.
     */
    private int age;

    public int getAge() {
        return age;
    }
}
