package com.torrevan.logic.google.zxing.activity;

import android.app.Activity;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceView;

import com.torrevan.baselib.log.LogUtils;
import com.torrevan.baselib.utils.GetResUtils;
import com.torrevan.baselib.utils.ToastUtils;
import com.torrevan.logic.google.zxing.camera.CameraUtils;
import com.torrevan.logic.manager.IGameCallBack;
import com.torrevan.logic.util.LoginApi;

/**
 * Scans the PC's login QR code with the camera; its text is the PC session's uuid, reported to the
 * server with the signed-in user's token.
 */
public class CaptureActivity extends Activity implements Camera.PreviewCallback {
    private SurfaceView surfaceView;
    private Camera camera;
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
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        super.onPause();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (handled || data == null) {
            return;
        }
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = CameraUtils.decode(data, size.width, size.height);
        if (text != null) {
            handled = true;
            handleResult(text);
        }
    }

    private void handleResult(String uuid) {
        LoginApi.updateQrCodeState(this, "LOGIN", uuid, new IGameCallBack<String>() {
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
        });
    }
}
