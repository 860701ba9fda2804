/*
 * Loads configuration for the analytics SDK from the app's assets and manifest. getAssetPropConfig
 * turns a properties asset into a map of trimmed keys and values. For
 * ly_developer_config.properties it first tries getAssetPropConfigEncrypt, which reads the whole
 * asset through readfromAssets and passes it through MPSE.DO_DECRYPT_BASE64, and falls back to a
 * plain parse only when that gives nothing. The channel and game getters re-read and re-parse that
 * file on every call, with no caching. getProjectId tries Point, then the AES-decrypted cpid.t
 * asset, then manifest meta-data, and never returns null.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.tormerel.jtlyanalyticsV2.Point;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AssetsUtil {

    /**
     * Lines are joined with no separator, so an asset holding "a\nb" comes back as "ab". Any
     * failure is logged and falls through to the null return.
     */
    public static String getAssetConfigs(Context context, String assetsFile) {
        InputStreamReader inputStreamReader = null;
        BufferedReader bufReader = null;
        try {
            try {
                inputStreamReader = new InputStreamReader(context.getAssets().open(assetsFile));
                bufReader = new BufferedReader(inputStreamReader);
                String line = null;
                StringBuilder builder = new StringBuilder();
                while ((line = bufReader.readLine()) != null) {
                    builder.append(line);
                }
                return builder.toString();
            } catch (Exception e) {
                Log.e("egmc", "e.printStackTrace ", e);
            }
        } finally {
            // Both readers are closed in finally, so this cleanup also runs after the return in
            // the try block.
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException e) {
                    Log.e("egmc", "e.printStackTrace ", e);
                    Log.e("egmc", "e.printStackTrace ", e);
                }
            }
            if (inputStreamReader != null) {
                try {
                    inputStreamReader.close();
                } catch (IOException e) {
                    Log.e("egmc", "e.printStackTrace ", e);
                }
            }
        }
        return null;
    }

    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        Map<String, String> map = null;
        // assetsPropertiesFile must be non-null, because equals is called on it. Only this exact
        // name takes the encrypted route, and a null or empty result from it falls through to the
        // plain load below.
        if(assetsPropertiesFile.equals("ly_developer_config.properties")) {
            map = getAssetPropConfigEncrypt(context, assetsPropertiesFile);
            if (map == null || map.isEmpty()) {
                //加密后获取的配置为空才进行非沙箱的获取。
            } else {
                //如果能获取到非空配置减省时间则直接返回
                return map;
            }
        }
        try {
            Properties pro = new Properties();
            InputStreamReader reader = new InputStreamReader(context.getAssets().open(assetsPropertiesFile), "UTF-8");
            pro.load(reader);
            reader.close();
            map = new HashMap<String, String>();
            // Properties already holds unique keys, so the containsKey check only matters when
            // trimming makes two keys equal. In that case whichever entry the hash-table iteration
            // yields first is kept.
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                if (!map.containsKey(keyStr)) {
                    map.put(keyStr, keyVal);
                }
            }
        } catch (Exception e) {
            // A missing asset or a parse error gives null rather than an empty map, so callers
            // must null-check, as the getters below do.
            map = null;
            Log.e("AssetsUtil", " Can't find " + assetsPropertiesFile);
        }
        return map;
    }

    public static Map<String, String> getAssetPropConfigEncrypt(Context context, String assetsPropertiesFile) {
        Map<String, String> map = null;
        try {
            // The asset bytes are turned into a string with the platform default charset before
            // decryption.
            String encrypt = readfromAssets(context.getAssets().open(assetsPropertiesFile));
            String ss = MPSE.DO_DECRYPT_BASE64(encrypt);
            Properties pro = new Properties();
            pro.load(new StringReader(ss));
            map = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                if (!map.containsKey(keyStr)) {
                    map.put(keyStr, keyVal);
                }
            }
        } catch (Exception e) {
            // Every failure, including the RuntimeException that readfromAssets throws, yields
            // null, which makes getAssetPropConfig fall back to a plain load.
            Log.e("egmc", "egmc == " + e.getMessage(), e);
            map = null;
        }
        return map;
    }

    /**
     * Copies the stream in 1024-byte chunks until read returns -1. An IOException is rethrown
     * unchecked so that the caller's catch (Exception) handles it.
     */
    private static String readfromAssets(InputStream assetStream) {
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int length;
        try {
            while ((length = assetStream.read(buffer)) != -1) {
                result.write(buffer, 0, length);
            }
            assetStream.close();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        return result.toString();
    }

    /**
     * Returns null when the config can't be loaded or has no channelSortId key. The two getters
     * below follow the same pattern.
     */
    public static String getChannelSortId(Context context) {
        String channelId = null;
        Map<String, String> map = getAssetPropConfig(context, "ly_developer_config.properties");
        if (map != null) {
            channelId = map.get("channelSortId");
        }
        return channelId;
    }

    public static String getChannelId(Context context) {
        String channelId = null;
        Map<String, String> map = getAssetPropConfig(context, "ly_developer_config.properties");
        if (map != null) {
            channelId = map.get("LY_Channel");
        }
        return channelId;
    }

    public static String getGameId(Context context) {
        String gameId = null;
        Map<String, String> map = getAssetPropConfig(context, "ly_developer_config.properties");
        if (map != null) {
            gameId = map.get("LY_APPID");
        }
        return gameId;
    }

    /**
     * Returns null for a null name or when loading fails. Class.forName also runs the class's
     * static initializers.
     */
    public static Class<?> getClass(String paramClassName) {
        Class<?> localClass = null;
        if (paramClassName == null) {
            return localClass;
        }
        try {
            localClass = Class.forName(paramClassName);
        } catch (Exception e) {
            Log.e("egmc", "e.printStackTrace ", e);
        }
        return localClass;
    }

    public static String getStackTrace(Throwable throwable) {
        Writer result = new StringWriter();
        PrintWriter printWriter = new PrintWriter(result);
        // The trace is printed into an in-memory writer, so it is returned as a string rather than
        // written to any log.
        throwable.printStackTrace(printWriter);
        String crashLog = result.toString();
        printWriter.close();
        return crashLog;
    }

    /**
     * Looks up the project id from Point, then the encrypted assets file, then the manifest meta-data.
     */
    public static String getProjectId(Context ctx) {
        String project_id = "";
        try {
            // Exceptions from Point are swallowed, so the lookup still goes on to the asset and
            // manifest fallbacks.
            project_id = Point.getProjectId(ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.isEmpty(project_id)) {
            String cpid = AssetsUtil.getProjectIdFromAssetsFile(ctx);
            if (!TextUtils.isEmpty(cpid)) {
                project_id = cpid;
            } else {
                cpid = AssetsUtil.getProjectIdFromManifestFile(ctx);
                if (!TextUtils.isEmpty(cpid)) {
                    project_id = cpid;
                }
            }
            // If Point returned null and both fallbacks are empty, project_id is still null at
            // this point, and this step turns it into "".
            if (TextUtils.isEmpty(project_id)) {
                project_id = "";
            }
        }
        return project_id;
    }

    public static String getProjectIdFromAssetsFile(Context ctx) {
        String project_id;
        try {
            project_id = "";
            // At most 2048 bytes are taken from a single read call. Bytes beyond that, or beyond
            // what this one read returns, are ignored.
            InputStream inputStream = ctx.getAssets().open("cpid.t");
            if (inputStream != null) {
                byte[] ebytes = new byte[2048];
                int count = inputStream.read(ebytes);
                if (count <= 0) {
                    project_id = "";
                } else {
                    // Only the first count bytes are decrypted. Any exception, including a missing
                    // cpid.t, gives "".
                    project_id = AssetsUtil.decrypt(ebytes, 0, count);
                    if (project_id == null || "".equals(project_id)) {
                        project_id = "";
                    }
                }
                inputStream.close();
            }
        } catch (Exception e) {
            project_id = "";
        }
        return project_id;
    }

    public static String getProjectIdFromManifestFile(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        // -1 stands for "not found". A missing key, a null metaData bundle (whose
        // NullPointerException is caught) and a failed lookup all give "". Bundle.getInt also
        // returns the default for a value that isn't an int, and a real PROJECT_ID of -1 can't be
        // told apart from a missing one.
        int project_id = -1;
        try {
            ApplicationInfo appInfo = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            project_id = appInfo.metaData.getInt("PROJECT_ID", -1);
        } catch (Exception e) {
        }
        return project_id == -1 ? "" : String.valueOf(project_id);
    }

    /**
     * AES-decrypts the given bytes and returns them as a UTF-8 string, or "" on failure.
     */
    public static String decrypt(byte[] ebytes, int offset, int len) {
        // Base64-encoded AES key
        String key= new String(Base64.decode(String.valueOf(new char[]{77, 68, 65, 119, 77, 68, 65, 119, 77, 68, 65, 119, 77, 68, 65, 119, 77, 68, 65, 119, 77, 65, 61, 61}),0));
        String pid = "";
        // Null or empty input returns "" without creating a cipher.
        if (ebytes != null && ebytes.length > 0) {
            try {
                // The key string is taken as ASCII bytes. AES needs 16, 24 or 32 of them, or init
                // throws, and that exception is caught and gives "".
                byte[] raw = key.getBytes("ASCII");
                SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
                // A bare "AES" transformation uses the provider's default mode and padding.
                Cipher decrypt = Cipher.getInstance("AES");
                decrypt.init(Cipher.DECRYPT_MODE, skeySpec);
                // Only the range from offset to offset + len is decrypted. A padding or key
                // mismatch throws and is caught, which gives "".
                byte[] pbytes = decrypt.doFinal(ebytes, offset, len);
                String pt = new String(pbytes, "utf-8");
                if (pt == null || "".equals(pt)) {
                    pid = "";
                } else {
                    pid = pt;
                }
            } catch (Exception e) {
                Log.e("egmc","e.printStackTrace ",e);
                pid = "";
            }
        } else {
            pid = "";
        }
        return pid;
    }
}
