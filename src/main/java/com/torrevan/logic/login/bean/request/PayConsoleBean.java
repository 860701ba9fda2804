/*
 * Holds one order id, null until setOrderId runs.
 */
package com.torrevan.logic.login.bean.request;

/**
 * Body of the pay result query.
 */
public class PayConsoleBean {

    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
