/*
 * Named entry points that log each step of the SDK's device, init, privacy, login, charge and
 * user-center flows. Each method fixes a module and an action name and passes the caller's data to
 * report, which always uses pool "log" and source "sdkclient". None of them ever throws, so they
 * can be called anywhere in the flow.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;

import com.tormerel.jtlyanalyticsV2.Point;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 流程各步骤的阿里云日志上报（经 Point.reportCustomLog），从不抛出异常
 */
public class AliSLS {
    private static final String POOL = "log";
    private static final String SOURCE = "sdkclient";

    private static void report(Context context, String module, String action, Map<String, Object> map) {
        try {
            // Sends a copy, so the caller's own map is never passed on, and a null map becomes an
            // empty one.
            HashMap<String, Object> data = map == null ? new HashMap<String, Object>() : new HashMap<>(map);
            Point.reportCustomLog(context, POOL, module, action, SOURCE, data);
        } catch (Throwable e) {
            Log.e("egmc", "AliSLS " + action, e);
        }
    }

    /**
     * Device-info fetch steps, sent under module "device".
     */
    public static void aliYunSls_getDeviceInfoStart(Context context, Map<String, Object> map) {
        report(context, "device", "getDeviceInfoStart", map);
    }

    public static void aliYunSls_getDeviceInfoSuccess(Context context, Map<String, Object> map) {
        report(context, "device", "getDeviceInfoSuccess", map);
    }

    public static void aliYunSls_getDeviceInfoFail(Context context, Map<String, Object> map) {
        report(context, "device", "getDeviceInfoFail", map);
    }

    /**
     * Launch and init steps share module "init"; the server start, success and fail actions cover
     * the init request.
     */
    public static void aliYunSls_gameLaunch(Context context, Map<String, Object> map) {
        report(context, "init", "gameLaunch", map);
    }

    public static void aliYunSls_initStart(Context context, Map<String, Object> map) {
        report(context, "init", "initStart", map);
    }

    public static void aliYunSls_initServerStart(Context context, Map<String, Object> map) {
        report(context, "init", "initServerStart", map);
    }

    public static void aliYunSls_initServerSuccess(Context context, Map<String, Object> map) {
        report(context, "init", "initServerSuccess", map);
    }

    public static void aliYunSls_initServerFail(Context context, Map<String, Object> map) {
        report(context, "init", "initServerFail", map);
    }

    public static void aliYunSls_initComplete(Context context, Map<String, Object> map) {
        report(context, "init", "initComplete", map);
    }

    /**
     * Privacy consent outcome, sent under module "privacy".
     */
    public static void aliYunSls_privacyAgreementAccept(Context context, Map<String, Object> map) {
        report(context, "privacy", "privacyAgreementAccept", map);
    }

    public static void aliYunSls_privacyAgreementReject(Context context, Map<String, Object> map) {
        report(context, "privacy", "privacyAgreementReject", map);
    }

    /**
     * Login steps, sent under module "login". The action is the method name without its prefix, so
     * aliYunSls_loginFail sends "loginFail".
     */
    public static void aliYunSls_loginClick(Context context, Map<String, Object> map) {
        report(context, "login", "loginClick", map);
    }

    public static void aliYunSls_loginStart(Context context, Map<String, Object> map) {
        report(context, "login", "loginStart", map);
    }

    public static void aliYunSls_loginSuccess(Context context, Map<String, Object> map) {
        report(context, "login", "loginSuccess", map);
    }

    public static void aliYunSls_loginFail(Context context, Map<String, Object> map) {
        report(context, "login", "loginFail", map);
    }

    public static void aliYunSls_loginServerStart(Context context, Map<String, Object> map) {
        report(context, "login", "loginServerStart", map);
    }

    public static void aliYunSls_loginServerSuccess(Context context, Map<String, Object> map) {
        report(context, "login", "loginServerSuccess", map);
    }

    public static void aliYunSls_loginServerFail(Context context, Map<String, Object> map) {
        report(context, "login", "loginServerFail", map);
    }

    /**
     * Third-party H5 binding is also logged under module "login".
     */
    public static void aliYunSls_bindThirdH5Start(Context context, Map<String, Object> map) {
        report(context, "login", "bindThirdH5Start", map);
    }

    public static void aliYunSls_bindThirdH5Success(Context context, Map<String, Object> map) {
        report(context, "login", "bindThirdH5Success", map);
    }

    public static void aliYunSls_bindThirdH5Fail(Context context, Map<String, Object> map) {
        report(context, "login", "bindThirdH5Fail", map);
    }

    /**
     * Payment steps, sent under module "charge".
     */
    public static void aliYunSls_chargeStart(Context context, Map<String, Object> map) {
        report(context, "charge", "chargeStart", map);
    }

    public static void aliYunSls_chargeSuccess(Context context, Map<String, Object> map) {
        report(context, "charge", "chargeSuccess", map);
    }

    public static void aliYunSls_chargeFail(Context context, Map<String, Object> map) {
        report(context, "charge", "chargeFail", map);
    }

    /**
     * User-center H5 pages, sent under module "usercenter".
     */
    public static void aliYunSls_userCenterH5Launch(Context context, Map<String, Object> map) {
        report(context, "usercenter", "userCenterH5Launch", map);
    }

    public static void aliYunSls_cancellationH5(Context context, Map<String, Object> map) {
        report(context, "usercenter", "cancellationH5", map);
    }
}
