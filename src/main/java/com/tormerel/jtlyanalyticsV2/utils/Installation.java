/*
 * Returns a per-install identifier. The first call writes a random UUID to a file in the app's
 * files directory, and the file's full contents are read back and cached in a static. The method
 * is synchronized so concurrent first calls cannot both create the file.
 */
package com.tormerel.jtlyanalyticsV2.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * 应用内设备标识：首次调用时生成 UUID 并存于应用目录，之后保持不变
 */
public class Installation {
    private static final String INSTALLATION = "INSTALLATION";
    private static String sID = null;

    public static synchronized String id(Context context) {
        // After the first successful call the disk is no longer touched.
        if (sID == null) {
            File installation = new File(context.getFilesDir(), INSTALLATION);
            try {
                if (!installation.exists()) {
                    FileOutputStream out = new FileOutputStream(installation);
                    out.write(UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
                    out.close();
                }
                RandomAccessFile f = new RandomAccessFile(installation, "r");
                byte[] bytes = new byte[(int) f.length()];
                f.readFully(bytes);
                f.close();
                sID = new String(bytes, StandardCharsets.UTF_8);
            } catch (Exception e) {
                // Any I/O failure becomes an unchecked RuntimeException, and sID stays null, so
                // the next call tries again.
                throw new RuntimeException(e);
            }
        }
        return sID;
    }
}
