/*
 * Its only field, version, stays null until setVersion is called.
 */
package com.torrevan.plugin.antiaddiction.bean;

/**
 * Body of the tips-text request (/login/user/getTips): the text version wanted.
 */
public class RealNameTextInitBean {
    private String version;

    public void setVersion(String version) {
        this.version = version;
    }
}
