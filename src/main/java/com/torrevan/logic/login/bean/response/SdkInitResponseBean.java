/*
 * Read-only tree for the init answer. The top level carries the device id, the unique app id and a
 * token secret key, and it nests five config groups: UI, login methods, real-name rules,
 * third-party SDK keys and server environment. Every class has only getters. A group the answer
 * omits stays null, so callers must null-check a group before reading into it.
 */
package com.torrevan.logic.login.bean.response;

/**
 * The "data" of the init answer: the device id, the app's keys and its configs.
 */
public class SdkInitResponseBean {

    private String deviceId;

    private UiConfigBean uiConfig;

    private LoginMethodConfigBean loginMethodConfig;

    private RealNameConfigBean realNameConfig;

    private ThirdPartySdkConfigBean thirdPartySdkConfig;

    private ServerEnvironmentConfigBean serverEnvironmentConfig;

    private String uniqueAppId;

    /**
     * Returned exactly as the field holds it; this class neither decodes nor checks it.
     */
    private String ebuTokenSecretKey;

    public String getDeviceId() {
        return deviceId;
    }

    public UiConfigBean getUiConfig() {
        return uiConfig;
    }

    public LoginMethodConfigBean getLoginMethodConfig() {
        return loginMethodConfig;
    }

    public RealNameConfigBean getRealNameConfig() {
        return realNameConfig;
    }

    public ThirdPartySdkConfigBean getThirdPartySdkConfig() {
        return thirdPartySdkConfig;
    }

    public String getUniqueAppId() {
        return uniqueAppId;
    }

    public String getEbuTokenSecretKey() {
        return ebuTokenSecretKey;
    }

    /**
     * Returns the serverEnvironmentConfig field. The getter's name adds Bean, so a search for the
     * field name alone will not find its callers.
     */
    public ServerEnvironmentConfigBean getServerEnvironmentConfigBean() {
        return serverEnvironmentConfig;
    }

    /**
     * Display switches and page links. A boolean the answer leaves out stays false, so a missing
     * switch reads as off, and a missing link stays null.
     */
    public static class UiConfigBean {

        private boolean showLogo;

        private boolean showBindMobile;

        private boolean clickAgreement;

        private boolean forceAgreementAlert;

        private boolean showAgreement;

        private boolean buoySwitch;

        private String userAgreementUrl;

        private String privacyAgreementUrl;

        private String userCenterUrl;

        private String gameConventionUrl;

        private String childRuleUrl;

        private String serviceUrl;

        private String retrievePasswordUrl;

        private String secrecyUrl;

        private String tipsTextVersion;

        public boolean isShowLogo() {
            return showLogo;
        }

        public boolean isShowBindMobile() {
            return showBindMobile;
        }

        public boolean isClickAgreement() {
            return clickAgreement;
        }

        public boolean isForceAgreementAlert() {
            return forceAgreementAlert;
        }

        public boolean isShowAgreement() {
            return showAgreement;
        }

        public boolean isBuoySwitch() {
            return buoySwitch;
        }

        public String getUserAgreementUrl() {
            return userAgreementUrl;
        }

        public String getPrivacyAgreementUrl() {
            return privacyAgreementUrl;
        }

        public String getUserCenterUrl() {
            return userCenterUrl;
        }

        public String getGameConventionUrl() {
            return gameConventionUrl;
        }

        public String getChildRuleUrl() {
            return childRuleUrl;
        }

        public String getServiceUrl() {
            return serviceUrl;
        }

        public String getRetrievePasswordUrl() {
            return retrievePasswordUrl;
        }

        public String getSecrecyUrl() {
            return secrecyUrl;
        }

        public String getTipsTextVersion() {
            return tipsTextVersion;
        }
    }

    /**
     * Login method settings. openRetrievePassword is a boolean, while h5ScanCodeSwitch,
     * mainLoginMethod and loginMethods arrive as raw strings that readers must interpret. The
     * three nested beans hold the WeChat, QQ and one-key settings.
     */
    public static class LoginMethodConfigBean {

        private boolean openRetrievePassword;

        private String h5ScanCodeSwitch;

        private String mainLoginMethod;

        /**
         * A single string rather than a list; this class does not split it.
         */
        private String loginMethods;

        private WechatConfigBean wechatConfig;

        private QqConfigBean qqConfig;

        private OneKeyConfigBean oneKeyConfig;

        public boolean isOpenRetrievePassword() {
            return openRetrievePassword;
        }

        public String getH5ScanCodeSwitch() {
            return h5ScanCodeSwitch;
        }

        public String getMainLoginMethod() {
            return mainLoginMethod;
        }

        public String getLoginMethods() {
            return loginMethods;
        }

        public WechatConfigBean getWechatConfig() {
            return wechatConfig;
        }

        public QqConfigBean getQqConfig() {
            return qqConfig;
        }

        public OneKeyConfigBean getOneKeyConfig() {
            return oneKeyConfig;
        }

        /**
         * WeChat app id and app secret. The whole bean is null when the answer has no
         * wechatConfig, so check getWechatConfig before using it.
         */
        public static class WechatConfigBean {

            private String appId;

            private String appSecret;

            public String getAppId() {
                return appId;
            }

            public String getAppSecret() {
                return appSecret;
            }
        }

        /**
         * Holds only the QQ app id; it is reached through getQqConfig, which can return null.
         */
        public static class QqConfigBean {

            private String appId;

            public String getAppId() {
                return appId;
            }
        }

        /**
         * Holds only the secret string for one-key login.
         */
        public static class OneKeyConfigBean {

            private String secret;

            public String getSecret() {
                return secret;
            }
        }
    }

    /**
     * Handed on as JSON to AntiAddictionManager.init, which reads it as its own RealNameConfigBean.
     */
    public static class RealNameConfigBean extends com.torrevan.plugin.antiaddiction.bean.RealNameConfigBean {
    }

    /**
     * Holds only the captcha app id from the third-party config group.
     */
    public static class ThirdPartySdkConfigBean {

        private String captchaAppId;

        public String getCaptchaAppId() {
            return captchaAppId;
        }
    }

    /**
     * Holds one switch, openDebugPanel, which stays false unless the answer sets it to true.
     */
    public static class ServerEnvironmentConfigBean {

        private boolean openDebugPanel;

        public boolean isOpenDebugPanel() {
            return openDebugPanel;
        }
    }
}
