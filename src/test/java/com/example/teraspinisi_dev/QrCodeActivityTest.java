/*
 * Robolectric tests of QrCodeActivity, started with JSON in the "QR_JSON" extra. Valid JSON must
 * show the product name and "<points> Poin", and the QR must encode the whole JSON string
 * unchanged. A missing extra, text that does not parse, or JSON without product_name must finish
 * the activity with a toast.
 */
package com.example.teraspinisi_dev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QrCodeActivityTest {

    private QrCodeActivity open(String qrJson) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), QrCodeActivity.class);
        // A null argument leaves the extra out entirely, which is the case finishesWithoutQrJson
        // covers.
        if (qrJson != null) intent.putExtra("QR_JSON", qrJson);
        return Robolectric.buildActivity(QrCodeActivity.class, intent).setup().get();
    }

    @Test
    public void showsProductAndQrCodeOfTheWholeJson() throws Exception {
        String json = "{\"product_name\":\"Cappuccino\",\"points_required\":120,\"product_id\":4}";
        QrCodeActivity activity = open(json);

        assertEquals("Cappuccino", ((TextView) activity.findViewById(R.id.tvProductName)).getText().toString());
        assertEquals("120 Poin", ((TextView) activity.findViewById(R.id.tvPointsRequired)).getText().toString());
        // The decoded text must equal the input exactly, including product_id, which is not
        // displayed.
        assertEquals(json, QrCodes.decode(activity.findViewById(R.id.ivQrCode)));
    }

    @Test
    public void finishesWithoutQrJson() {
        assertTrue(open(null).isFinishing());
        assertEquals("Data tidak valid", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void finishesOnInvalidJson() {
        // One string is not JSON at all; the other parses but lacks product_name.
        for (String json : new String[] {"{not json", "{\"points_required\":120}"}) {
            assertTrue(json, open(json).isFinishing());
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("Data QR tidak valid"));
        }
    }
}
