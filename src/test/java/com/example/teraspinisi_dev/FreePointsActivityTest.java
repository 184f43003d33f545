/*
 * Robolectric tests of FreePointsActivity, each starting CafeServer over HTTPS from a data folder
 * and opening the activity through the app's launch intent. Before each test a logged-in customer
 * with id 7 and 150 points is stored through SessionManager. Network work finishes on other
 * threads, so the tests pump the main looper in waitUntil until a visible result appears: an
 * enabled share button, a started activity or a toast. The tests check the shown voucher, its
 * image colour and the QR text (voucher id|name|customer id|share count). They also check the
 * share dialog, the chooser intent and the shared JPEG, and the toasts for a refused share, a
 * missing voucher and an unreachable server. The server is kept in a field so that @After can stop
 * it.
 */
package com.example.teraspinisi_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.CafeServer;

@RunWith(RobolectricTestRunner.class)
public class FreePointsActivityTest {

    /**
     * Each test gets its own copies of the sample data, so a test that appends to or deletes
     * vouchers.tsv leaves stubs/data unchanged for the others.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Null when no server runs; reportsAMissingVoucherAndAnUnreachableServer stops its server
     * early and clears this field, so stopServer does not stop it a second time.
     */
    private HttpsServer server;

    @Before
    public void logIn() {
        // These values show up later in the assertions: "ID Customer: 7", "Poin Saat Ini: 150" and
        // the 7 in every decoded QR text.
        new SessionManager(RuntimeEnvironment.getApplication()).createLoginSession(7, "Sari", "sari@example.com", "0812", 150);
    }

    @After
    public void stopServer() {
        if (server != null) server.stop(0);
        // Resets Glide's global instance so that image requests and caches from one test do not
        // carry into the next test's application.
        Glide.tearDown();
    }

    /**
     * Builds the layout CafeServer reads, with vouchers.tsv and uploads/voucher.png. The source
     * paths are relative, so the tests must run with the project root as working directory.
     */
    private Path sampleData() throws Exception {
        Path data = folder.newFolder().toPath();
        // Files.copy does not create missing parent folders, so uploads must exist before the
        // image is copied into it.
        Files.createDirectory(data.resolve("uploads"));
        Files.copy(Path.of("stubs/data/vouchers.tsv"), data.resolve("vouchers.tsv"));
        Files.copy(Path.of("stubs/data/uploads/voucher.png"), data.resolve("uploads/voucher.png"));
        return data;
    }

    /** Opens the screen as the launcher does and waits until the voucher can be shared. */
    private FreePointsActivity openVoucher() {
        FreePointsActivity activity = launch();
        // The share button counts as the sign that the voucher has loaded; on a failed load it
        // stays disabled, as the last test asserts.
        waitUntil(() -> activity.findViewById(R.id.btnShare).isEnabled());
        return activity;
    }

    private FreePointsActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This also checks the manifest: the launcher entry point must be FreePointsActivity, or
        // every test here fails at this line.
        assertEquals(FreePointsActivity.class.getName(), launch.getComponent().getClassName());
        // setup() drives the activity through create, start and resume, but the voucher may still
        // be loading when it returns.
        return Robolectric.buildActivity(FreePointsActivity.class, launch).setup().get();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, so it waits about 10 seconds plus idling time
     * before failing. Work posted to the main looper from background threads runs only when the
     * test idles the looper, so each round idles it before checking the condition.
     */
    private static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    private static String text(FreePointsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertVoucherColour(int pixel) {
        // Only red and blue are compared, each within 7 of the target, to allow for scaling and
        // JPEG loss. For example, a red of 0x7C passes (difference 3) and 0x81 fails (difference
        // 8). The hex pixel is the failure message.
        assertTrue(Integer.toHexString(pixel), Math.abs(Color.red(pixel) - 0x79) < 8 && Math.abs(Color.blue(pixel) - 0x48) < 8);
    }

    private static AlertDialog askToShare(FreePointsActivity activity) {
        activity.findViewById(R.id.btnShare).performClick();
        // The cast requires the share prompt to be an androidx AlertDialog; getLatestDialog
        // returns the dialog shown most recently.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void showsTheNewestVoucherWithTheCustomersQrCode() throws Exception {
        Path data = sampleData();
        // CafeServer serves the voucher with the highest id, so this appended id 3 replaces the
        // sample voucher.
        Files.writeString(data.resolve("vouchers.tsv"), "3\tGratis Croissant\tvoucher.png\n", StandardOpenOption.APPEND);
        server = CafeServer.start(data);

        FreePointsActivity activity = openVoucher();

        assertEquals("Gratis Croissant", text(activity, R.id.tvVoucherName));
        assertEquals("ID Customer: 7", text(activity, R.id.tvCustomerId));
        assertEquals("Poin Saat Ini: 150", text(activity, R.id.tvCustomerPoints));
        Bitmap voucher = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.ivVoucher)).getDrawable()).getBitmap();
        assertVoucherColour(voucher.getPixel(1, 1));
        // A share count of 0 is expected here because no share has been logged yet.
        assertEquals("3|Gratis Croissant|7|0", QrCodes.decode(activity.findViewById(R.id.ivBarcode)));
    }

    @Test
    public void sharesTheVoucherImageOnceTheServerLogsTheShare() throws Exception {
        // This test leaves the files unchanged, so it can serve stubs/data directly. Share counts
        // live in the new server's memory and start at zero.
        server = CafeServer.start(Path.of("stubs/data"));
        FreePointsActivity activity = openVoucher();

        askToShare(activity).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Idling lets the dismissal take effect before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(activity).getNextStartedActivity());

        askToShare(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The lambda cannot assign a local variable, so a one-element array carries the started
        // intent out of it.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);

        ImageView qr = activity.findViewById(R.id.ivBarcode);
        // After the server logs share number 1, the QR is redrawn with count 1 instead of 0.
        assertEquals("1|Gratis Kopi Susu|7|1", QrCodes.decode(qr));
        assertEquals(Intent.ACTION_CHOOSER, started[0].getAction());
        assertEquals("Bagikan Voucher", started[0].getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the real ACTION_SEND intent in EXTRA_INTENT.
        Intent send = started[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.example.teraspinisi_dev.fileprovider", uri.getAuthority());

        // The JPEG is looked up in cacheDir/shared_images by the URI's last segment, assuming the
        // FileProvider serves that folder under the plain file name.
        File image = new File(activity.getCacheDir(), "shared_images/" + uri.getLastPathSegment());
        assertTrue(image.getName().endsWith(".jpg"));
        byte[] jpeg = Files.readAllBytes(image.toPath());
        Bitmap shared = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        int voucherHeight = activity.findViewById(R.id.ivVoucher).getHeight();
        assertVoucherColour(shared.getPixel(1, 1));
        assertEquals("1|Gratis Kopi Susu|7|1",
                QrCodes.decode(Bitmap.createBitmap(shared, 0, voucherHeight, qr.getWidth(), qr.getHeight())));
    }

    @Test
    public void refusedShareStartsNoChooser() throws Exception {
        Path data = sampleData();
        server = CafeServer.start(data);
        FreePointsActivity activity = openVoucher();
        // Deleting the file after loading makes the server find no voucher for insert_share.php,
        // so it answers success false and the activity must not start a chooser.
        Files.delete(data.resolve("vouchers.tsv"));

        askToShare(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("Gagal mencatat share", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void reportsAMissingVoucherAndAnUnreachableServer() throws Exception {
        // An empty folder has no vouchers.tsv, so get_voucher.php answers success false with the
        // message the toast must show.
        server = CafeServer.start(folder.newFolder().toPath());
        launch();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Voucher tidak ditemukan", ShadowToast.getTextOfLatestToast());

        server.stop(0);
        server = null;
        // The earlier toast is cleared so that waitUntil waits for the one from the second launch,
        // which finds no server listening.
        ShadowToast.reset();
        FreePointsActivity activity = launch();
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        // Only the prefix of the toast is fixed, so the assertion accepts any detail after it.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Gagal mengambil data voucher"));
        assertFalse(activity.findViewById(R.id.btnShare).isEnabled());
    }
}
