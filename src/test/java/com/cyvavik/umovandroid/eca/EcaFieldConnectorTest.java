/*
 * Drives a connector field end to end under Robolectric. A SignedInBackend supplies the signed-in
 * app and its sync records, and a local JDK HttpServer plays the connector's endpoint, storing
 * each posted body and replying with an XML result that carries the current answer. Each test
 * copies backend records to add connector 301 and fields 73 and 74, opens the task and its first
 * activity, and presses field 73's multimedia button. It then checks field 74's input, the posted
 * context, the dialog shown, or the historical value stored for field 74.
 */
package com.cyvavik.umovandroid.eca;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A connector field on the form: its connector's answer fills another field of the section, which is saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class EcaFieldConnectorTest {

    /**
     * The handler fills %s with answer through String.format. The destination names SectionField
     * with identifier code, the alternative id that field 74 gets.
     */
    private static final String ANSWER = "<result><code>200</code><type>A</type><message>found</message>"
            + "<additional><dataset><data><dataType>A</dataType><values><valueEntry><value>%s</value></valueEntry></values>"
            + "<destinations><destination><entity>SectionField</entity><identifier>code</identifier></destination></destinations>"
            + "</data></dataset></additional></result>";

    /**
     * A new backend is built in setUp and stopped in tearDown, so no test sees another's records.
     */
    private SignedInBackend backend;
    private HttpServer lookup;
    /**
     * Filled in arrival order by the server's handler. It is read by the assertions and by the
     * timeout message.
     */
    private final List<String> posted = new ArrayList<>();
    /**
     * The handler reads this on each request, so a test can change it before running the
     * connector.
     */
    private String answer = "C-77";

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend();
        // Port 0 lets the system pick a free port, read back later through getAddress().getPort()
        // for the connector URI.
        lookup = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        lookup.createContext("/lookup", exchange -> {
            // The whole request body is read as UTF-8 before the reply is sent.
            posted.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            byte[] bytes = String.format(ANSWER, answer).getBytes(StandardCharsets.UTF_8);
            // The length is given as the exact byte count, so the reply is fixed-length. Closing
            // the exchange completes it.
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        lookup.start();
    }

    @After
    public void tearDown() {
        // stop(0) does not wait for open exchanges.
        lookup.stop(0);
        backend.stop();
    }

    /** A record of the backend's data like its first one of KEY, with the given fields replaced (index, value, ...). */
    private void addLike(String key, Object... changes) {
        // The -1 limit keeps trailing empty fields, so the join below rebuilds a record with as
        // many fields. For example, "a||" splits to three fields, not one.
        String[] fields = backend.server.data().records(key).get(0).split("\\|", -1);
        // changes holds pairs of index then value. An odd count fails on changes[i + 1], and wrong
        // types fail on the casts.
        for (int i = 0; i < changes.length; i += 2) {
            // For example, index 0 with "301" replaces the copied record's id.
            fields[(Integer) changes[i]] = (String) changes[i + 1];
        }
        backend.server.data().addRecord(key, String.join("|", fields));
    }

    @Test
    public void theConnectorFieldFillsTheFieldItsAnswerNames() throws Exception {
        // The code field gets size 5, room for the four-character "C-77", and accepts null.
        ActivityFields fields = runTheConnectorOfTheForm("5", "1");
        EditText code = fieldInput(fields, "Customer code");
        // The answer comes back through the server thread. Each pass idles the main looper so
        // posted UI work runs, then waits 20 ms, giving up after 10 seconds.
        long end = System.currentTimeMillis() + 10_000;
        while (!"C-77".equals(code.getText().toString())) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("the answer was not applied; posted " + posted);
            Thread.sleep(20);
        }
        // The first posted body names field 73's title and workspace demo.
        assertTrue(posted.get(0), posted.get(0).contains("<name>Look up the customer</name><workspace>demo</workspace>"));
        // The value is read back from field 74's stored historical.
        assertEquals("C-77", new FieldHistoricalService(fields).retrieveByFieldId(74).getValue());
    }

    @Test
    public void anAnswerLongerThanTheFieldIsShownAsAnErrorAndNotSaved() throws Exception {
        // Size 2 is shorter than "C-77", so the answer exceeds the field. The dialog must show the
        // localized text built from the title and value.
        ActivityFields fields = runTheConnectorOfTheForm("2", "1");
        SignedInBackend.dialogWith(LanguageService.getValue(fields, "expressions.fieldOperand.fieldSizeExceeded", "Customer code", "C-77"));
        // A null historical means nothing was saved for field 74.
        assertNull(new FieldHistoricalService(fields).retrieveByFieldId(74));
    }

    @Test
    public void anEmptyAnswerForAMandatoryFieldIsShownAsAnErrorAndNotSaved() throws Exception {
        // The empty answer meets a field with null flag "0" in the call below.
        answer = "";
        ActivityFields fields = runTheConnectorOfTheForm("5", "0");
        SignedInBackend.dialogWith("Customer code");
        assertNull(new FieldHistoricalService(fields).retrieveByFieldId(74));
    }

    /**
     * Opens "Shelf check" with connector 301 (on the lookup server) and two fields in section 60: 73, a multimedia XML
     * field that runs it, and 74, a text field with alternative id "code" and the given size and accept null flag;
     * runs the connector.
     */
    private ActivityFields runTheConnectorOfTheForm(String codeSize, String codeAcceptsNull) throws Exception {
        // Connector 301's copied record gets id, description and the lookup URI with the chosen
        // port.
        addLike("CONECTOR", 0, "301", 1, "Customer lookup", 4, "http://127.0.0.1:" + lookup.getAddress().getPort() + "/lookup");
        addLike("CAMPO", 0, "73", 1, "Look up the customer", 2, "M", 7, "3", 21, "X", 23, "301");
        // Field 74 takes the size at index 3, the null flag at 4 and the alternative id "code" at
        // 19.
        addLike("CAMPO", 0, "74", 1, "Customer code", 2, "A", 3, codeSize, 4, codeAcceptsNull, 7, "4", 19, "code");
        // The task list starts from the backend's intent, and idling lets its first load finish.
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // opening the task syncs the new records
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        // "Shelf check", then "Customer signature"
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);

        // Pressing field 73's button starts the connector without waiting. Callers poll or wait
        // for a dialog.
        fields.findViewById(R.id.ttMultimediaButton).performClick();
        return fields;
    }

    /** The input of the field whose title is the given text. */
    private static EditText fieldInput(ActivityFields fields, String title) {
        // Scans the components in order and returns the first whose title matches exactly. It
        // throws AssertionError when none does.
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        for (int i = 0; i < components.getChildCount(); i++) {
            View component = components.getChildAt(i);
            android.widget.TextView titleView = component.findViewById(R.id.ttcomponent_title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                // The result is null if the matching component has no text box.
                return component.findViewById(R.id.ttTextBoxEditTextNew);
            }
        }
        throw new AssertionError("no field " + title);
    }
}
