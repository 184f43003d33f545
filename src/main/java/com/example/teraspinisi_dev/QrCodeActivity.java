/*
 * Shows a product and its points cost from a JSON string passed in the QR_JSON intent extra, and
 * renders that whole JSON as a QR code. onCreate checks and parses the extra. displayQrCode then
 * reads product_name and points_required, and generateQRCode turns the encoded matrix into a
 * black-and-white bitmap. A missing, empty or unparsable extra, or a missing key, closes the
 * activity after a toast.
 */
package com.example.teraspinisi_dev;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import org.json.JSONException;
import org.json.JSONObject;

public class QrCodeActivity extends AppCompatActivity {

    private ImageView ivQrCode;
    private TextView tvProductName, tvPointsRequired;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr_code);

        // Inisialisasi view
        ivQrCode = findViewById(R.id.ivQrCode);
        tvProductName = findViewById(R.id.tvProductName);
        tvPointsRequired = findViewById(R.id.tvPointsRequired);

        // Ambil data dari Intent
        String qrJsonString = getIntent().getStringExtra("QR_JSON");

        // --- LOGGING DEBUG ---
        Log.d("QRCode", "Received JSON: " + qrJsonString);
        // --------------------

        if (qrJsonString == null || qrJsonString.isEmpty()) {
            Log.e("QRCode", "QR_JSON is null or empty");
            Toast.makeText(this, "Data tidak valid", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        try {
            JSONObject qrJson = new JSONObject(qrJsonString);
            Log.d("QRCode", "Parsed JSON: " + qrJson.toString()); // Log tambahan
            displayQrCode(qrJson);
        } catch (JSONException e) {
            Log.e("QRCode", "JSON Error: " + e.getMessage());
            Toast.makeText(this, "Data QR tidak valid: " + e.getMessage(), Toast.LENGTH_LONG).show();
            e.printStackTrace();
            // JSONExceptions thrown by displayQrCode for a missing or wrong-typed key also end
            // here and close the activity.
            finish();
        }
    }

    private void displayQrCode(JSONObject qrJson) throws JSONException {
        String productName = qrJson.getString("product_name");
        int pointsRequired = qrJson.getInt("points_required");

        tvProductName.setText(productName);
        tvPointsRequired.setText(pointsRequired + " Poin");

        // Isi QR adalah seluruh JSON
        String qrContent = qrJson.toString();

        try {
            // The QR code holds the re-serialized JSON, so keys beyond the two shown are encoded
            // as well.
            Bitmap bitmap = generateQRCode(qrContent, 500, 500);
            ivQrCode.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure keeps the activity open, with the texts filled in and no QR
            // image.
            Toast.makeText(this, "Gagal generate QR code", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Fills a row-major pixel array from the matrix, black for set modules and white otherwise, so
     * pixel (x, y) sits at y * w + x; with w = 500, pixel (3, 2) is index 1003. The bitmap takes
     * the matrix's own width and height rather than the requested ones.
     */
    private Bitmap generateQRCode(String content, int width, int height) throws WriterException {
        MultiFormatWriter writer = new MultiFormatWriter();
        BitMatrix bitMatrix = writer.encode(content, BarcodeFormat.QR_CODE, width, height);

        int w = bitMatrix.getWidth();
        int h = bitMatrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            int offset = y * w;
            for (int x = 0; x < w; x++) {
                pixels[offset + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }

        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called after super so the slide animations replace the default transition of the
        // finishing activity.
        overridePendingTransition(R.anim.slide_out_down, R.anim.slide_in_up);
    }
}
