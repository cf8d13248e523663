/*
 * Robolectric tests that add extra fields to the "Shelf check" form of task 1, answer them through
 * their widgets or the screens they start, then check the component answers or what saving queues
 * for the backend. openShelfCheckWith builds each added field from a copy of the first CAMPO
 * record, overrides some columns, and adds it after the form's two fields, so the first added
 * field sits at component position 2. Each test builds its backend through openShelfCheck or
 * openShelfCheckWith, and tearDown stops it. saveAndQueued presses save, confirms the sync dialog
 * and reads back the FieldHistorical records waiting to be sent.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static com.cyvavik.umovandroid.view.materialdesign.SyncedBackend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.SignedInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import ja.burhanrashid52.photoeditor.EditImageActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FilterInputStream;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;

import server.backend.BackendData;

/** Fields of other types added to "Shelf check" (section 60, after its two fields): answered as a user does, saved and queued. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class FieldTypesTest {

    /**
     * Assigned only inside openShelfCheckWith; a test that never opened the form would leave it
     * null, and tearDown would then throw.
     */
    private SyncedBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** "Shelf check" with fields added (id|description|type|input method, then column=value for other columns of the record), its two fields answered. */
    private ActivityFields openShelfCheck(String... added) throws Exception {
        // An empty consumer adds no records of its own, so only the listed fields are added.
        return openShelfCheckWith(data -> { }, added);
    }

    /** The same, after these records were put in the backend's data too. */
    private ActivityFields openShelfCheckWith(Consumer<BackendData> records, String... added) throws Exception {
        // The test's own records are applied before the added fields. An extra CAMPO record from
        // the test therefore still leaves the original first record at index 0, where the loop
        // copies from.
        backend = new SyncedBackend(data -> {
            records.accept(data);
            for (int i = 0; i < added.length; i++) {
                // Splitting with limit -1 keeps trailing empty columns. Without it, indexes such
                // as 11 could fall off the end, and the joined record would have fewer columns
                // than the original.
                String[] field = data.records("CAMPO").get(0).split("\\|", -1);
                String[] given = added[i].split("\\|", -1);
                // The input method, the fourth given part, goes to column 11, not 3. Column 7
                // counts up from 3, so for "73|Visit date|D|0", "74|Visit time|T|0" the first gets
                // "3" and the second "4".
                field[0] = given[0]; field[1] = given[1]; field[2] = given[2]; field[7] = String.valueOf(3 + i); field[11] = given[3];
                // Remaining parts are column=value pairs: "42=M" sets column 42 to "M". The pair
                // is split on every "=", so a value holding "=" would be cut at its first one.
                for (int j = 4; j < given.length; j++) field[Integer.parseInt(given[j].split("=")[0])] = given[j].split("=")[1];
                // Added as a new record; the copied first record stays as it was.
                data.addRecord("CAMPO", String.join("|", field));
            }
        });
        // The click on the first row of the task's activity list starts the form picked up on the
        // next line.
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        // Positions 0 and 1 are the form's own two text boxes. They are filled so each test only
        // needs to answer its added fields before saving.
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        return fields;
    }

    /** Saves the form; the answers queued for the backend, by field id (a media answer as its media record). */
    private static Map<Long, String> saveAndQueued(ActivityFields fields) throws Exception {
        // Saving must raise a dialog with the general.confirmSync text; it is looked up by that
        // text before the queue is read.
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        SignedInBackend.dialogWith(LanguageService.getValue(fields, "general.confirmSync"));
        Map<Long, String> answers = new HashMap<>();
        // Keyed by field id; if two queued answers share an id, the one read last wins. A media
        // answer's value is whatever its record holds, not the widget text.
        for (FieldHistorical answer : new FieldHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult()) {
            answers.put(answer.getFieldId(), answer.getValue());
        }
        return answers;
    }

    /** The answer of the form's component at this position. */
    private static String answer(int position) {
        // Indexes follow form order, so position 2 is the first added field and 3 the second.
        return TaskExecutionManager.getInstance().getCurrentComponents().get(position).getAnswer();
    }

    /** The screen with this action or class that this one started for a result (the screens before it skipped). */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen, String expected) throws Exception {
        // Polls up to 200 rounds, idling once per round. Each round takes the next intent started
        // for a result, so earlier non-matching intents are consumed and skipped. A match is on
        // the intent's action, as with ACTION_GET_CONTENT, or on its component class name, as with
        // the photo editor. The null check on the component comes before getClassName.
        for (int i = 0; i < 200; i++) {
            idle(1);
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            if (started != null && (expected.equals(started.intent.getAction())
                    || started.intent.getComponent() != null && expected.equals(started.intent.getComponent().getClassName()))) return started;
        }
        // All 200 rounds passed without a matching intent.
        throw new AssertionError("no screen started for a result");
    }

    @Test
    public void aDateAndATimeSetInTheirPickersAreQueuedAsTheFieldsValues() throws Exception {
        ActivityFields fields = openShelfCheck("73|Visit date|D|0", "74|Visit time|T|0");
        fields.findViewById(R.id.ttDateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate counts months from 0, so 11 is the twelfth month, which the queued value
        // writes as 12.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        fields.findViewById(R.id.ttTimeButton).performClick();
        TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // Hour 14, minute 5 is queued zero-padded as "14:05".
        time.updateTime(14, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(5);

        Map<Long, String> queued = saveAndQueued(fields);
        assertEquals("2026-12-20", queued.get(73L));
        assertEquals("14:05", queued.get(74L));
    }

    @Test
    public void aDocumentPickedIsQueuedAsTheFieldsValue() throws Exception {
        ActivityFields fields = openShelfCheck("75|Invoice|DC|0");
        fields.findViewById(R.id.ttDocument).performClick();
        ShadowActivity.IntentForResult picker = startedForResult(fields, Intent.ACTION_GET_CONTENT);
        // A real file on disk, so its length can be compared with the file the answer points to.
        File pdf = File.createTempFile("invoice", ".pdf");
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes());
        // Delivers the picker's result as a file URI against the same request intent the screen
        // started.
        shadowOf(fields).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        idle(20);

        // The answer is a file path, and that file has the same length as the picked PDF.
        assertEquals(pdf.length(), new File(answer(2)).length());
        assertTrue(saveAndQueued(fields).containsKey(75L));
    }

    @Test
    public void aDocumentOverTheSizeLimitIsRefusedThoughItsStreamTellsNoSize() throws Exception {
        // documents up to 1 KB; the provider's stream has none of its 4 KB available before it is read
        ActivityFields fields = openShelfCheckWith(data -> data.setSystemParameter("documentSectionFieldMaxSize", "1"), "75|Invoice|DC|0");
        fields.findViewById(R.id.ttDocument).performClick();
        ShadowActivity.IntentForResult picker = startedForResult(fields, Intent.ACTION_GET_CONTENT);
        // A content URI rather than a file, so the size can only come from the stream the resolver
        // hands out for it.
        Uri invoice = Uri.parse("content://com.example.files/invoice.pdf");
        // The stream really holds 4096 bytes; only available() reports 0, so the limit can be hit
        // only by counting bytes while reading.
        shadowOf(fields.getContentResolver()).registerInputStream(invoice, new FilterInputStream(new ByteArrayInputStream(new byte[4096])) {
            @Override public int available() { return 0; }
        });
        shadowOf(fields).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(invoice));

        // The refusal is the mediaExceedsSize dialog, and the field's answer stays empty.
        SignedInBackend.dialogWith(fields.getString(R.string.mediaExceedsSize));
        assertEquals("", answer(2));
    }

    @Test
    public void aWebAddressInAValidationMessageShowsAsALink() throws Exception {
        // The added validation record's message starts "Up to 50 items" and ends in a web address.
        ActivityFields fields = openShelfCheckWith(data -> data.addRecord("EXPRESSAOVALIDACAO", "1|3|70|2|$F{70}~leeq~50|0|Up to 50 items, see https://example.com/shelves|F|0|1|0|0|0"));
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("60");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        TextView message = SignedInBackend.dialogWith("Up to 50 items").findViewById(android.R.id.message);
        // getUrls returns the link spans in the message text: exactly one, whose URL is the
        // address from the record.
        assertEquals(1, message.getUrls().length);
        assertEquals("https://example.com/shelves", message.getUrls()[0].getURL());
    }

    @Test
    public void aDrawingAndASignatureConfirmedInThePhotoEditorAreQueuedAsTheFieldsValues() throws Exception {
        // Both are image fields; only their input methods, 3 and 6, differ.
        ActivityFields fields = openShelfCheck("76|Shelf sketch|I|3", "77|Signature|I|6");
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        // Positions 2 and 3 are the two added fields, in the order given.
        for (int position = 2; position <= 3; position++) {
            components.getChildAt(position).findViewById(R.id.ttImage).performClick();
            // a blank page to draw on, or the signature background, opens in the photo editor
            ShadowActivity.IntentForResult editor = startedForResult(fields, EditImageActivity.class.getName());
            // The editor gets the path the field's answer already holds, so the confirmed image
            // lands at that path.
            assertEquals(answer(position), editor.intent.getStringExtra(EditImageActivity.EXTRA_PATH));
            // The editor activity is built from the very intent the form started. Its result code
            // and result intent are then handed back to the form as the answer to that request.
            EditImageActivity editing = Robolectric.buildActivity(EditImageActivity.class, editor.intent).setup().get();
            editing.confirm();
            shadowOf(fields).receiveResult(editor.intent, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
            idle(5);
            // After confirming, the file at the answer's path is no longer empty.
            assertTrue(new File(answer(position)).length() > 0);
        }
        Map<Long, String> queued = saveAndQueued(fields);
        assertTrue(queued.containsKey(76L) && queued.containsKey(77L));
    }

    @Test
    public void aLinearDistanceIsTheDistanceFromTheLocationToWhereTheAgentIs() throws Exception {
        // Location permissions are granted before the form opens, so it can register for location
        // updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // its starting point, the task location's geocoordinate, comes from a value expression
        ActivityFields fields = openShelfCheckWith(data -> data.addRecord("EXPRESSAOVALOR", "2|3|77|1|77|$L{geoCoordinate}|0|1|0"), "77|Distance|LD|0");
        LocationManager locations = fields.getSystemService(LocationManager.class);
        // Idles up to 500 times until a GPS update request is registered; a location simulated
        // earlier would reach no listener.
        for (int i = 0; i < 500 && shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) idle(1);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // about 1.1 km north of Central Bakery (-30.0346,-51.2177)
        here.setLatitude(-30.0246);
        here.setLongitude(-51.2177);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locations).simulateLocation(here);
        idle(10);
        // The queued value is read as a number in kilometres, with 0.01 of tolerance.
        assertEquals(1.11, Double.parseDouble(saveAndQueued(fields).get(77L)), 0.01);
    }

    @Test
    public void aLabelShowsItsTextAndSavesWithTheForm() throws Exception {
        // a label comes with its font size (column 42: M medium)
        ActivityFields fields = openShelfCheck("73|Check the top shelf first|E|0|42=M");
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        // The label's description is among the texts shown by component 2.
        assertTrue(SignedInBackend.texts(components.getChildAt(2)).contains("Check the top shelf first"));
        // its text is saved as its answer
        assertEquals("Check the top shelf first", saveAndQueued(fields).get(73L));
    }

    @Test
    public void aTypedDurationIsQueuedAsTheFieldsValue() throws Exception {
        ActivityFields fields = openShelfCheck("73|Time on site|C|2");
        ((EditText) fields.findViewById(R.id.hourText)).setText("1");
        ((EditText) fields.findViewById(R.id.minuteText)).setText("30");
        ((EditText) fields.findViewById(R.id.secondsText)).setText("15");
        // Hours are not zero-padded, while minutes and seconds keep two digits.
        assertEquals("1:30:15", saveAndQueued(fields).get(73L));
    }

    @Test
    public void aDurationInHoursAndMinutesFromAValueExpressionFillsItsFields() throws Exception {
        // the time on site is worked out from the shelf count typed: that many hours and 30 minutes
        ActivityFields fields = openShelfCheckWith(data -> data.addRecord("EXPRESSAOVALOR", "2|3|73|7|73|$F{70}~..~:30|0|1|0"), "73|Time on site|C|2");
        idle(5);
        // The shelf count typed in openShelfCheck is "12", so the hour box shows 12 and the minute
        // box 30. No seconds are given, so the queued value ends ":00".
        assertEquals("12", ((EditText) fields.findViewById(R.id.hourText)).getText().toString());
        assertEquals("30", ((EditText) fields.findViewById(R.id.minuteText)).getText().toString());
        assertEquals("12:30:00", saveAndQueued(fields).get(73L));
    }

    @Test
    public void starsSlidBackToNoneClearTheQualification() throws Exception {
        // Column 9 takes the city list expression, so the stars choose among the three cities.
        ActivityFields fields = openShelfCheck("80|Rating|Q|0|9=$C{5,alternativeId,description}");
        RatingBar stars = fields.findViewById(R.id.ttQualification);
        // The change listener is called directly with fromUser true, the way a user's slide
        // reports it.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        idle(5);
        // Two stars pick the second city, Porto Alegre, whose code is POA.
        assertEquals("POA", answer(2));
        // Sliding back to zero stars is reported the same way, as a user change.
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 0, true);
        idle(5);
        // The answer is cleared, and the bar is left at zero stars.
        assertEquals("", answer(2));
        assertEquals(0f, stars.getRating(), 0f);
    }

    @Test
    public void aValueExpressionGivingNoEntryLeavesTheQualificationUnanswered() throws Exception {
        // the agent's name is no city code
        ActivityFields fields = openShelfCheckWith(data -> data.addRecord("EXPRESSAOVALOR", "2|3|80|1|80|$P{name}|0|1|0"), "80|Rating|Q|0|9=$C{5,alternativeId,description}");
        idle(5);
        // No city has the agent's name as its code, so no entry is chosen, no answer is set and no
        // star is shown.
        assertEquals("", answer(2));
        assertEquals(0f, fields.<RatingBar>findViewById(R.id.ttQualification).getRating(), 0f);
    }
}
