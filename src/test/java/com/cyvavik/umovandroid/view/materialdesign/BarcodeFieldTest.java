/*
 * Robolectric test of a field answered by barcode. setUp starts a backend, grants the camera
 * permission and switches field 70 to input method 1 in the app's SQLite database. The test opens
 * the first activity of a task and taps the field's input-method button. It catches the scanner
 * intent started for result, hands back a RESULT_OK intent that carries SCAN_RESULT, and checks
 * that the text box shows the scanned code.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.view.ActivityActivities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import com.cyvavik.umovandroid.view.SignedInBackend;

/**
 * A field read by barcode: its reader button opens the in-app scanner, and the code scanned is the
 * field's answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class BarcodeFieldTest {

    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // the first field of "Shelf check" (a count of up to 5 digits) is read by barcode (input method 1)
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase()
                .execSQL("update FIELD set inputMethod = 1 where id = 70");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void theScannedCodeIsTheFieldsAnswer() throws Exception {
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);

        // The first component is field 70.
        components.getChildAt(0).findViewById(R.id.ttTextBoxInputMethodButtonNew).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was started for result, which is why the next line asserts
        // non-null.
        ShadowActivity.IntentForResult scanner = shadowOf(fields).getNextStartedActivityForResult();
        assertNotNull("the scanner is opened", scanner);
        // The action of the ZXing scan intent.
        assertEquals("com.google.zxing.client.android.SCAN", scanner.intent.getAction());

        // Hands the result to the fields screen as the reply to that same intent; the code is read
        // from the SCAN_RESULT extra.
        shadowOf(fields).receiveResult(scanner.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "40213"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("40213",
                ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).getText().toString());
    }
}
