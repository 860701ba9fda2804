/*
 * Stores the three device identifiers found by MiittHelper in a SharedPreferences file and reads
 * them back as a map. init keeps the Application in a static field, reports a start event to
 * AliSLS and starts an identifier query. MiittHelper.onSupport later calls saveIds on the
 * singleton. Both saveIds and loadIds need init to have run first: without the stored Application
 * nothing is written, and every loaded value is the empty string.
 */
package com.torrevan.logic.login.thirdparty;

import android.app.Application;
import android.text.TextUtils;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.util.HashMap;

public class DeviceIdStore {
    public static final String OAID_KEY = "MSA_OAID";
    public static final String VAID_KEY = "MSA_VAID";
    public static final String AAID_KEY = "MSA_AAID";
    private final String prefsName = "edfadeviceids";

    /**
     * A new map replaces this on every loadIds call, so a caller holding an earlier result keeps
     * its own map.
     */
    private HashMap<String, String> idCache = null;
    private static DeviceIdStore instance = null;
    /**
     * This is static so that the singleton's instance methods can reach the Application, which
     * only the static init supplies.
     */
    private static Application application = null;

    static public synchronized DeviceIdStore getInstance(){
        if(instance == null){
            instance = new DeviceIdStore();
        }
        return instance;
    }

    static public void init(Application application){
        LogUtils.i("EDF","OAID init Mitt");
        HashMap<String,Object> params = new HashMap<>();
        params.put("device_method","oaid");
        AliSLS.aliYunSls_getDeviceInfoStart(application, params);
        DeviceIdStore.application = application;
        MiittHelper queryHelper = new MiittHelper(new MiittHelper.IdsCallback() {
            @Override
            public void onIdsValid(String idsTxt) {
                LogUtils.i("EDF", "onIdsValid ids :" + idsTxt);
            }
        });

        // The callback only logs the text; the ids are stored inside MiittHelper.onSupport through
        // saveIds.
        queryHelper.getDeviceIds(application, true, true, true);
    }

    /**
     * Null or empty ids are skipped, so a value stored by an earlier successful query stays rather
     * than being overwritten by a later failed one.
     */
    synchronized public void saveIds(String oaid, String vaid, String aaid){
        if(application != null){
            if(!TextUtils.isEmpty(oaid)){
                SharedPreferencesUtils.saveValueToXML(application, prefsName, OAID_KEY, oaid);
            }
            if(!TextUtils.isEmpty(vaid)){
                SharedPreferencesUtils.saveValueToXML(application, prefsName, VAID_KEY, vaid);
            }
            if(!TextUtils.isEmpty(aaid)){
                SharedPreferencesUtils.saveValueToXML(application, prefsName, AAID_KEY, aaid);
            }
        }
    }

    synchronized public HashMap<String, String> loadIds(){
        idCache = new HashMap<>();
        String oaid = "", vaid = "", aaid = "";
        if(application != null){
            oaid = SharedPreferencesUtils.getStringValueFormXML(application, prefsName, OAID_KEY);
            vaid = SharedPreferencesUtils.getStringValueFormXML(application, prefsName, VAID_KEY);
            aaid = SharedPreferencesUtils.getStringValueFormXML(application, prefsName, AAID_KEY);
        }
        // All three keys are always present in the map; before init, each holds the empty string.
        idCache.put(OAID_KEY, oaid);
        idCache.put(VAID_KEY, vaid);
        idCache.put(AAID_KEY, aaid);

        return idCache;
    }
}
