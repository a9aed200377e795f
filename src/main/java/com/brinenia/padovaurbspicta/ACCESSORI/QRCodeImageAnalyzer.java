package com.brinenia.padovaurbspicta.ACCESSORI;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

/**
 * Looks for a QR code in each camera frame: the frame's first plane (Y, the luminance) goes to
 * ZXing. The listener hears the code's text, or that there was none; the frame is always closed.
 */
public class QRCodeImageAnalyzer implements ImageAnalysis.Analyzer {

    private final QRCodeFoundListener listener;

    public QRCodeImageAnalyzer(QRCodeFoundListener listener) {
        this.listener = listener;
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        try {
            ImageProxy.PlaneProxy luminanza = image.getPlanes()[0];
            ByteBuffer buffer = luminanza.getBuffer();
            byte[] dati = new byte[buffer.remaining()];
            buffer.get(dati);
            // Rows lie getRowStride() bytes apart, which may be more than the frame's width.
            PlanarYUVLuminanceSource sorgente = new PlanarYUVLuminanceSource(dati, luminanza.getRowStride(),
                    image.getHeight(), 0, 0, image.getWidth(), image.getHeight(), false);
            Result risultato = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(sorgente)));
            listener.onQRCodeFound(risultato.getText());
        } catch (NotFoundException | ChecksumException | FormatException e) {
            listener.qrCodeNotFound();
        } finally {
            image.close();
        }
    }
}
