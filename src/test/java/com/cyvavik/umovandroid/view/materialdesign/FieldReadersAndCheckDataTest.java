/*
 * Robolectric tests of the screens that a field or an activity's finalization opens. Each test
 * builds its own SyncedBackend, some with a lambda that edits the backend's records, and tearDown
 * stops it. The NFC helpers switch a field to input method 4 and turn NFC on through the shadows.
 * One test then drives the waiting screen and the text/plain reader with a mock NDEF tag. Another
 * sets the collected value directly on the application and checks that a number field keeps its
 * answer. The remaining tests open the data check from the photo screen and the map of a
 * geocoordinate field, and forward each screen's result back to the fields screen.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.nfc.NdefMessage;
import android.nfc.NdefRecord;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivityGeocoordinateFieldMapView;
import com.cyvavik.umovandroid.view.ActivityPrePhotoNew;
import com.cyvavik.umovandroid.view.NFCReaderActivityForTextPlainMimeType;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;
import com.cyvavik.umovandroid.view.larepublica.ActivityCheckData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNfcAdapter;

/** Screens that a field or the finalization of an activity opens: the NFC text reader, the map of a geocoordinate, the data check. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class FieldReadersAndCheckDataTest {

    private SyncedBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Task 100's "Shelf check" opened from the task list. */
    private ActivityFields openShelfCheck() throws Exception {
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        return SignedInBackend.next(ActivityFields.class);
    }

    /** Opens "Shelf check" with the field read by NFC (input method 4) on a device whose NFC is on. */
    private ActivityFields openShelfCheckReadingByNfc(long fieldId) throws Exception {
        // The field id is bound as a query argument; this must run before the screen opens so the
        // field is drawn with the NFC input method.
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase()
                .execSQL("update FIELD set inputMethod = 4 where id = ?", new Object[]{fieldId});
        // The system feature, the hardware flag and an enabled adapter are all set, so the app
        // finds NFC present and on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        ShadowNfcAdapter.setNfcHardwareExists(true);
        shadowOf(NfcAdapter.getDefaultAdapter(RuntimeEnvironment.getApplication())).setEnabled(true);
        return openShelfCheck();
    }

    @Test
    public void aTextTagReadWhileTheFieldWaitsIsTheFieldsAnswer() throws Exception {
        backend = new SyncedBackend();
        // "Remarks" (71) is read by NFC
        ActivityFields fields = openShelfCheckReadingByNfc(71);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);

        // The second component is "Remarks", field 71.
        components.getChildAt(1).findViewById(R.id.ttTextBoxInputMethodButtonNew).performClick();
        ShadowActivity.IntentForResult waiting = shadowOf(fields).getNextStartedActivityForResult();
        assertEquals(WaitingNFCActivity.class.getName(), waiting.intent.getComponent().getClassName());
        // The waiting screen is built from the same intent and set up, then paused as if the
        // system reader had come to the front.
        ActivityController<WaitingNFCActivity> waitingScreen = Robolectric.buildActivity(WaitingNFCActivity.class, waiting.intent).setup();
        waitingScreen.pause();

        // the system hands an NDEF text tag to the text/plain reader
        Bundle ndef = new Bundle();
        // The text record's language is "en"; the other keys are NDEF values that the platform Tag
        // reads from its extras.
        ndef.putParcelable("ndefmsg", new NdefMessage(NdefRecord.createTextRecord("en", "Aisle 4 tag")));
        ndef.putInt("ndefmaxlength", 100);
        ndef.putInt("ndefcardstate", 1);
        ndef.putInt("ndeftype", 2);
        // A mock tag with this bundle as the extras of its single technology, so the reader can
        // get the NDEF message from it.
        Tag tag = Tag.createMockTag(new byte[]{1, 2}, new int[]{6}, new Bundle[]{ndef}, 0L);
        Intent discovered = new Intent(NfcAdapter.ACTION_NDEF_DISCOVERED).setType("text/plain").putExtra(NfcAdapter.EXTRA_TAG, tag);
        // The reader finishes itself as soon as setup has handled the discovered intent.
        Activity reader = Robolectric.buildActivity(NFCReaderActivityForTextPlainMimeType.class, discovered).setup().get();
        assertTrue(reader.isFinishing());
        // Resuming the waiting screen makes it finish; its result code and intent are then passed
        // to the fields screen as the reply to the original request.
        waitingScreen.resume();
        assertTrue(waitingScreen.get().isFinishing());
        shadowOf(fields).receiveResult(waiting.intent, shadowOf(waitingScreen.get()).getResultCode(), shadowOf(waitingScreen.get()).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Aisle 4 tag", ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).getText().toString());
    }

    @Test
    public void aTextTagReadIntoANumberFieldKeepsItsAnswer() throws Exception {
        backend = new SyncedBackend();
        // "Shelf count" (70), a number, is read by NFC
        ActivityFields fields = openShelfCheckReadingByNfc(70);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");

        components.getChildAt(0).findViewById(R.id.ttTextBoxInputMethodButtonNew).performClick();
        ShadowActivity.IntentForResult waiting = shadowOf(fields).getNextStartedActivityForResult();
        // the tag read holds a text
        fields.getUMovApplication().setNFCCollectedValue("Aisle 4 tag");
        // The result intent is empty, so the only value on offer is the one set on the
        // application.
        shadowOf(fields).receiveResult(waiting.intent, Activity.RESULT_OK, new Intent());
        shadowOf(Looper.getMainLooper()).idle();

        // Checked on the current components kept by TaskExecutionManager, where the first is field
        // 70.
        assertEquals("12", TaskExecutionManager.getInstance().getCurrentComponents().get(0).getAnswer());
    }

    @Test
    public void theDataCheckOfThePhotoScreenListsTheAnswersSavedAndFinalizes() throws Exception {
        // "Shelf check" takes up to one photo, none mandatory
        backend = new SyncedBackend(data -> {
            // The -1 limit keeps trailing empty columns, so the join rebuilds the record with the
            // same column count before the edited copy is added.
            String[] activity = data.records("ATIVIDADE").get(0).split("\\|", -1);
            activity[9] = "1"; activity[11] = "1";
            data.addRecord("ATIVIDADE", String.join("|", activity));
        });
        // its fields show on the data check
        DataBaseManager.getInstance(RuntimeEnvironment.getApplication()).getSqLiteDatabase()
                .execSQL("update FIELD set showAtCheckData = 1 where sectionId = 60");
        ActivityFields fields = openShelfCheck();
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        // Saving the fields leads to the photo screen, not straight to finalization.
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        ActivityPrePhotoNew photos = SignedInBackend.next(ActivityPrePhotoNew.class);

        photos.findViewById(R.id.activityPrePhoto_checkDataButton).performClick();
        ActivityCheckData check = SignedInBackend.next(ActivityCheckData.class);

        // All texts under the window, joined with "|"; the message shows them all if the check
        // fails.
        String shown = String.join("|", SignedInBackend.texts(check.getWindow().getDecorView()));
        assertTrue(shown, shown.contains("12") && shown.contains("Top shelf empty"));
        // its finalize button goes on with the finalization: the photos still to take
        check.findViewById(R.id.activity_check_data_lr_button_finalize).performClick();
        SignedInBackend.next(ActivityPrePhotoNew.class);
    }

    @Test
    public void theMapOfAGeocoordinateFieldConfirmsItsPoint() throws Exception {
        // "Shelf check" gets a geocoordinate field, 76, valued -30.0346,-51.2177; the map view is on (feature 1150)
        backend = new SyncedBackend(data -> {
            // A copy of the first CAMPO record, changed to id 76, the name "Shelf position" and
            // type "G".
            String[] field = data.records("CAMPO").get(0).split("\\|", -1);
            field[0] = "76"; field[1] = "Shelf position"; field[2] = "G"; field[7] = "3";
            data.addRecord("CAMPO", String.join("|", field));
            data.addRecord("EXPRESSAOVALOR", "2|3|76|1|76|-30.0346,-51.2177|0|1|0");
            data.addRecord("FUNCIONALIDADE", "1150|0");
        });
        // Location permissions are granted before the screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityFields fields = openShelfCheck();

        fields.findViewById(R.id.ttgeocoordinate_see_on_map_button).performClick();
        ShadowActivity.IntentForResult map = shadowOf(fields).getNextStartedActivityForResult();
        assertEquals(ActivityGeocoordinateFieldMapView.class.getName(), map.intent.getComponent().getClassName());
        Activity mapScreen = Robolectric.buildActivity(ActivityGeocoordinateFieldMapView.class, map.intent).setup().get();
        // The queued main-looper work runs before the confirm button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        mapScreen.findViewById(R.id.confirmLocation).performClick();
        assertTrue(mapScreen.isFinishing());
        // The confirmed point comes back under GEOCOORDINATES_FROM_MAPVIEW, as the same text the
        // expression value holds.
        assertEquals("-30.0346,-51.2177", shadowOf(mapScreen).getResultIntent().getStringExtra(ActivityGeocoordinateFieldMapView.GEOCOORDINATES_FROM_MAPVIEW));
        shadowOf(fields).receiveResult(map.intent, shadowOf(mapScreen).getResultCode(), shadowOf(mapScreen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The third component, after fields 70 and 71, holds the point returned from the map.
        assertEquals("-30.0346,-51.2177", TaskExecutionManager.getInstance().getCurrentComponents().get(2).getAnswer());
    }
}
