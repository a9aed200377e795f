/*
 * Builds a fake CameraX frame for QR scanning tests. The constructor fills a 240 by 240 luminance
 * plane with white, then writes each dark QR module as a zero byte. A null text leaves a blank
 * white frame. getPlanes exposes the array as one plane, and close only records that it was
 * called.
 */
package com.brinenia.padovaurbspicta;

import androidx.camera.core.ImageProxy;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.nio.ByteBuffer;
import java.util.Arrays;

/** A camera frame whose luminance shows a QR code of the given text, or a blank wall. */
final class Fotogramma implements ImageProxy {

    private static final int LATO = 240;
    /**
     * Rows are 256 bytes apart while only 240 are used, leaving 16 padding bytes per row. Pixel
     * (x, y) lies at y * 256 + x.
     */
    private static final int PASSO_RIGA = 256;

    private final byte[] luminanza = new byte[PASSO_RIGA * LATO];
    /**
     * Set by close, so a test can check that the frame was released.
     */
    boolean chiuso;

    Fotogramma(String testo) throws WriterException {
        Arrays.fill(luminanza, (byte) 0xFF);
        if (testo != null) {
            BitMatrix codice = new QRCodeWriter().encode(testo, BarcodeFormat.QR_CODE, LATO, LATO);
            for (int y = 0; y < LATO; y++) {
                for (int x = 0; x < LATO; x++) {
                    luminanza[y * PASSO_RIGA + x] = codice.get(x, y) ? 0 : (byte) 0xFF;
                }
            }
        }
    }

    @Override
    public int getWidth() {
        return LATO;
    }

    @Override
    public int getHeight() {
        return LATO;
    }

    @Override
    public PlaneProxy[] getPlanes() {
        return new PlaneProxy[]{new PlaneProxy() {
            @Override
            public ByteBuffer getBuffer() {
                // Each call wraps the same array in a new buffer, so every read starts at position
                // zero and sees the same bytes.
                return ByteBuffer.wrap(luminanza);
            }

            @Override
            public int getRowStride() {
                return PASSO_RIGA;
            }
        }};
    }

    @Override
    public void close() {
        chiuso = true;
    }
}
