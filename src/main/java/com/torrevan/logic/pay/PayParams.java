/*
 * Plain data holders for the pay-init body. The outer class only wraps one PreOrderParamBean, and
 * the bean holds the product, price, role, server and device fields of one order. Values go in
 * through a few setters and come out through getters for every field. Nothing in between checks or
 * converts them.
 */
package com.torrevan.logic.pay;

/**
 * Body of the pay-init request: {"preOrderParam":{...}}, the order the game asks for.
 */
public class PayParams {

    /**
     * Null until setPreOrderParam runs; the class has no getter for it.
     */
    private PreOrderParamBean preOrderParam;

    public void setPreOrderParam(PreOrderParamBean preOrderParam) {
        this.preOrderParam = preOrderParam;
    }

    /**
     * The order the game fills in and hands to doPay.
     */
    public static class PreOrderParamBean {

        private String amountType;

        private String clientStatus;

        private String clientType;

        private String cpExtendParam;

        private String cpOrderId;

        /**
         * A primitive, so an order that never sets it reads as false; the bean has no setter for
         * it.
         */
        private boolean currencyLimit;

        private String goodDesc;

        private String goodId;

        private String goodName;

        /**
         * An int, so an unset amount is 0 rather than absent. setMoney does no range check, so
         * negative values pass through.
         */
        private int money;

        private String network;

        private String phoneModel;

        private String roleId;

        private String roleLevel;

        private String roleName;

        private String rolePower;

        private String roleVip;

        private String serverId;

        private String serverName;

        /**
         * Like amountType, clientStatus, clientType, cpExtendParam, goodDesc, network, phoneModel,
         * roleLevel, rolePower and roleVip, it has a getter but no setter here, so it stays null
         * unless something else fills it.
         */
        private String userId;

        public String getAmountType() {
            return amountType;
        }

        public String getClientStatus() {
            return clientStatus;
        }

        public String getClientType() {
            return clientType;
        }

        public String getCpExtendParam() {
            return cpExtendParam;
        }

        public String getCpOrderId() {
            return cpOrderId;
        }

        /**
         * Named with "is" rather than "get", following the JavaBeans rule for boolean properties,
         * so bean tools see the property as currencyLimit.
         */
        public boolean isCurrencyLimit() {
            return currencyLimit;
        }

        public String getGoodDesc() {
            return goodDesc;
        }

        public String getGoodId() {
            return goodId;
        }

        public String getGoodName() {
            return goodName;
        }

        public int getMoney() {
            return money;
        }

        public String getNetwork() {
            return network;
        }

        public String getPhoneModel() {
            return phoneModel;
        }

        public String getRoleId() {
            return roleId;
        }

        public String getRoleLevel() {
            return roleLevel;
        }

        public String getRoleName() {
            return roleName;
        }

        public String getRolePower() {
            return rolePower;
        }

        public String getRoleVip() {
            return roleVip;
        }

        public String getServerId() {
            return serverId;
        }

        public String getServerName() {
            return serverName;
        }

        public String getUserId() {
            return userId;
        }

        /**
         * Only these eight fields can be set through methods. Each setter stores its argument as
         * given, null included.
         */
        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public void setGoodId(String goodId) {
            this.goodId = goodId;
        }

        public void setGoodName(String goodName) {
            this.goodName = goodName;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public void setRoleId(String roleId) {
            this.roleId = roleId;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public void setServerId(String serverId) {
            this.serverId = serverId;
        }

        public void setServerName(String serverName) {
            this.serverName = serverName;
        }
    }
}
