/*
 * Robolectric tests that run a task's activity through its form screen (ActivityFields) against a
 * new SyncedBackend for each test. They check what the app stored and queued through its services,
 * and what the backend received through its records. openActivity and finalizeThePaymentActivity
 * navigate from the task list to a form. pay acts as the payer's browser against the backend's
 * payment page over HTTP. saved reads the stored answers of section 67. Several tests edit backend
 * records before the form opens, by copying an existing pipe-separated record and changing some of
 * its positions. State is shared through singletons such as TaskExecutionManager, and idle lets
 * pending work run between steps.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.cyvavik.umovandroid.view.materialdesign.SyncedBackend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.component.TTList;
import com.cyvavik.umovandroid.model.ActivityListContentElement;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivityDoPaymentWebview;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import static org.junit.Assert.assertTrue;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.cyvavik.umovandroid.view.SignedInBackend;

/** A task executed on its form page: the answers saved, the activity finalized (after its payment, if it has one) and queued for upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActivityFieldsTest {

    /**
     * Created again in setUp before every test and stopped in tearDown.
     */
    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void savingTheFormFinalizesTheActivityAndQueuesItsAnswers() throws Exception {
        // The asserted task id 100 shows that openTask(1) leads to task 100.
        ActivityActivities activities = backend.openTask(1);
        // "Shelf check": one section, so its fields open at once
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        // next hands back the form screen that the tap started; reading views before this would
        // find no form.
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);

        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        // The section has exactly two components: the text boxes for fields 70 and 71 that are
        // answered below.
        assertEquals(2, components.getChildCount());
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        // The save finalizes the activity through background work; idle(150) gives that work time
        // to run before the queues are read.
        idle(150);

        // Exactly one activity record must be queued, and it must belong to task 100 and activity
        // 40.
        List<ActivityHistorical> queued = new ActivityHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult();
        assertEquals(1, queued.size());
        assertEquals(100, queued.get(0).getTaskId());
        assertEquals(40, queued.get(0).getActivityId());
        // The answers are collected by field id. Map.equals compares contents only, so the TreeMap
        // can be compared with Map.of.
        Map<Long, String> answers = new TreeMap<>();
        for (FieldHistorical answer : new FieldHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult()) {
            answers.put(answer.getFieldId(), answer.getValue());
        }
        assertEquals(Map.of(70L, "12", 71L, "Top shelf empty"), answers);

        // the app then offers to send what is queued
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        // The expected text comes from LanguageService for the key general.confirmSync, so the
        // check does not depend on the device language.
        assertEquals(com.cyvavik.umovandroid.service.LanguageService.getValue(fields, "general.confirmSync"), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aLoopingActivityRunByValidationExpressionsOpensAgainOnItsTaskOnceFinalized() throws Exception {
        // "Shelf check" runs by validation expressions (none finalizes the task or the activity), sends later and loops
        ActivityTaskService activityTasks = new ActivityTaskService(RuntimeEnvironment.getApplication());
        ActivityTask shelfCheck = activityTasks.retrieveById(40);
        // The updated row must be stored (update returns ok) before openActivity runs, so that the
        // form reads these settings.
        shelfCheck.setExecutionType(3);
        shelfCheck.setCommunicationType(2);
        shelfCheck.setLoopExecution(true);
        assertTrue(activityTasks.update(shelfCheck).isOk());
        ActivityFields fields = openActivity(0);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        // No tap follows the save: a new ActivityFields must start on its own, and the current
        // task and activity task must still be 100 and 40.
        SignedInBackend.next(ActivityFields.class);
        assertEquals(100, TaskExecutionManager.getInstance().getCurrentTask().getId());
        assertEquals(40, TaskExecutionManager.getInstance().getCurrentActivityTask().getId());
    }

    @Test
    public void aVideoRecordedWithTheCameraBecomesTheFieldsAnswer() throws Exception {
        // the backend gets a video field, 75, in section 60 of "Shelf check"
        String[] field = backend.server.data().records("CAMPO").get(0).split("\\|", -1);
        // Only positions 0, 1, 2 and 7 change; every other value, including the section, stays as
        // in the copied field.
        field[0] = "75"; field[1] = "Shelf video"; field[2] = "VD"; field[7] = "3";
        backend.server.data().addRecord("CAMPO", String.join("|", field));
        // Robolectric reports a permission as denied until it is granted, so the camera permission
        // is granted before the form opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityFields fields = openActivity(0);

        fields.findViewById(R.id.ttRecordVideo).performClick();
        idle(5);
        // The same intent is passed back to receiveResult, which matches the result to this
        // request.
        Intent camera = shadowOf(fields).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // the camera app answers with the recorded video
        File video = File.createTempFile("recorded", ".mp4");
        // Eight bytes are written, which is the length the last assertion expects the answer's
        // file to have.
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(fields).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        // Index 2 is the third component: the added video field, which comes after the section's
        // two text fields.
        TTComponent videoField = TaskExecutionManager.getInstance().getCurrentComponents().get(2);
        // The result is handled asynchronously, so the answer is polled up to 200 times. The
        // length check then shows the answer is a path to a file with the recorded 8 bytes.
        for (int i = 0; i < 200 && videoField.getAnswer().isEmpty(); i++) {
            idle(1);
        }
        assertEquals(8, new File(videoField.getAnswer()).length());
    }

    @Test
    public void clearingADateAlsoClearsTheDateItsValueFills() throws Exception {
        // "Shelf check" gets a visit date, 73, and a return date, 74, that a value expression sets to the visit date
        String[] field = backend.server.data().records("CAMPO").get(0).split("\\|", -1);
        // Fields 73 and 74 are both copies of the first field with type "D". They differ in id,
        // description and the value at position 7.
        field[0] = "73"; field[1] = "Visit date"; field[2] = "D"; field[7] = "3";
        backend.server.data().addRecord("CAMPO", String.join("|", field));
        field[0] = "74"; field[1] = "Return date"; field[2] = "D"; field[7] = "4";
        backend.server.data().addRecord("CAMPO", String.join("|", field));
        backend.server.data().addRecord("EXPRESSAOVALOR", "3|3|74|1|74|$F{73}|0|1|0");
        ActivityFields fields = openActivity(0);
        // Index 3, the fourth component, is the return date.
        TTComponent returnDate = TaskExecutionManager.getInstance().getCurrentComponents().get(3);

        // findViewById returns the first match in the view tree, which here is the visit date's
        // button because that field comes before the return date.
        fields.findViewById(R.id.ttDateButton).performClick();
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so month 11 is December, and the stored answer shows
        // month 12.
        date.updateDate(2026, 11, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The value expression fills the return date asynchronously, so the answer is polled until
        // it is no longer empty.
        for (int i = 0; i < 200 && returnDate.getAnswer().isEmpty(); i++) idle(1);
        assertEquals("2026-12-20", returnDate.getAnswer());

        // This clears the visit date; the poll below waits until the expression has emptied the
        // return date too.
        fields.findViewById(R.id.ttDateClearButton).performClick();
        for (int i = 0; i < 200 && !returnDate.getAnswer().isEmpty(); i++) idle(1);
        assertEquals("", returnDate.getAnswer());
    }

    /** Task 100 from the task list, then its activity at this position ("Shelf check", "Customer signature"). */
    private ActivityFields openActivity(int position) throws Exception {
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(position).performClick();
        return SignedInBackend.next(ActivityFields.class);
    }

    @Test
    public void theSignatureFormShowsTheAgentsNameAndTheCitiesThatPassTheListFilter() throws Exception {
        // Position 1 is "Customer signature".
        ActivityFields fields = openActivity(1);

        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        List<String> signedBy = new ArrayList<>();
        // Components without a title view are skipped. Exactly one text box titled "Signed by"
        // must exist, holding the agent's name.
        for (int i = 0; i < components.getChildCount(); i++) {
            View component = components.getChildAt(i);
            android.widget.TextView title = component.findViewById(R.id.ttcomponent_title);
            if (title != null && "Signed by".contentEquals(title.getText())) {
                signedBy.add(((EditText) component.findViewById(R.id.ttTextBoxEditTextNew)).getText().toString());
            }
        }
        assertEquals(List.of("Ana Souza"), signedBy);
        List<String> cities = new ArrayList<>();
        // Cities are read from the data source of the component for section field 79, which is
        // cast to TTList. They must be exactly these two, in this order.
        for (TTComponent component : TaskExecutionManager.getInstance().getCurrentComponents()) {
            if (component.getSectionField().getId() == 79) {
                for (ActivityListContentElement city : ((TTList) component).getDataSource().getData().getElements()) {
                    cities.add(city.getExternalValue());
                }
            }
        }
        assertEquals(List.of("Canoas", "Porto Alegre"), cities);
    }

    @Test
    public void aShelfCountAboveTheLimitIsRejectedWithTheMessageOfItsValidation() throws Exception {
        ActivityFields fields = openActivity(0);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("120");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        // dialogWith finds the dialog showing this text; the rejected save must have queued
        // nothing.
        AlertDialog message = (AlertDialog) SignedInBackend.dialogWith("A shelf holds at most 99 items");
        assertEquals(0, new ActivityHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult().size());

        // OK leaves the form to correct: saved again, the activity is finalized and queued once
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the dialog's OK handling run before the form is edited again.
        idle(20);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        idle(150);
        // Exactly one record: the rejected save must not have queued a record of its own.
        assertEquals(1, new ActivityHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult().size());
    }

    @Test
    public void theIconOfAnActivityLoads() throws Exception {
        // "Shelf check" has an icon (an 8x8 PNG) on an image server; ana logs in on the login screen
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x8 bitmap is encoded to PNG in memory; its width is what the last assertion checks.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        // Port 0 lets the system pick a free port, which is read back through
        // getAddress().getPort() to build the icon URL.
        HttpServer images = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Every request under "/" gets a 200 response with the PNG bytes, whatever path it asks
        // for.
        images.createContext("/", e -> { e.sendResponseHeaders(200, png.size()); e.getResponseBody().write(png.toByteArray()); e.close(); });
        images.start();
        // This test needs a SignedInBackend with an edited activity record, so the backend built
        // in setUp is stopped first; tearDown calls stop on it again.
        backend.stop();
        SignedInBackend signedIn = new SignedInBackend(data -> {
            String[] activity = data.records("ATIVIDADE").get(0).split("\\|", -1);
            // Position 25 of the copied ATIVIDADE record is set to the icon's URL on the local
            // image server.
            activity[25] = "http://127.0.0.1:" + images.getAddress().getPort() + "/shelf.png";
            data.addRecord("ATIVIDADE", String.join("|", activity));
        });
        // The task list is started with the backend's taskList intent.
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, signedIn.taskList).setup().get();
        idle(1);
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        RecyclerView activities = SignedInBackend.next(ActivityActivities.class).findViewById(R.id.recyclerViewActiviesLR);
        // idle(100) gives the icon download time to finish before both servers stop.
        idle(100);
        signedIn.stop();
        images.stop(0);

        ImageView icon = activities.getChildAt(0).findViewById(R.id.imgActivityTask);
        // A width of 8 shows that the bitmap in the view is the served PNG.
        assertEquals(8, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
    }

    /** Task 101's activity "Payment": its fields answered (25.50 for store-7) and saved; the payment page that opens. */
    private ActivityDoPaymentWebview finalizeThePaymentActivity() throws Exception {
        // openTask(2) leads to task 101, whose activity list contains "Payment".
        RecyclerView offered = backend.openTask(2).findViewById(R.id.recyclerViewActiviesLR);
        for (int i = 0; i < offered.getChildCount(); i++) {
            // Rows are matched by their text, so this works wherever "Payment" sits in the list.
            if (SignedInBackend.texts(offered.getChildAt(i)).contains("Payment")) offered.getChildAt(i).performClick();
        }
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        // Answers go to visible components in order; hidden ones are skipped. The count check
        // makes sure every answer was used exactly once.
        String[] answers = {"/token", "/checkout", "umov://paymentresult", "25.50", "store-7"};
        int answered = 0;
        for (int i = 0; i < components.getChildCount(); i++) {
            if (components.getChildAt(i).getVisibility() == View.VISIBLE) {
                ((EditText) components.getChildAt(i).findViewById(R.id.ttTextBoxEditTextNew)).setText(answers[answered++]);
            }
        }
        assertEquals(answers.length, answered);
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        // The save opens the payment page rather than finalizing the activity at once.
        return SignedInBackend.next(ActivityDoPaymentWebview.class);
    }

    /** The payer on the payment page: the card number posted; the address the page sends the app back to. */
    private static String pay(String pageUrl, String cardNumber) throws Exception {
        // The regex needs the form's action attribute before the paymentToken input. Without
        // DOTALL, '.' does not match a line break, so both must be on the same line of the page.
        String page = new String(new URL(pageUrl).openStream().readAllBytes(), StandardCharsets.UTF_8);
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"paymentToken\" value=\"([^\"]+)\"").matcher(page);
        assertTrue(page, form.find());
        // The action is resolved against the page URL, so a relative path works.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), form.group(1)).openConnection();
        // Redirects are not followed, so the 302 response and its Location header, the address
        // back into the app, can be read.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        // The token is URL-encoded; the card number is sent as given.
        post.getOutputStream().write(("paymentToken=" + URLEncoder.encode(form.group(2), StandardCharsets.UTF_8)
                + "&cardNumber=" + cardNumber).getBytes(StandardCharsets.UTF_8));
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /**
     * Stored answers of section 67 for one field. The tests use field 95, which holds the payment
     * order id, as the comparison with paymentRequestId shows.
     */
    private static List<FieldHistorical> saved(long fieldId) {
        return new FieldHistoricalService(org.robolectric.RuntimeEnvironment.getApplication())
                .retrieveFieldHistoricalsBySectionIdAndFieldId(67, fieldId).getQueryResult();
    }

    @Test
    public void anActivityWithPaymentFieldsIsPaidOnThePaymentPageThenFinalizedOnceAndSent() throws Exception {
        ActivityDoPaymentWebview page = finalizeThePaymentActivity();
        WebView web = page.findViewById(R.id.activitydopaymentwebview_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/payment/web/checkout\\?paymentToken=.+"));
        // the backend was asked for 25.50 in cents to store-7, back to the app's own scheme; the app keeps the order id
        List<String> asked = backend.server.data().records("received:PAYMENT");
        assertEquals(1, asked.size());
        JsonObject payment = JsonParser.parseString(asked.get(0).substring(asked.get(0).indexOf('|') + 1)).getAsJsonObject();
        // 25.50 typed into the form is sent as 2550, in cents.
        assertEquals("2550", payment.getAsJsonObject("payment").get("value").getAsString());
        assertEquals("store-7", payment.getAsJsonArray("split").get(0).getAsJsonObject().get("recipient").getAsString());
        assertEquals("gorgulho://paymentresult", payment.get("callbackUrl").getAsString());
        assertEquals(payment.get("paymentRequestId").getAsString(), saved(95).get(0).getValue());

        // This card number is accepted: the redirect must report success=true and carry a
        // transaction id.
        String callback = pay(url, "4111111111111111");
        assertTrue(callback, callback.startsWith("gorgulho://paymentresult?success=true&transactionId="));
        // The callback is handed to the WebViewClient as if the page had navigated to it, which is
        // how the app learns the result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);

        // the finalization goes on, without a second payment, and the app offers to send it
        AlertDialog dialog = (AlertDialog) SignedInBackend.dialogWith(LanguageService.getValue(page, "general.confirmSync"));
        // Still exactly one payment request, so the finalization did not start a second payment.
        assertEquals(1, backend.server.data().records("received:PAYMENT").size());
        List<ActivityHistorical> queued = new ActivityHistoricalReadyToBeSentService(page).retrieveAll().getQueryResult();
        assertEquals(1, queued.size());
        assertEquals(47, queued.get(0).getActivityId());
        // The transaction id is the second pipe-separated value of the first PAYMENT PAID record.
        String transactionId = backend.server.data().records("received:PAYMENT PAID").get(0).split("\\|")[1];
        // sent: the sync runs, then the next screen opens
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Consumes the intent of the screen that opens after the sync.
        SignedInBackend.nextIntent();
        idle(20);
        // The uploaded item record for section 67 and field 96 must carry the transaction id that
        // the backend recorded.
        assertTrue(backend.server.data().records("received:HISTORICOPESQUISAITEM").stream().anyMatch(r -> r.contains("|67|96|") && r.contains(transactionId)));
    }

    @Test
    public void aFailedPaymentShowsItsMessageAndClearsTheOrder() throws Exception {
        ActivityDoPaymentWebview page = finalizeThePaymentActivity();
        WebView web = page.findViewById(R.id.activitydopaymentwebview_webview);
        // The order id has been stored once before paying.
        assertEquals(1, saved(95).size());

        // A card number differing only in its last digit is rejected, and its callback leads to
        // the message below.
        String callback = pay(shadowOf(web).getLastLoadedUrl(), "4111111111111112");
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);

        SignedInBackend.dialogWith("Card number not valid");
        // The failure removes the stored order id and queues nothing.
        assertEquals(0, saved(95).size());
        assertEquals(0, new ActivityHistoricalReadyToBeSentService(page).retrieveAll().getQueryResult().size());
    }

    @Test
    public void aPaidTryAfterAFailedOneSendsThePaidTrysOrderId() throws Exception {
        ActivityDoPaymentWebview page = finalizeThePaymentActivity();
        WebView web = page.findViewById(R.id.activitydopaymentwebview_webview);
        // The first try uses the rejected card; OK on its message returns to the activity's
        // sections.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay(shadowOf(web).getLastLoadedUrl(), "4111111111111112"));
        ((AlertDialog) SignedInBackend.dialogWith("Card number not valid")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // back on the activity's sections: finalized again, a new order (order-2) paid
        ActivitySectionsAndConference sections = SignedInBackend.next(ActivitySectionsAndConference.class);
        // Finalizing again opens a new payment page for a new order.
        sections.findViewById(R.id.finalizeActivityTaskDescription).performClick();
        page = SignedInBackend.next(ActivityDoPaymentWebview.class);
        web = page.findViewById(R.id.activitydopaymentwebview_webview);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, pay(shadowOf(web).getLastLoadedUrl(), "4111111111111111"));
        ((AlertDialog) SignedInBackend.dialogWith(LanguageService.getValue(page, "general.confirmSync"))).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInBackend.nextIntent();
        idle(20);
        // The uploaded answer for field 95 must carry order-2, the paid try's order id, not the
        // failed one.
        assertTrue(backend.server.data().records("received:HISTORICOPESQUISAITEM").stream().anyMatch(r -> r.contains("|67|95|") && r.contains("order-2")));
    }
}
