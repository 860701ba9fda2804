/*
 * Read-only holder of the float ball icon, the page it opens and the list of menu entries. No code
 * here sets these fields.
 */
package com.torrevan.logic.login.bean.response;

import java.util.List;

/**
 * The "data" of the buoy answer: the float ball icon, its page and its menu.
 */
public class BuoyConfigsBean {

    private String mainIcon;

    private String mainUrl;

    private List<BuoysBean> buoys;

    public String getMainIcon() {
        return mainIcon;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public List<BuoysBean> getBuoys() {
        return buoys;
    }

    /**
     * One float menu entry; the float page gets the list back as "floatMenuList".
     */
    public static class BuoysBean {

        /**
         * Boxed types let a missing type, msgId or hotTip stay null rather than 0 or false, so
         * callers must check for null before unboxing.
         */
        private Integer type;

        private Integer msgId;

        private Boolean hotTip;

        public Integer getType() {
            return type;
        }

        public Integer getMsgId() {
            return msgId;
        }

        public Boolean getHotTip() {
            return hotTip;
        }
    }
}
