/*
 * Robolectric tests of the task list's side menu, a task's header data and activities whose
 * structural function can't run, each against a SyncedBackend it creates and tearDown stops.
 * Backend-side effects are checked by searching the requests the backend received for a record
 * name such as CONFIRMACAONOVATAREFA= or DADOSLOCALATENDIMENTO=. Screen effects are checked by the
 * next activity started or a dialog looked up by its text. newTaskAtTheBakery searches "Bakery"
 * and returns its confirmation screen, and confirmANewTaskAtTheBakery also confirms it.
 * activitiesOfANewTask sets the system parameter that makes the app ask for activities, and
 * pickShelfCheckAs rewrites activity and field records before opening task 1.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivityConfirmAddNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityCreateNewTaskNew;
import com.cyvavik.umovandroid.view.ActivityCustomFieldDetailNew;
import com.cyvavik.umovandroid.view.ActivityLocationEditNew;
import com.cyvavik.umovandroid.view.ActivityNewTaskActivitiesNew;
import com.cyvavik.umovandroid.view.ActivityTaskNew;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import com.cyvavik.umovandroid.view.SignedInBackend;

import java.util.Calendar;
import java.util.List;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import server.backend.BackendData;

/**
 * A new task for a location found on the backend, and a new location, from the side menu of the
 * task list: both go to the backend, and the list comes back. The header data of a task leads to
 * editing its location and to the detail of its custom fields. An activity of a task whose
 * structural function can't run tells why.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class NewTaskAndLocationTest {

    /**
     * Each test assigns it, directly or through a helper, before tearDown stops it.
     */
    private SyncedBackend backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Fills the first field whose title matches the label, ignoring case; rows without a title
     * view are skipped. No match fails the test, so a renamed label shows up at once.
     */
    private static void type(ActivityLocationEditNew screen, String label, String value) {
        ViewGroup fields = screen.findViewById(R.id.activity_location_edit_new_container);
        for (int i = 0; i < fields.getChildCount(); i++) {
            View field = fields.getChildAt(i);
            TextView title = field.findViewById(R.id.ttcomponent_title);
            if (title != null && title.getText().toString().equalsIgnoreCase(label)) {
                ((EditText) field.findViewById(R.id.ttTextBoxEditTextNew)).setText(value);
                return;
            }
        }
        throw new AssertionError("no field " + label);
    }

    /** Searches "Bakery" for a new task from the side menu and confirms the location the backend finds. */
    private static void confirmANewTaskAtTheBakery(ActivityTasks tasks) throws Exception {
        newTaskAtTheBakery(tasks).findViewById(R.id.confirmCreateNewTask).performClick();
    }

    private static ActivityConfirmAddNewTaskNew newTaskAtTheBakery(ActivityTasks tasks) throws Exception {
        // The menu item is found by its text in the current language, not by an id.
        SyncedBackend.chooseFromMenu(tasks, LanguageService.getValue(tasks, "listTasks.action.includeTask"));
        ActivityCreateNewTaskNew search = SignedInBackend.next(ActivityCreateNewTaskNew.class);
        // Runs the main looper's pending work so the search screen is ready before its box is
        // typed into.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) search.findViewById(R.id.ttTextBoxEditTextNew)).setText("Bakery");
        search.findViewById(R.id.confirmSearchLocation).performClick();

        // the backend finds one location, so its confirmation opens at once
        ActivityConfirmAddNewTaskNew confirm = SignedInBackend.next(ActivityConfirmAddNewTaskNew.class);
        // Same as above, for the confirmation screen that the single search result opens.
        shadowOf(Looper.getMainLooper()).idle();
        return confirm;
    }

    @Test
    public void aNewTaskForALocationFoundOnTheBackendIsSentAndTheTaskListComesBack() throws Exception {
        backend = new SyncedBackend();
        confirmANewTaskAtTheBakery(backend.openTaskList());

        SignedInBackend.next(ActivityTasks.class);
        // Takes the first received request that carries the new-task record. The empty default
        // makes the assertion fail with an empty message rather than throw.
        String sent = backend.server.data().received().stream()
                .filter(r -> r.contains("CONFIRMACAONOVATAREFA=")).findFirst().orElse("");
        // location 30, Central Bakery
        assertTrue(sent, sent.contains("CONFIRMACAONOVATAREFA=30|"));
    }

    @Test
    public void aNewLocationIsSentToTheBackendAndTheTaskListComesBack() throws Exception {
        backend = new SyncedBackend();
        ActivityTasks tasks = backend.openTaskList();
        SyncedBackend.chooseFromMenu(tasks, LanguageService.getValue(tasks, "listTasks.action.createNewLocal"));
        ActivityLocationEditNew edit = SignedInBackend.next(ActivityLocationEditNew.class);
        shadowOf(Looper.getMainLooper()).idle();

        // the fields show their names
        type(edit, "Description", "South Market");
        // Values are checked below wrapped in "|", so each must match a whole column of the sent
        // record.
        type(edit, "City", "Canoas");
        edit.findViewById(R.id.confirmEditLocation).performClick();

        SignedInBackend.next(ActivityTasks.class);
        String sent = backend.server.data().received().stream()
                .filter(r -> r.contains("DADOSLOCALATENDIMENTO=")).findFirst().orElse("");
        assertTrue(sent, sent.contains("|South Market|") && sent.contains("|Canoas|"));
    }

    @Test
    public void aNewTaskStartsWithTheEndDateDefaultOfTheServersTaskFields() throws Exception {
        // the new task screen shows the end date; task field 25 (CAMPOTAREFA) defaults it to 2 days from today
        backend = new SyncedBackend(data -> data.setSystemParameter("showEndDateInCreateTask", "1"));
        ActivityConfirmAddNewTaskNew confirm = newTaskAtTheBakery(backend.openTaskList());
        // The expected date is worked out from today plus 2 and formatted by the same formatter
        // the app uses.
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        List<String> shown = SignedInBackend.texts(confirm.getWindow().getDecorView());
        // An exact match is needed among the screen's texts, so a different date format would fail
        // it.
        assertTrue(shown.toString(), shown.contains(new DateFormatter().convertDateToStringLocalizedFormat(inTwoDays.getTime())));
    }

    @Test
    public void whenTheServerOffersActivitiesForNewTasksTheNewTaskAsksForThem() throws Exception {
        // the activities the server enables (ATIVIDADEHABILITADA), by description
        ActivityNewTaskActivitiesNew pick = activitiesOfANewTask();
        ViewGroup rows = pick.findViewById(R.id.ttMultipleListLayoutCheckBoxes);
        // Empty texts from rows without a description are dropped before comparing.
        assertEquals(List.of("Customer signature", "Shelf check"),
                SignedInBackend.texts(rows).stream().filter(t -> !t.isEmpty()).collect(Collectors.toList()));
        // Row 1 is the second entry shown, Shelf check.
        rows.getChildAt(1).findViewById(R.id.ttMultipleListItemDescription).performClick();
        pick.findViewById(R.id.activity_new_task_activities_new_ok_description).performClick();

        SignedInBackend.next(ActivityTasks.class);
        String sent = backend.server.data().received().stream()
                .filter(r -> r.contains("CONFIRMACAONOVATAREFA=")).findFirst().orElse("");
        // location 30 with activity 40, Shelf check
        assertTrue(sent, sent.contains("CONFIRMACAONOVATAREFA=30|40|"));
    }

    /** Activities source 4: the agent picks the activities of a new task at the bakery, on this screen. */
    private ActivityNewTaskActivitiesNew activitiesOfANewTask() throws Exception {
        // The parameter's value 4 is the activities source the doc comment describes.
        backend = new SyncedBackend(data -> data.setSystemParameter("activitiesSourceForNewTasks", "4"));
        // Confirming now leads to the activity picker instead of going straight back to the task
        // list.
        confirmANewTaskAtTheBakery(backend.openTaskList());
        ActivityNewTaskActivitiesNew pick = SignedInBackend.next(ActivityNewTaskActivitiesNew.class);
        shadowOf(Looper.getMainLooper()).idle();
        return pick;
    }

    @Test
    public void okWithNoActivityPickedShowsTheMessageAndSendsNothing() throws Exception {
        ActivityNewTaskActivitiesNew pick = activitiesOfANewTask();
        // Counts requests whose path starts "/50?" before OK, so the count after it shows whether
        // another one was sent.
        long syncs = backend.server.data().received().stream().filter(r -> r.startsWith("/50?")).count();

        pick.findViewById(R.id.activity_new_task_activities_new_ok_description).performClick();

        SignedInBackend.dialogWith(LanguageService.getValue(pick, "message.selectAtLastOneActivity"));
        // The count is unchanged, no screen is started and the picker stays open.
        assertEquals(syncs, backend.server.data().received().stream().filter(r -> r.startsWith("/50?")).count());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertFalse(pick.isFinishing());
    }

    @Test
    public void theHeaderDataOfATaskLeadsToEditingItsLocationAndToItsCustomFieldDetail() throws Exception {
        // the server shows the header data of tasks and lets the agent edit locations; Central
        // Bakery has a list of services (custom field 90 of locations, entity type 2)
        backend = new SyncedBackend(data -> {
            data.setSystemParameter("showHeaderDataLocationAndTask", "1");
            data.setSystemParameter("canEditLocation", "1");
            data.addRecord("CAMPOPERSONALIZADO", "90|Services|L|1|2|0|1|||||0|0|0|||1|0||0");
            data.addRecord("VALORCAMPOPERSONALIZADO", "90|30||2|0|1\u00abA\u00abBread\u00bb2\u00abB\u00abCakes|500|0|1");
            data.addRecord("CAMPOPERSONALIZADO", "91|Opening days|L|1|2|0|1|||||0|0|0|||1|0||0");
            data.addRecord("VALORCAMPOPERSONALIZADO", "91|30||2|0|1\u00abM\u00abMonday|500|0|1");
        });
        ActivityActivities activities = backend.openTask(1);

        // The more-options menu item opens a list dialog found by the general.data text; its first
        // entry opens the task header.
        shadowOf(activities).clickMenuItem(R.id.moreOptions);
        Dialog options = SignedInBackend.dialogWith(LanguageService.getValue(activities, "general.data"));
        ((ListView) options.findViewById(R.id.bottomSheetListView)).performItemClick(null, 0, 0);
        ActivityTaskNew header = SignedInBackend.next(ActivityTaskNew.class);
        List<String> shown = SignedInBackend.texts(header.getWindow().getDecorView());
        // The services list shows as one text, each entry followed by a newline.
        assertTrue(shown.toString(), shown.contains("Central Bakery") && shown.contains("Bread\nCakes\n"));
        // the task's own fields (CAMPOTAREFA): its observation, under its label
        assertTrue(shown.toString(), shown.contains("Check the shelves and collect a signature")
                && shown.contains(LanguageService.getValue(header, "task.observation")));

        shadowOf(header).clickMenuItem(R.id.menu_activity_task_new_show_custom_fields);
        // two fields: the list to pick from shows their descriptions
        ListView fields = SignedInBackend.dialogWith("Opening days").findViewById(R.id.layoutAlertDialogList_listView_list);
        // Sorted, because the order of the two custom fields in the dialog isn't part of the
        // check.
        assertEquals(List.of("Opening days", "Services"), SignedInBackend.texts(fields).stream().filter(t -> !t.isEmpty()).sorted().collect(Collectors.toList()));
        // Clicks the row whose texts include "Services", wherever it sits in the list.
        for (int i = 0; i < fields.getChildCount(); i++) {
            if (SignedInBackend.texts(fields.getChildAt(i)).contains("Services")) fields.performItemClick(null, i, i);
        }
        ActivityCustomFieldDetailNew detail = SignedInBackend.next(ActivityCustomFieldDetailNew.class);
        assertEquals(List.of("Services", "Bread", "Cakes"), SignedInBackend.texts(detail.getWindow().getDecorView()));

        header.findViewById(R.id.editLocation).performClick();
        ActivityLocationEditNew edit = SignedInBackend.next(ActivityLocationEditNew.class);
        // The edit screen gets the location as a serializable extra, and its central id is 30.
        assertEquals(30, ((Location) edit.getIntent().getSerializableExtra(ActivityLocationEditNew.ID_EXTRA_LOCATION)).getCentralId());
    }

    /** With more records, "Shelf check" (activity 40, first on task 100) as this template type, its fields 70 and 71 with these functions; picked on task 100. */
    private ActivityActivities pickShelfCheckAs(Consumer<BackendData> more, String type, String... functions) throws Exception {
        // Copies the first ATIVIDADE record with column 28 set to "1" and column 29 to the
        // template type, and adds it as a new record. Field i of the first CAMPO records gets
        // functions[i] in column 36, so there must be no more functions than CAMPO records.
        // Further records from more go in first.
        backend = new SyncedBackend(data -> {
            more.accept(data);
            String[] activity = data.records("ATIVIDADE").get(0).split("\\|", -1);
            activity[28] = "1"; activity[29] = type;
            data.addRecord("ATIVIDADE", String.join("|", activity));
            for (int i = 0; i < functions.length; i++) {
                String[] field = data.records("CAMPO").get(i).split("\\|", -1);
                field[36] = functions[i];
                data.addRecord("CAMPO", String.join("|", field));
            }
        });
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        return activities;
    }

    @Test
    public void anSmsActivityWithoutTheSmsAppOffersItsDownload() throws Exception {
        // The system parameter gives the address that the download offer leads to.
        ActivityActivities activities = pickShelfCheckAs(data -> data.setSystemParameter("urlToDownloadSendSMSServiceApk",
                "https://play.google.com/store/apps/details?id=me.zenromex.sms"), "envio_sms");

        AlertDialog missing = (AlertDialog) SignedInBackend.dialogWith(activities.getString(R.string.messageSendSMSStructuralFunctionWithoutSendSMSServiceApk));
        // Pressing the positive button on the missing-app message leads on to the question about
        // downloading and installing it.
        missing.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        SignedInBackend.dialogWith(activities.getString(R.string.message_downloadsendsmsservice_wanttodownloadandinstall));
    }

    @Test
    public void aProfileActivityWithoutAPasswordFieldNamesThePassword() throws Exception {
        // Two fields get the name and login functions, and none gets a password function, so
        // picking the activity shows the mandatory-password message.
        ActivityActivities activities = pickShelfCheckAs(data -> { }, "profile", "profile_name", "profile_login");

        SignedInBackend.dialogWith(activities.getString(R.string.profileMandatoryPassword));
    }
}
