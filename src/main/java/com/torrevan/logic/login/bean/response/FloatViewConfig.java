package com.torrevan.logic.login.bean.response;

/**
 * The "buoy" of a login answer: the float ball settings of the account.
 */
public class FloatViewConfig {
}
