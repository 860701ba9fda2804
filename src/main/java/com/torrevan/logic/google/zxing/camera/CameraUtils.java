/*
 * Wraps the Camera API and ZXing's QR reader for the scanner.
 */
package com.torrevan.logic.google.zxing.camera;

import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * The camera for the QR scanner: whether there is one, and a preview frame's QR text.
 */
public class CameraUtils {

    public static boolean isCameraAvailable() {
        // Counts cameras of any facing, so a device with only a front camera also counts as having
        // one.
        return Camera.getNumberOfCameras() > 0;
    }

    /**
     * A preview frame (NV21, width x height) decoded as a QR code; null when it holds none.
     */
    public static String decode(byte[] data, int width, int height) {
        try {
            // Only the luminance plane is read: the first width*height bytes, over the full frame,
            // not mirrored. Example: a 640x480 frame reads 307200 bytes.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (Exception e) {
            return null;
        }
    }
}
