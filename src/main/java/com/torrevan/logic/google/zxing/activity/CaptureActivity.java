/*
 * Shows the camera preview and decodes each frame until one yields QR text, then runs a two-step
 * report. The first report marks the code scanned; on its success a ConfirmDialog asks the user,
 * and confirming sends the second report. Both outcomes end in the shared result callback, which
 * shows a toast and closes the screen. The camera is opened in onResume and released in onPause.
 */
package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.configs.GlobalConfig;
import com.torrevan.logic.google.zxing.camera.CameraUtils;
import com.torrevan.logic.login.ui.dialog.ConfirmDialog;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginApi;

/**
 * Scans the PC's login QR code with the camera; its text is the PC session's uuid, reported to the
 * server with the signed-in user's token: scanned (to confirm), then confirmed.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
    private SurfaceView surfaceView;
    private Camera camera;
    /**
     * Set by the first decoded frame and never reset, so later frames, even after a pause and
     * resume, are ignored.
     */
    private boolean handled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        surfaceView = new SurfaceView(this);
        setContentView(surfaceView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Camera.open() gives the first back-facing camera or null; a null or busy camera
            // makes a call here throw, and the catch closes the screen.
            camera = Camera.open();
            camera.setPreviewDisplay(surfaceView.getHolder());
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            LogUtils.e(e, "EDF", "camera open failed");
            finish();
        }
    }

    @Override
    protected void onPause() {
        if (camera != null) {
            // The callback is removed before stopping, so no frame arrives for a released camera.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            // Cleared so a second onPause does not release again.
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // A frame may come without data; it is skipped.
        if (handled || data == null) {
            return;
        }
        // The camera argument is the one delivering this frame; its preview size gives the width
        // and height for decoding.
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = CameraUtils.decode(data, size.width, size.height);
        if (text != null) {
            // Set before the network call, so frames arriving meanwhile do not report the same
            // code again.
            handled = true;
            handleResult(text);
        }
    }

    /**
     * The PC shows "confirm on your phone" once the scan is reported; the login goes through when
     * the user confirms it here.
     */
    private void handleResult(final String uuid) {
        // Step one: report the uuid with the confirm status.
        LoginApi.updateQrCodeState(this, GlobalConfig.CONFIRM_STATUS, uuid, new IGameCallBack<String>() {
            @Override
            public void onSuccess(String data) {
                new ConfirmDialog(CaptureActivity.this, new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onCancel() {
                        // Cancel ends the screen without sending the second report.
                        finish();
                    }

                    @Override
                    public void onConfirm() {
                        // Step two: report the success status; result shows the toast and closes
                        // the screen.
                        LoginApi.updateQrCodeState(CaptureActivity.this, GlobalConfig.SUCCESS_STATUS, uuid, result);
                    }
                }).show();
            }

            @Override
            public void onFailure(int code, String msg) {
                // A failed first report also goes to result, so the user sees the fail toast and
                // the screen closes.
                result.onFailure(code, msg);
            }
        });
    }

    /**
     * Shared by both steps' failures and the second step's success; every path finishes the
     * activity.
     */
    private final IGameCallBack<String> result = new IGameCallBack<String>() {
        @Override
        public void onSuccess(String data) {
            ToastUtils.show(CaptureActivity.this, getString(GetResUtils.getStringId(CaptureActivity.this, "edf_scan_success")));
            finish();
        }

        @Override
        public void onFailure(int code, String msg) {
            ToastUtils.show(CaptureActivity.this, getString(GetResUtils.getStringId(CaptureActivity.this, "edf_scan_fail")));
            finish();
        }
    };
}
