/*
 * Turns a role event's property map into a RoleInfoBean and posts it as JSON to the role report
 * endpoint. reportRoleEvent reads four string fields and a creation time parsed by
 * parseLongOrDefault, then maps the event key to a type code. Any other key is logged and dropped
 * before anything is built or sent. The callback passes each result on to local handlers that take
 * no action.
 */
package com.torrevan.logic.util;

import android.app.Activity;

import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.https.callback.GsonCallback;
import com.google.gson.Gson;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.logic.api.SdkApiClient;
import com.torrevan.logic.login.bean.request.RoleInfoBean;

import java.util.HashMap;

public class RoleReporter {
    public static void reportRoleEvent(Activity activity,String eventKey,HashMap<String, Object> property) {
        // Each cast throws ClassCastException if the map holds a non-String under that key. A
        // missing key gives null, which is passed on into the bean unchanged.
        String server_id =(String) property.get("server_id");
        String role_id = (String) property.get("role_id");
        String server_name = (String) property.get("server_name");
        String role_name = (String) property.get("role_name");
        // An absent, empty or non-numeric creation time becomes null rather than failing the
        // report.
        Long create_time = parseLongOrDefault((String) property.get("role_create_time"), null);
        int type = 0;
        // Only two keys are reported: create_new_role gives type 1 and enter_game gives type 2.
        if("create_new_role".equals(eventKey)){
            type = 1;
        }else if("enter_game".equals(eventKey)){
            type = 2;
        }else{
            LogUtils.i("EDF","no role event  skip");
            return;
        }
        RoleInfoBean roleInfo = new RoleInfoBean(server_id, server_name, role_id, role_name, create_time, type);
        String json = new Gson().toJson(roleInfo);
        SdkApiClient.getInstance().postWithAuthOptional(activity, "/login/roleInfo/event/report?", json, true, new GsonCallback(){

            @Override
            public void onFinish(Object resultBean) {
                handleFinish((ResultBean) resultBean);
            }

            @Override
            public void onFailure(Object resultBean) {
                handleFailure((ResultBean) resultBean);
            }

            public void handleFinish(ResultBean resultBean) {
            }

            public void handleFailure(ResultBean resultBean) {
            }
        });
    }

    /**
     * Returns defaultValue for null or empty input and after a NumberFormatException, whose stack
     * trace is printed. For example, "42" gives 42L, while " 42" gives the default because
     * parseLong does not trim.
     */
    public static Long parseLongOrDefault(String str, Long defaultValue) {
        if (str == null || str.isEmpty()) {
            return defaultValue;
        }
        Long num = defaultValue;
        try {
            num = Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            // 保持默认值 num
        }
        return num;
    }

}
