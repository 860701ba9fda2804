/*
 * Downloads one image on a new thread. When it decodes, icon.post sets it as the background of
 * both views on the UI thread. Failures are only logged and leave the views unchanged.
 */
package com.torrevan.baselib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.torrevan.baselib.log.LogUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches an image and shows it as the background of the given views.
 */
public class BitmapUtils {

    public void disPlay(final ImageView icon, final ImageView hiddenIcon, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Each limit is 8 seconds, so a stalled server ends the thread with a logged
                    // timeout instead of leaving it waiting.
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    final Bitmap bitmap;
                    // try-with-resources closes the stream even when decoding throws.
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    // decodeStream gives null for data that is not an image; the views are then
                    // left as they were.
                    if (bitmap == null) {
                        return;
                    }
                    icon.post(new Runnable() {
                        @Override
                        public void run() {
                            // Each view gets its own BitmapDrawable over the shared bitmap.
                            icon.setBackground(new BitmapDrawable(icon.getResources(), bitmap));
                            hiddenIcon.setBackground(new BitmapDrawable(hiddenIcon.getResources(), bitmap));
                        }
                    });
                } catch (Exception e) {
                    LogUtils.e(e, "EDF", "BitmapUtils disPlay " + url);
                }
            }
        }).start();
    }
}
