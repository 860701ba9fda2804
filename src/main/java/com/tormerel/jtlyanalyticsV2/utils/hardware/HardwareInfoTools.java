/*
 * Reads the CPU name and screen size at once, then gets the GPU name later by attaching a 1×1
 * GLSurfaceView to the activity's content view and reading GL_RENDERER when its surface is
 * created. The listener gets all three values once the GPU name is known, and the view is then
 * removed on the UI thread. While the view is attached, the host should forward lifecycle calls
 * through onActivityPause and onActivityResume. getHardwareInfo returns the same map the renderer
 * fills.
 */
package com.tormerel.jtlyanalyticsV2.utils.hardware;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.HashMap;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 收集 CPU 名称、GPU 名称（借一个 1 像素的 GLSurfaceView 读取 GL_RENDERER）与屏幕分辨率
 */
public class HardwareInfoTools {

    public interface HardwareInfoListener {
        void onHardwareInfoGet(String cpu, String gpu, String screen);
    }

    private static HashMap<String, String> hardwareInfo;
    private static GLSurfaceView glSurfaceView;

    /**
     * Must run on the UI thread, since it finds and adds views.
     */
    public static void initHardwareInfo(final Activity activity, final HardwareInfoListener listener) {
        final HashMap<String, String> info = new HashMap<>();
        info.put("cpu", readCpuName());
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Raw pixels, width first, for example 1080x2340.
        info.put("screen", metrics.widthPixels + "x" + metrics.heightPixels);
        hardwareInfo = info;
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            // With no content view no GL surface is made, so gpu arrives as null.
            listener.onHardwareInfoGet(info.get("cpu"), info.get("gpu"), info.get("screen"));
            return;
        }
        final GLSurfaceView view = new GLSurfaceView(activity);
        view.setRenderer(new GLSurfaceView.Renderer() {
            @Override
            public void onSurfaceCreated(GL10 gl, EGLConfig config) {
                // Runs on the GL thread, so the listener is called off the UI thread.
                info.put("gpu", gl.glGetString(GL10.GL_RENDERER));
                listener.onHardwareInfoGet(info.get("cpu"), info.get("gpu"), info.get("screen"));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        content.removeView(view);
                        // Clearing the static stops the lifecycle forwarding once the view is
                        // gone.
                        glSurfaceView = null;
                    }
                });
            }

            @Override
            public void onSurfaceChanged(GL10 gl, int width, int height) {
            }

            @Override
            public void onDrawFrame(GL10 gl) {
            }
        });
        glSurfaceView = view;
        content.addView(view, new ViewGroup.LayoutParams(1, 1));
    }

    private static String readCpuName() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Hardware") || line.startsWith("model name")) {
                    // Takes the text after the first colon, trimmed, so "model name : Foo" gives
                    // "Foo".
                    return line.substring(line.indexOf(':') + 1).trim();
                }
            }
        } catch (Exception e) {
            // 读取失败时使用系统的硬件名
        }
        // Reached when no line matches or the file cannot be read.
        return Build.HARDWARE;
    }

    public static void onActivityResume() {
        if (glSurfaceView != null) {
            glSurfaceView.onResume();
        }
    }

    public static void onActivityPause() {
        if (glSurfaceView != null) {
            glSurfaceView.onPause();
        }
    }

    /**
     * Null before initHardwareInfo runs. After that it is the live map, and its gpu entry appears
     * only once the surface is created.
     */
    public static HashMap<String, String> getHardwareInfo() {
        return hardwareInfo;
    }
}
