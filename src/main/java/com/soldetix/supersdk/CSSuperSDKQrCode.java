/*
 * Process-wide holder for the single listener that learns the outcome of a scanned login QR code.
 * Setting a listener replaces the previous one, and until one is set the getter returns null.
 */
package com.soldetix.supersdk;

/**
 * Holds the listener that learns the outcome of a scanned login QR code: 2 when the user confirms
 * the login, 4 when the user cancels or closes the confirm screen.
 */
public class CSSuperSDKQrCode {

    private static CSSuperSDKQrCode sInstance;

    private ScanQrCodeListener mScanQrCodeListener;

    /**
     * Created lazily under the class lock, so concurrent first calls still share one instance.
     */
    public static synchronized CSSuperSDKQrCode getInstance() {
        if (sInstance == null) {
            sInstance = new CSSuperSDKQrCode();
        }
        return sInstance;
    }

    public void setScanQrCodeListener(ScanQrCodeListener listener) {
        mScanQrCodeListener = listener;
    }

    public ScanQrCodeListener getScanQrCodeListener() {
        return mScanQrCodeListener;
    }

    public interface ScanQrCodeListener {
        void onScanQrCodeStatus(int status, String qrCode);
    }
}
