// Stand-in for QRCodeReaderView (dlazaro66): a View that decodes QR codes with ZXing. The camera
// is the device's part: it passes each greyscale preview frame to onPreviewFrame, and the view
// tells its listener what the frame held.
package com.dlazaro66.qrcodereaderview;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

public class QRCodeReaderView extends View {

    public interface OnQRCodeReadListener {
        void onQRCodeRead(String text, PointF[] points);

        void cameraNotFound();

        void QRCodeNotFoundOnCamImage();
    }

    private OnQRCodeReadListener listener;

    public QRCodeReaderView(Context context) {
        super(context);
    }

    public QRCodeReaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A null listener stops the reports. */
    public void setOnQRCodeReadListener(OnQRCodeReadListener listener) {
        this.listener = listener;
    }

    /**
     * Decodes one frame: width * height luminance bytes, one per pixel, row by row (the Y plane
     * of an NV21 preview; any bytes after it are ignored). Reports onQRCodeRead with the text and
     * the result points, or QRCodeNotFoundOnCamImage if the frame holds no readable code.
     * Without a listener nothing is decoded.
     */
    public void onPreviewFrame(byte[] data, int width, int height) {
        OnQRCodeReadListener l = listener;
        if (l == null) {
            return;
        }
        Result result;
        try {
            PlanarYUVLuminanceSource source =
                    new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            l.QRCodeNotFoundOnCamImage();
            return;
        }
        ResultPoint[] found = result.getResultPoints();
        PointF[] points = new PointF[found == null ? 0 : found.length];
        for (int i = 0; i < points.length; i++) {
            points[i] = new PointF(found[i].getX(), found[i].getY());
        }
        l.onQRCodeRead(result.getText(), points);
    }
}
