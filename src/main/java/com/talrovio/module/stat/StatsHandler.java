/*
 * Collects analytics events and base fields for the stat module. baseServer resets a shared map of
 * base fields and updateBaseServer merges into it. Both report paths post their work to the main
 * thread. report hands the checked log fields and the base map to AnalysisSDK.saveData. reportOnce
 * merges device info, base fields and log fields into one JSON body and sends it through
 * ReportHandler. An open flag, read when a report is requested, can turn both paths off.
 */
package com.talrovio.module.stat;

import android.os.Handler;
import android.os.Looper;

import com.talrovio.analysis.AnalysisSDK;
import com.talrovio.analysis.internal.ReportHandler;
import com.talrovio.android.framework.JsonUtils;
import com.talrovio.android.framework.common.util.LogUtils;
import com.talrovio.android.framework.json.JSONArray;
import com.talrovio.android.framework.json.JSONObject;
import com.talrovio.module.stat.data.ReportLogData;
import com.talrovio.onesdk.utils.OsDeviceUtil;
import com.talrovio.onesdk.utils.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class StatsHandler {
    private static volatile StatsHandler mInstance;
    /**
     * Null until the first baseServer call; later calls clear and refill this same map.
     */
    private Map<String, Object> newBaseParams;
    /**
     * Bound to the main looper, so report tasks run on the UI thread in the order they were
     * posted.
     */
    private Handler mHandler;

    private boolean open = true;

    private StatsHandler() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Reads only four keys: log_type, type_name, sub_type and extra. Any missing or wrongly typed
     * key keeps its default of 0, 0, "" or "", and a wrong type logs a warning. Unknown keys are
     * warned about and dropped. Example: {log_type=3, type_name="login", foo=1} gives 3, "login",
     * 0, "" and one warning for foo. A null map yields all defaults.
     */
    private ReportLogData getCheckedReportParams(Map<String, Object> params) {
        int logType = 0;
        int subType = 0;
        String typeName = "";
        String extra = "";
        if (null != params) {
            Iterator<Map.Entry<String, Object>> iterator = params.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Object> entry = iterator.next();
                String key = entry.getKey();
                if ("log_type".equals(key)) {
                    // A Long or a numeric String is rejected here, not converted.
                    if (params.get("log_type") instanceof Integer) {
                        logType = Integer.parseInt(params.get("log_type").toString());
                    } else {
                        LogUtils.w(String.format("%s应该是一个int", "log_type"));
                    }
                } else if ("type_name".equals(key)) {
                    if (params.get("type_name") instanceof String) {
                        typeName = StringUtil.toString(params.get("type_name"));
                    } else {
                        LogUtils.w(String.format("%s应该是一个string", "type_name"));
                    }
                } else if ("sub_type".equals(key)) {
                    if (params.get("sub_type") instanceof Integer) {
                        subType = Integer.parseInt(StringUtil.toString(entry.getValue()));
                    } else {
                        LogUtils.w(String.format("%s应该是一个int", "sub_type"));
                    }
                } else if ("extra".equals(key)) {
                    if (params.get("extra") instanceof String) {
                        extra = StringUtil.toString(entry.getValue());
                    } else {
                        LogUtils.w(String.format("%s应该是一个string", "extra"));
                    }
                } else {
                    LogUtils.w("invalid key: " + key + ", " + entry.getValue());
                }
            }
        }

        ReportLogData reportLogData = new ReportLogData();
        reportLogData.setLogType(logType);
        reportLogData.setTypeName(typeName);
        reportLogData.setSubType(subType);
        reportLogData.setExtra(extra);

        return reportLogData;
    }

    public static StatsHandler getInstance() {
        if (mInstance == null) {
            synchronized (StatsHandler.class) {
                if (mInstance == null) {
                    mInstance = new StatsHandler();
                }
            }
        }
        return mInstance;
    }


    /**
     * Sources are merged in order: device info, then base params (none before baseServer), then the
     * four log fields. The result is wrapped as a one-element "sdk" array.
     */
    private String getParams(ReportLogData reportLogData) {
        // Device info for the module's activity forms the base object. Later puts overwrite keys
        // with the same name, so base params replace device fields and the four log fields replace
        // both.
        JSONObject params = JsonUtils.parseObject(OsDeviceUtil.getDeviceJsonInfo(StatsModule.getInstance().getActivity()));
        if (null != newBaseParams) {
            Set<Map.Entry<String, Object>> entries = newBaseParams.entrySet();
            for (Map.Entry<String, Object> entry : entries) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        params.put("log_type", reportLogData.getLogType());
        params.put("type_name", reportLogData.getTypeName());
        params.put("sub_type", reportLogData.getSubType());
        params.put("extra", reportLogData.getExtra());
        // ReportHandler supplies the envelope, and the event object is the only element of its
        // "sdk" array.
        JSONObject jsonObject = ReportHandler.getInstance().buildParams();
        JSONArray list = new JSONArray();
        list.add(params);
        jsonObject.put("sdk", list);
        return jsonObject.toJSONString();
    }


    /**
     * Copies up to six known keys from the caller's map when their types match, renaming game_id
     * to app_id and role_id to user_id. A wrong type is logged and leaves any earlier value for
     * that key in place. newBaseParams must already exist. Exceptions are printed, not thrown.
     */
    private void setNewBaseParams(Map<String, Object> params) {
        try {
            if (null != params) {
                if (params.containsKey("game_id")) {
                    if (params.get("game_id") instanceof Integer) {
                        newBaseParams.put("app_id", params.get("game_id"));
                    } else {
                        LogUtils.w("app_id应该是一个int");
                    }
                }

                if (params.containsKey("server_id")) {
                    // Only server_id also accepts Long, e.g. 10000000000, which does not fit in an
                    // int.
                    if (params.get("server_id") instanceof Integer || params.get("server_id") instanceof Long) {
                        newBaseParams.put("server_id", params.get("server_id"));
                    } else {
                        LogUtils.w("server_id应该是一个int or long");
                    }
                }

                if (params.containsKey("op_id")) {
                    if (params.get("op_id") instanceof Integer) {
                        newBaseParams.put("op_id", params.get("op_id"));
                    } else {
                        LogUtils.w("op_id应该是一个int");
                    }
                }

                if (params.containsKey("role_id")) {
                    if (params.get("role_id") instanceof String) {
                        // Stored as a string under the user_id key.
                        newBaseParams.put("user_id", String.valueOf(params.get("role_id")));
                    } else {
                        LogUtils.w("user_id应该是一个string");
                    }
                }

                if (params.containsKey("channel")) {
                    if (params.get("channel") instanceof Integer) {
                        newBaseParams.put("channel", params.get("channel"));
                    } else {
                        LogUtils.w("channel应该是一个int");
                    }
                }

                if (params.containsKey("uuid")) {
                    if (params.get("uuid") instanceof String) {
                        newBaseParams.put("uuid", params.get("uuid"));
                    } else {
                        LogUtils.w("uuid应该是一个string");
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * A null map is ignored. Otherwise the previous contents are cleared, topic is set to "client"
     * and the accepted keys are copied in.
     */
    public void baseServer(final Map<String, Object> params) {
        if (null == params) {
            LogUtils.w("params is null baseServer have not be called");
            return;
        }
        if (null == newBaseParams) {
            newBaseParams = new HashMap<>();
        } else {
            // Clearing instead of replacing keeps the same map object that earlier callers of
            // getNewBaseParams may still hold.
            newBaseParams.clear();
        }
        newBaseParams.put("topic", "client");
        setNewBaseParams(params);
    }

    /**
     * Ignores its argument and returns the device JSON for the module's activity.
     */
    public String getDeviceInfo(final Map<String, Object> params) {
        return OsDeviceUtil.getDeviceJsonInfo(StatsModule.getInstance().getActivity());
    }

    /**
     * Ignores its argument and returns the live map itself, which is null before baseServer runs,
     * so a caller's changes appear in later reports.
     */
    public Map<String, Object> getNewBaseParams(final Map<String, Object> params) {
        return this.newBaseParams;
    }

    public void open(boolean open) {
        LogUtils.d("open: " + open);
        this.open = open;
    }

    public void report(final Map<String, Object> params) {
        // The flag is read at call time, so a task posted before open(false) still runs.
        if (!open) {
            LogUtils.w("report closed");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                LogUtils.d("" + params);
                // params and newBaseParams are read when the task runs, so a baseServer call
                // between posting and running changes the base fields that are saved.
                ReportLogData reportLogData = getCheckedReportParams(params);
                AnalysisSDK.getInstance().saveData(reportLogData.getLogType(), reportLogData.getTypeName(), reportLogData.getSubType(), reportLogData.getExtra(), newBaseParams);
            }
        });
    }


    /**
     * Unlike report, this rejects null or empty maps and sends at once through ReportHandler
     * instead of saveData. Like report, it sends no base params before baseServer.
     */
    public void reportOnce(final Map<String, Object> params) {
        if (!open) {
            LogUtils.w("report closed");
            return;
        }
        // Null or empty input is refused here, unlike report, which would still send default log
        // fields.
        if (null == params || params.isEmpty()) {
            LogUtils.w("reportOnce params is empty , please check!");
            return;
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ReportLogData reportLogData = getCheckedReportParams(params);
                ReportHandler.getInstance().httpClientReport(getParams(reportLogData));
            }
        });
    }

    /**
     * Merges into the existing base fields without clearing them, and does nothing until
     * baseServer has created the map; a null params map is skipped inside setNewBaseParams.
     */
    public void updateBaseServer(final Map<String, Object> params) {
        if (null == newBaseParams) {
            LogUtils.w("params is null updateBaseServer have not be called");
            return;
        }
        setNewBaseParams(params);
    }
}
