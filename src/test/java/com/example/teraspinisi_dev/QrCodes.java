/*
 * The ImageView overload requires a BitmapDrawable and hands its bitmap to the Bitmap overload,
 * which the share test also calls on a cropped region.
 */
package com.example.teraspinisi_dev;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/** Reads back the text of a QR code that a screen shows. */
final class QrCodes {
    private QrCodes() {
    }

    static String decode(ImageView view) throws Exception {
        return decode(((BitmapDrawable) view.getDrawable()).getBitmap());
    }

    static String decode(Bitmap bitmap) throws Exception {
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        // Copies the ARGB pixels row by row; RGBLuminanceSource turns them into brightness and
        // HybridBinarizer into black and white. ZXing throws when it finds no readable code, which
        // fails the calling test.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
    }
}
