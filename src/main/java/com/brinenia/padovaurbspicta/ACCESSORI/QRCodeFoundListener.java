/*
 * Callback pair for a QR scan: either a found string or a no-result signal.
 */
package com.brinenia.padovaurbspicta.ACCESSORI;

public interface QRCodeFoundListener {
    void onQRCodeFound(String qrCode);
    void qrCodeNotFound();
}
