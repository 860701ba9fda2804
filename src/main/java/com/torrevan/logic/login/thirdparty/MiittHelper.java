/*
 * Queries the MSA device-identifier SDK for OAID, VAID and AAID, reports outcomes to AliSLS, and
 * passes the results to DeviceIdStore and an IdsCallback. The constructor checks the CPU ABI and
 * loads the native library. getDeviceIds then sets up the certificate (SharedPreferences cache
 * first, then an asset named after the package), calls InitSdk with this object as the listener,
 * and handles the returned code. Identifiers arrive through onSupport, either from the SDK or
 * directly from the failure branches. On the certificate-failure code, a background request
 * fetches a replacement certificate once per instance, caches it and runs getDeviceIds again.
 */
package com.torrevan.logic.login.thirdparty;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.torrevan.baselib.https.bean.ResultBean;
import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.MD5Utils;
import com.torrevan.baselib.utils.SharedPreferencesUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.login.bean.response.OAIDContentBean;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.manager.impl.SdkInitializer;
import com.torrevan.logic.util.LoginApi;
import com.tormerel.jtlyanalyticsV2.Point;
import com.tormerel.jtlyanalyticsV2.utils.AliSLS;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.HashMap;

public class MiittHelper implements IIdentifierListener {

    /**
     * InitCert sets this, either in getDeviceIds or after a certificate download; a non-200 server
     * answer resets it to false, so the next getDeviceIds tries InitCert again.
     */
    private boolean isCertInit = false;
    private final String XML_FILE_NAME = "edfcertpemids";
    public static final String CERT_FILE_VALUES = "CERT_FILE_VALUES";

    /**
     * Limits the certificate download to one attempt per instance; this also stops the rerun of
     * getDeviceIds after a download from requesting again if the new certificate fails too.
     */
    private boolean isFirstRequestServer = false;
    /**
     * Stays false until loadLibrary loads the library on a non-x86 ABI; any exception there leaves
     * it false, and getDeviceIds then does nothing.
     */
    private boolean isArchSupport = false;

    private final IdsCallback appIdsUpdater;

    public MiittHelper(IdsCallback appIdsUpdater) {
        loadLibrary("msaoaidsec");
        this.appIdsUpdater = appIdsUpdater;
    }

    public void getDeviceIds(Context cxt, boolean isOAID, boolean isVAID, boolean isAAID) {
        // Returning here means no callback fires and nothing is reported, so ids stored by an
        // earlier run stay as they are.
        if (!isArchSupport) {
            LogUtils.i("EDF", "X86架构的机器，不支持初始化");
            return;
        }

        // Certificate set-up is tried until it succeeds; a failure is only logged, and the SDK is
        // still called, so the certificate error code is handled below.
        if (!isCertInit) {
            String packageName = cxt.getPackageName();
            // For example, the package com.example.app looks for the asset
            // com.example.app.cert.pem.
            String certFileName = packageName + ".cert.pem";
            try {
                String certStr = getAssetsPemFileContent(cxt, certFileName);
                isCertInit = MdidSdkHelper.InitCert(cxt, certStr);
            } catch (Exception | UnsatisfiedLinkError e) {
                LogUtils.e(e,"LYSDK","getDeviceIds test log ");
            }

            if (!isCertInit) {
                Log.w(getClass().getSimpleName(), "getDeviceIds: cert init failed" + certFileName);
                LogUtils.e("EDF", "getDeviceIds: cert init failed:" + certFileName);
            }
        }

        // CallFromReflect returns 0 when InitSdk throws, and that falls into the unknown-code
        // branch below.
        int errCode = CallFromReflect(cxt, isOAID, isVAID, isAAID);

        LogUtils.e("EDF", "nres getDeviceIds： " + errCode);

        // 此处只做错误码解释，正常获取到的oaid、vaid和aaid是onSupport返回参数IdSupplier中获取
        IdSupplierImpl _idSupplier = new IdSupplierImpl();
        // Each failure branch calls onSupport with a locally created IdSupplierImpl, so the
        // callback and DeviceIdStore still run, then reports the code and a description to AliSLS.
        // The branches logged as sync result ok and async delay do neither, because the SDK itself
        // delivers the ids to onSupport.
        if (errCode == 1008616) {
            if (!this.isFirstRequestServer) {
                isFirstRequestServer = true;
                // The download runs on its own thread, so its result arrives after this method has
                // returned.
                getHttpCertPemFileContent(cxt);
            }
            LogUtils.w("EDF", "cert not init or check not pass");
            onSupport(_idSupplier);
            reportAliyunSLS("" + errCode, "证书未初始化或证书无效");
        } else if (errCode == 1008612) {
            LogUtils.w("EDF", "device not supported");
            onSupport(_idSupplier);
            reportAliyunSLS("" + errCode, "不支持的设备");
        } else if (errCode == 1008613) {
            LogUtils.w("EDF", "failed to load config file");
            onSupport(_idSupplier);
            reportAliyunSLS("" + errCode, "加载配置文件出错");
        } else if (errCode == 1008611) {
            LogUtils.w("EDF", "manufacturer not supported");
            onSupport(_idSupplier);
            reportAliyunSLS("" + errCode, "不支持的设备厂商");
        } else if (errCode == 1008614) {
            LogUtils.i("EDF", "result delay (async)");
        } else if (errCode == 1008615) {
            LogUtils.w("EDF", "sdk call error");
            onSupport(_idSupplier);
            reportAliyunSLS("" + errCode, "sdk调用出错");
        } else if (errCode == 1008610) {
            LogUtils.i("EDF", "result ok (sync)");
        } else {
            // 未知返回码
            LogUtils.w("EDF", "getDeviceIds: unknown code: " + errCode);
            reportAliyunSLS("" + errCode, "sdk版本高于DemoHelper代码版本可能出现的情况");
        }

        LogUtils.d("EDF", "getDeviceIds return value: " + errCode);
    }

    /**
     * Every failure report carries device_method "oaid" with the code and text, sent with
     * SdkInitializer's context rather than the one passed to getDeviceIds.
     */
    private void reportAliyunSLS(String code, String msg) {
        HashMap<String,Object> parmes = new HashMap<>();
        parmes.put("device_method","oaid");
        parmes.put("error_desc",msg);
        parmes.put("error_code",code);
        AliSLS.aliYunSls_getDeviceInfoFail(SdkInitializer.getContext(), parmes);
    }


    private int CallFromReflect(Context cxt, boolean isOAID, boolean isVAID, boolean isAAID) {
        int errCode = 0;

        try {
            // Passing this as the listener is what makes the SDK call onSupport with the real
            // identifiers.
            errCode = MdidSdkHelper.InitSdk(cxt, true, isOAID, isVAID, isAAID, this);
        } catch (Exception e) {
            LogUtils.e(e,"EDF","test log");
        }
        return errCode;
    }

    /**
     * Callback when getting valid ids
     *
     * @param idSupplier Interface of getting ids
     */
    @Override
    public void onSupport(IdSupplier idSupplier) {
        // Both the SDK and the failure branches of getDeviceIds call this, so it must handle a
        // supplier that holds no identifiers.
        if (idSupplier == null) {
            LogUtils.w("EDF", "onSupport: idSupplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            LogUtils.w("EDF", "onSupport: appIdsUpdater is null");
            return;
        }

        boolean isSupported = idSupplier.isSupported();
        boolean isLimited = idSupplier.isLimited();
        String oaid = idSupplier.getOAID();
        String vaid = idSupplier.getVAID();
        String aaid = idSupplier.getAAID();

        StringBuilder builder = new StringBuilder();
        builder.append("isSupported: ").append(isSupported ? "true" : "false").append("\n");
        builder.append("isLimited:: ").append(isLimited ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idsTxt = builder.toString();
        LogUtils.i("EDF","idstext： "+idsTxt);
        // The analytics library gets the OAID only when one was found; an empty OAID leaves its
        // user data unchanged.
        if(!TextUtils.isEmpty(oaid)){
            LogUtils.i("EDF","埋点库设置oaid： "+oaid);
            Point.setUserData(GlobalConfig.channelCode,GlobalConfig.channelCode,GlobalConfig.gameId,GlobalConfig.serverId,oaid);
        }

        // store
        DeviceIdStore.getInstance().saveIds(oaid, vaid, aaid);

        // update app ids text
        this.appIdsUpdater.onIdsValid(idsTxt);
        // The success event is sent only when the supplier reports support; the ids are stored and
        // the callback fires either way.
        if(isSupported){
            HashMap<String,Object> parmes = new HashMap<>();
            parmes.put("device_method","oaid");
            AliSLS.aliYunSls_getDeviceInfoSuccess(SdkInitializer.getContext(), parmes);
        }
    }

    /**
     * Reads the asset line by line and adds a newline after each line, so a non-empty result ends
     * with one; any IOException, including a missing asset, gives the empty string.
     */
    public static String loadPemFromAssetFile(Context cxt, String pemFileName) {
        String str = "";
        try {
            InputStream in = cxt.getAssets().open(pemFileName);
            BufferedReader br = new BufferedReader(new InputStreamReader(in));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line).append('\n');
            }
            str = sb.toString();
        } catch (IOException e) {
            LogUtils.e(e,"EDF","test log loadPemFromAssetFile failed");
        }

        return str;
    }

    /**
     * 读取证书内容：优先使用SP缓存，缓存为空时读取assets文件并写入缓存
     */
    private String getAssetsPemFileContent(Context context, String certName) {
        // The cached value takes priority over the asset, so a certificate downloaded by
        // getHttpCertPemFileContent and saved under this same key replaces the bundled one on
        // later runs.
        String value = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, CERT_FILE_VALUES);
        if (!TextUtils.isEmpty(value)) {
            LogUtils.i("EDF", "返回SP缓存证书：" + value);
        } else {
            value = loadPemFromAssetFile(context, certName);
            if (!TextUtils.isEmpty(value)) {
                SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, CERT_FILE_VALUES, value);
                LogUtils.i("EDF", "返回assetsFile文件证书：" + value);
            } else {
                value = "";
            }

        }
        return value;
    }


    private void getHttpCertPemFileContent(Context context) {

        new Thread(new Runnable() {
            @Override
            public void run() {
                String value = SharedPreferencesUtils.getStringValueFormXML(context, XML_FILE_NAME, CERT_FILE_VALUES);
                LogUtils.d("EDF", "localValue==" + value);
                // The request carries the MD5 of the cached certificate, computed after trimming
                // it and removing newlines; with no cached value, the empty string is sent.
                String md5Value = "";
                if (!TextUtils.isEmpty(value)) {
                    //去掉首尾空白和换行符
                    md5Value = MD5Utils.getOAIDCertMd5(value.trim().replace("\n", ""));
                    LogUtils.d("EDF", "localValue md5 == " + md5Value);
                }

                LoginApi.checkOaidCert(context, md5Value, new IGameCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        handleResult((ResultBean<OAIDContentBean>) data);
                    }

                    public void handleResult(ResultBean<OAIDContentBean> result) {
                        if (result == null) {
                            return;
                        }
                        // Only a 200 code with non-null data and non-empty content changes
                        // anything; a null result or null data returns without touching
                        // isCertInit.
                        if (200 == result.getCode()) {//请求成功
                            if (result.getData() == null) {
                                return;
                            }
                            OAIDContentBean certBean = result.getData();
                            String content = certBean.getContent();
                            LogUtils.d("EDF", "服务器返回证书md5 == " + certBean.getMd5());
                            LogUtils.d("EDF", "服务器返回证书内容 == " + content);
                            if (!TextUtils.isEmpty(content)) {
                                // The trimmed text goes into the cache, while InitCert gets the
                                // content as received.
                                SharedPreferencesUtils.saveValueToXML(context, XML_FILE_NAME, CERT_FILE_VALUES, content.trim());
                                // If this InitCert fails, the rerun below tries again from the
                                // cache, which now holds the new certificate; it cannot start
                                // another download, because isFirstRequestServer is already true.
                                isCertInit = MdidSdkHelper.InitCert(context, content);

                                // 使用新证书重新获取设备ID
                                getDeviceIds(context, true, true, true);
                            }
                        } else {
                            isCertInit = false;
                            LogUtils.e("EDF", "服务器返回结果，code==" + result.getCode() + ",msg==" + result.getMsg());
                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        LogUtils.e("EDF", "服务器返回结果，code==" + code + ",msg==" + msg);
                    }
                });
            }
        }).start();
    }

    /**
     * set支持与否的flag
     */
    private void loadLibrary(String libraryName) {
        // Reads ro.product.cpu.abi through reflection on android.os.SystemProperties. Any ABI
        // containing x86, such as x86_64, skips loading the library, and so does any error thrown
        // along the way.
        try {
            Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
            Method get = systemPropertyClazz.getMethod("get", String.class, String.class);
            String abi = (String) get.invoke(systemPropertyClazz, "ro.product.cpu.abi", "");
            LogUtils.i("EDF","机器使用的cpu架构为："+abi);
            if (abi.contains("x86")) {
                isArchSupport = false;
            } else {
                System.loadLibrary(libraryName);
                isArchSupport = true;
            }
        } catch (Throwable ignored) {
            LogUtils.e(ignored,"EDF","test log");
        }
        LogUtils.i("EDF", "isArchSupport == " + isArchSupport);
    }

    /**
     * Interface for idsTxt valid callback
     */
    public interface IdsCallback {
        /**
         * callback when getting valid idsTxt
         *
         * @param idsTxt idsTxt details text
         */
        void onIdsValid(String idsTxt);
    }
}
