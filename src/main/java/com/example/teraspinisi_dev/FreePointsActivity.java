/*
 * Shows a voucher fetched from the server next to a QR code built from that voucher and the
 * logged-in customer, and lets the customer share both as one image. onCreate calls fetchVoucher,
 * which creates the RequestQueue that sendShareLogToServer later reuses and onDestroy stops, so
 * fetchVoucher has to run first. The voucher id and name kept in fields after the fetch feed every
 * QR encoding. Sharing runs from the button to a confirmation dialog, then to a POST that records
 * the share and returns a share count. A new QR code is then built with that count, and the
 * stacked image is written to the cache and offered through a send chooser.
 */
package com.example.teraspinisi_dev;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.button.MaterialButton;
import com.google.zxing.BarcodeFormat;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FreePointsActivity extends AppCompatActivity {

    private ImageView ivVoucher, ivBarcode;
    private TextView tvVoucherName, tvCustomerId, tvCustomerPoints;
    private MaterialButton btnShare;
    private SessionManager sessionManager;
    /**
     * Only generateAndSetQRCode writes this: true after the latest encoding succeeded, false after
     * it failed.
     */
    private boolean isQrCodeGenerated = false;
    /**
     * Empty until a successful fetch fills them; they are then reused for every QR encoding and
     * for the share log.
     */
    private String currentVoucherId = "";
    private String currentVoucherName = "";
    /**
     * Created in fetchVoucher, reused by sendShareLogToServer and stopped in onDestroy.
     */
    private RequestQueue queue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // FLAG_SECURE keeps this screen, QR code included, out of screenshots and non-secure
        // displays.
        getWindow().setFlags(
                android.view.WindowManager.LayoutParams.FLAG_SECURE,
                android.view.WindowManager.LayoutParams.FLAG_SECURE
        );

        setContentView(R.layout.activity_free_points);

        sessionManager = new SessionManager(this);

        // Inisialisasi view
        ivVoucher = findViewById(R.id.ivVoucher);
        ivBarcode = findViewById(R.id.ivBarcode);

        tvVoucherName = findViewById(R.id.tvVoucherName);
        tvCustomerId = findViewById(R.id.tvCustomerId);
        tvCustomerPoints = findViewById(R.id.tvCustomerPoints);
        btnShare = findViewById(R.id.btnShare);

        fetchVoucher();

        // A share always passes through the confirmation dialog, because each confirmed share is
        // recorded on the server.
        btnShare.setOnClickListener(view -> showShareWarningDialog());
    }

    @Override
    protected void onDestroy() {
        // queue is set here because onCreate always calls fetchVoucher, which creates it.
        queue.stop();
        super.onDestroy();
    }

    private void fetchVoucher() {
        String url = "https://cafe-server.example/api/get_voucher.php";

        // The queue is built here rather than in onCreate, so any later request depends on this
        // method having run.
        queue = Volley.newRequestQueue(this);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.GET, url, null,
                response -> {
                    try {
                        // getBoolean throws JSONException when the key is missing, which falls to
                        // the catch below and shows a toast.
                        boolean success = response.getBoolean("success");

                        if (success) {
                            JSONObject data = response.getJSONObject("data");

                            // optString falls back to defaults, so a missing id becomes "0" and a
                            // missing image name takes the else branch, which shows the
                            // placeholder.
                            currentVoucherId = data.optString("id", "0");
                            currentVoucherName = data.optString("nama_voucher", "Voucher Default");
                            String imageUrl = data.optString("image_url", "");

                            tvVoucherName.setText(currentVoucherName);

                            if (!imageUrl.isEmpty()) {
                                // The image is loaded as a Bitmap into a CustomTarget, so the QR
                                // code and share button are set up only after the voucher image
                                // has settled, whether it loaded or failed.
                                Glide.with(this)
                                        .asBitmap()
                                        .load("https://cafe-server.example/api/uploads/" + imageUrl)
                                        .placeholder(R.drawable.imgloading)
                                        .error(R.drawable.imgloading)
                                        .into(new CustomTarget<Bitmap>() {
                                            @Override
                                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                                ivVoucher.setImageBitmap(resource);
                                                // shareKe is 0 for the first code; after a recorded
                                                // share the server's count replaces it.
                                                generateAndSetQRCode(currentVoucherId, currentVoucherName, 0);
                                                btnShare.setEnabled(true);
                                            }

                                            @Override
                                            public void onLoadFailed(@Nullable Drawable errorDrawable) {
                                                // errorDrawable is the imgloading drawable given to
                                                // error() above.
                                                ivVoucher.setImageDrawable(errorDrawable);
                                                generateAndSetQRCode(currentVoucherId, currentVoucherName, 0);
                                                btnShare.setEnabled(true);
                                            }

                                            @Override
                                            public void onLoadCleared(@Nullable Drawable placeholder) {
                                            }
                                        });
                            } else {
                                ivVoucher.setImageResource(R.drawable.imgloading);
                                generateAndSetQRCode(currentVoucherId, currentVoucherName, 0);
                                btnShare.setEnabled(true);
                            }

                            // Set informasi customer
                            int userId = sessionManager.getUserId();
                            // Customer id and points come from the stored session, not from this
                            // response, and are shown only when the voucher lookup succeeds.
                            int points = sessionManager.getUserPoints();
                            tvCustomerId.setText("ID Customer: " + userId);
                            tvCustomerPoints.setText("Poin Saat Ini: " + points);

                        } else {
                            // When the server answers with success false, the QR code and share
                            // button are left untouched.
                            Toast.makeText(this, "Voucher tidak ditemukan", Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(this, "Terjadi error parsing JSON: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                },
                error -> {
                    error.printStackTrace();
                    Toast.makeText(this, "Gagal mengambil data voucher: " + error.getMessage(), Toast.LENGTH_LONG).show();
                }
        );

        queue.add(request);
    }

    /**
     * Joins voucher id, voucher name, customer id and share count with "|" and encodes the result
     * as a 600 by 600 QR bitmap in ivBarcode. For voucher "5" named "Kopi", user 12 and shareKe 0,
     * the payload is "5|Kopi|12|0".
     */
    private void generateAndSetQRCode(String idVoucher, String namaVoucher, int shareKe) {
        BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
        String qrData = idVoucher + "|" + namaVoucher + "|" + sessionManager.getUserId() + "|" + shareKe;

        try {
            Bitmap qrBitmap = barcodeEncoder.encodeBitmap(qrData, BarcodeFormat.QR_CODE, 600, 600);
            ivBarcode.setImageBitmap(qrBitmap);
            isQrCodeGenerated = true;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "Gagal generate QR Code: " + e.getMessage(), Toast.LENGTH_LONG).show();
            ivBarcode.setImageResource(R.drawable.imgloading);
            isQrCodeGenerated = false;
        }
    }

    /**
     * Stacks the voucher image above the QR code on one bitmap that is as wide as the wider of the
     * two and as tall as both together. The sizes are those of the two ImageViews: an 800x400
     * voucher view and a 600x600 QR view give 800x1000, with the QR drawn at y = 400 on the left
     * edge. Returns null when either view has no drawable.
     */
    private Bitmap combineImages() {
        Bitmap voucherBitmap = getBitmapFromImageView(ivVoucher);
        Bitmap qrBitmap = getBitmapFromImageView(ivBarcode);

        if (voucherBitmap == null || qrBitmap == null) {
            return null;
        }

        int combinedWidth = Math.max(voucherBitmap.getWidth(), qrBitmap.getWidth());
        int combinedHeight = voucherBitmap.getHeight() + qrBitmap.getHeight();

        Bitmap combinedBitmap = Bitmap.createBitmap(combinedWidth, combinedHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(combinedBitmap);

        canvas.drawBitmap(voucherBitmap, 0, 0, null);
        canvas.drawBitmap(qrBitmap, 0, voucherBitmap.getHeight(), null);

        return combinedBitmap;
    }

    /**
     * Draws the view's current drawable stretched over a new bitmap the size of the ImageView,
     * ignoring the drawable's own size and the view's scale type. Returns null when the view shows
     * nothing.
     */
    private Bitmap getBitmapFromImageView(ImageView imageView) {
        if (imageView.getDrawable() == null) {
            return null;
        }

        Bitmap bitmap = Bitmap.createBitmap(
                imageView.getWidth(),
                imageView.getHeight(),
                Bitmap.Config.ARGB_8888
        );

        Canvas canvas = new Canvas(bitmap);
        imageView.getDrawable().setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        imageView.getDrawable().draw(canvas);

        return bitmap;
    }

    /**
     * Nothing is sent to the server until the user confirms; the negative button only closes the
     * dialog.
     */
    private void showShareWarningDialog() {
        new AlertDialog.Builder(this)
                .setTitle("Konfirmasi")
                .setMessage("Yakin ingin membagikan voucher ini?\n\nSetelah menekan 'Ya', sistem akan mencatat bahwa Anda telah melakukan share dan tidak bisa dibatalkan.")
                .setPositiveButton("Ya", (dialog, which) -> {
                    shareVoucherImage();
                })
                .setNegativeButton("Tidak", (dialog, which) -> {
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * All image work happens inside the callback, so the image is built and offered only after the
     * server has recorded the share.
     */
    private void shareVoucherImage() {
        // Kirim log ke server dan ambil share_ke
        sendShareLogToServer(currentVoucherId, currentVoucherName, new ShareCallback() {
            @Override
            public void onShareRecorded(int shareKe) {
                // Generate ulang QR Code dengan data baru yang termasuk share_ke
                generateAndSetQRCode(currentVoucherId, currentVoucherName, shareKe);

                // Gabungkan gambar setelah QR Code diperbarui
                Bitmap combinedBitmap = combineImages();
                // The QR bitmap was replaced synchronously just above, so combineImages already
                // reads the code carrying the new share count; a null result ends the share
                // without a message.
                if (combinedBitmap == null) return;

                try {
                    // getUriForFile throws IllegalArgumentException unless the provider's path
                    // configuration covers this cache subdirectory.
                    File cachePath = new File(getCacheDir(), "shared_images");
                    if (!cachePath.exists()) {
                        cachePath.mkdirs();
                    }

                    // A millisecond timestamp gives each share its own file name, so earlier
                    // images are not overwritten.
                    File imageFile = new File(cachePath, "voucher_qr_" + System.currentTimeMillis() + ".jpg");
                    FileOutputStream fos = new FileOutputStream(imageFile);
                    // JPEG has no alpha channel, so any transparent area that combineImages leaves
                    // beside the narrower image is flattened when written.
                    combinedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.close();

                    // The authority, package name plus ".fileprovider", has to match the provider
                    // declared for the app.
                    Uri contentUri = FileProvider.getUriForFile(
                            FreePointsActivity.this,
                            getPackageName() + ".fileprovider",
                            imageFile
                    );

                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                    // The read grant lets the receiving app open the content URI without any
                    // storage permission.
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(Intent.createChooser(shareIntent, "Bagikan Voucher"));

                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(FreePointsActivity.this, "Gagal menyimpan gambar: " + e.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Posts the voucher id, customer id and voucher name, and passes the server's share_ke count
     * to callback only when the reply reports success. Every other outcome ends in a toast or a
     * logged exception, with no callback.
     */
    private void sendShareLogToServer(String idVoucher, String namaVoucher, ShareCallback callback) {
        String url = "https://cafe-server.example/api/insert_share.php";
        int idCustomer = sessionManager.getUserId();

        JSONObject data = new JSONObject();
        try {
            // The server receives the id as a number, so it is parsed from the string kept after
            // the fetch.
            data.put("id_voucher", Integer.parseInt(idVoucher));
            data.put("id_customer", idCustomer);
            data.put("nama_voucher", namaVoucher);
        } catch (JSONException e) {
            // A put failure is only logged; the request below is still sent.
            e.printStackTrace();
        }

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, url, data,
                response -> {
                    try {
                        if (response.getBoolean("success")) {
                            // getInt throws if share_ke is missing, which leaves the catch below
                            // to log it without a toast.
                            int shareKe = response.getInt("share_ke");
                            callback.onShareRecorded(shareKe);
                        } else {
                            Toast.makeText(this, "Gagal mencatat share", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> Toast.makeText(this, "Gagal mencatat share", Toast.LENGTH_SHORT).show());

        // Uses the queue that fetchVoucher created.
        queue.add(request);
    }

    /**
     * Receives the share count once the server has logged a share.
     */
    interface ShareCallback {
        void onShareRecorded(int shareKe);
    }
}
