package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import android.app.AlertDialog;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.ItemGroup;
import com.cyvavik.umovandroid.model.Section;
import com.cyvavik.umovandroid.service.FieldHistoricalService;
import com.cyvavik.umovandroid.service.FieldService;
import com.cyvavik.umovandroid.service.SectionService;
import com.cyvavik.umovandroid.service.VibraComboService;
import com.cyvavik.umovandroid.type.SectionStructuralFunctionsType;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivitySectionsAndConference;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import com.cyvavik.umovandroid.view.SignedInBackend;

/**
 * After login and the first sync, the task list holds the backend's tasks; a task opens its
 * activities, and an activity of two sections opens its sections and conference screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActivityTasksTest {

    private SyncedBackend backend;

    private void addRemarksSection() {
        // "Customer signature" gets a second section, "Remarks" (a copy of the signature section, with one text field)
        Context context = RuntimeEnvironment.getApplication();
        Section remarks = new SectionService(context).retrieveById(61);
        remarks.setId(62);
        remarks.setDescription("Remarks");
        assertTrue(new SectionService(context).create(remarks).isOk());
        Field text = new FieldService(context).retrieveById(71);
        text.setId(73);
        text.setSectionId(62);
        assertTrue(new FieldService(context).create(text).isOk());
    }

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    static List<String> texts(View view, List<String> out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        return out;
    }

    @Test
    public void theTaskListLeadsToTheActivitiesAndSectionsOfATask() throws Exception {
        // the card's fourth line shows the task's alternative id
        backend = new SyncedBackend(data -> data.setSystemParameter("taskExhibitionField4", "$T{alternativeId}"));
        addRemarksSection();
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = tasks.findViewById(R.id.recyclerViewTasks);
        // the group header, then a card per task in the backend's order
        assertEquals(3, list.getChildCount());
        // the card's lines, as the server's system parameters describe them: description, observation, priority, alternative id
        assertEquals(List.of("Visit Central Bakery", "Check the shelves and collect a signature", "1", "T100"), texts(list.getChildAt(1), new ArrayList<>()));
        list.getChildAt(1).performClick();

        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        assertEquals(List.of("Visit Central Bakery", "Shelf check", "Customer signature"),
                texts(activities.getWindow().getDecorView(), new ArrayList<>()));

        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(1).performClick();
        ActivitySectionsAndConference sections = SignedInBackend.next(ActivitySectionsAndConference.class);
        // the sections are listed once their load ends
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 500 && !shown.contains("Remarks"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = texts(sections.getWindow().getDecorView(), new ArrayList<>());
        }
        assertTrue(shown.toString(), shown.indexOf("Signature") > 0 && shown.indexOf("Remarks") > shown.indexOf("Signature"));
    }

    @Test
    public void aRowOfTaskCardsFoldsAndUnfoldsOnItsHeader() throws Exception {
        // the tasks show as cards, three across, in one row under the group header
        backend = new SyncedBackend(data -> data.setSystemParameter("viewTaskTypeLR", "0"));
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = tasks.findViewById(R.id.recyclerViewTasks);

        list.getChildAt(0).performClick();
        list.getChildAt(0).performClick();

        List<String> shown = texts(list, new ArrayList<>());
        assertTrue(shown.toString(), shown.containsAll(List.of("Visit Central Bakery", "Visit North Pharmacy")));
    }

    @Test
    public void aSectionWithItemsListsThem() throws Exception {
        // the server links two items to the "Shelves" section, the only section of "Shelf check"
        RecyclerView list = openShelves().findViewById(R.id.recyclerViewItems);
        assertEquals(List.of("Bread shelf", "Cake shelf"), waitForItems(list, "Bread shelf", "Cake shelf"));
    }

    /** "Shelf check" with items in section 60, "Bread shelf" (subgroup "Shelves") and "Cake shelf" ("Cakes"); each edit sets a section field (index=value) or adds a record (KEY|fields). */
    private ActivityItems openShelves(String... edits) throws Exception {
        backend = new SyncedBackend(data -> {
            data.addRecord("GRUPOMESTRE", "910|Bakery||0||1");
            data.addRecord("GRUPOITEM", "920|Shelves|910||0||1");
            data.addRecord("GRUPOITEM", "921|Cakes|910||0||2");
            data.addRecord("ITEM", "900|Bread shelf|920|||||||||||||910|0||");
            data.addRecord("ITEM", "901|Cake shelf|921|||||||||||||910|0||");
            data.addRecord("ITEMSECAO", "950|60|900|0|0|1");
            data.addRecord("ITEMSECAO", "951|60|901|0|0|2");
            String[] section = data.records("SECAO").get(0).split("\\|", -1);
            for (String edit : edits) {
                String[] e = edit.split("[=|]", 2);
                if (edit.contains("=")) section[Integer.parseInt(e[0])] = e[1];
                else data.addRecord(e[0], e[1]);
            }
            data.addRecord("SECAO", String.join("|", section));
        });
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        return SignedInBackend.next(ActivityItems.class);
    }

    /** The texts the list shows, once they are these names (or after 5 s). */
    private static List<String> waitForItems(RecyclerView list, String... names) throws Exception {
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 500 && !shown.equals(List.of(names)); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            shown = texts(list, new ArrayList<>());
            shown.removeIf(String::isEmpty);
        }
        return shown;
    }

    @Test
    public void anItemsHeaderShowsAndItsNextArrowSavesAndOpensTheNextItem() throws Exception {
        // 37: the section lets the fields screen alternate items
        RecyclerView list = openShelves("37=1").findViewById(R.id.recyclerViewItems);
        waitForItems(list, "Bread shelf", "Cake shelf");
        list.getChildAt(0).performClick();
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        assertTrue(SignedInBackend.texts(fields.getWindow().getDecorView()).contains("Bread shelf"));

        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Full");
        fields.findViewById(R.id.fields_fragment_next_item).performClick();
        fields = SignedInBackend.next(ActivityFields.class);
        assertTrue(SignedInBackend.texts(fields.getWindow().getDecorView()).contains("Cake shelf"));
        assertEquals("12", new FieldHistoricalService(fields).retrieveCurrentFieldHistorical(60, 900, 70, 0, TaskExecutionManager.getInstance()).getValue());
    }

    @Test
    public void aSectionWithMasterGroupsListsItsSubgroupsAndAPickFiltersTheItems() throws Exception {
        // 5: items grouped by master group and subgroup
        ActivityItems items = openShelves("5=2");
        RecyclerView list = items.findViewById(R.id.recyclerViewItems);
        assertEquals(List.of("Bread shelf"), waitForItems(list, "Bread shelf"));
        View strip = items.findViewById(R.id.uMovHorizontalScrollView);
        assertEquals(List.of("Shelves (1) ", "Cakes (1) "), SignedInBackend.texts(strip));
        strip.findViewWithTag(921L).performClick();
        assertEquals(List.of("Cake shelf"), waitForItems(list, "Cake shelf"));
    }

    @Test
    public void theGroupBarsShowTheMasterGroupAndSubgroupsAndOpenTheirLists() throws Exception {
        // 5: by master group and subgroup; "Bakery" gets subgroups 2 and 3 (four in all), a second master group "Pharmacy" subgroup 4
        List<String> edits = new ArrayList<>(List.of("5=2", "GRUPOMESTRE|911|Pharmacy||0||2"));
        for (int i = 2; i < 5; i++) {
            String master = i < 4 ? "910" : "911";
            edits.add("GRUPOITEM|92" + i + "|Group " + i + "|" + master + "||0||" + (i + 1));
            edits.add("ITEM|90" + i + "|Item " + i + "|92" + i + "|||||||||||||" + master + "|0||");
            edits.add("ITEMSECAO|95" + i + "|60|90" + i + "|0|0|" + (i + 1));
        }
        ActivityItems items = openShelves(edits.toArray(new String[0]));
        waitForItems(items.findViewById(R.id.recyclerViewItems), "Bread shelf");
        // the master group bar holds "Bakery" and both arrows, with their image; a tap lists the master groups
        View bar = items.findViewById(R.id.groupContainer);
        assertTrue(SignedInBackend.texts(bar).contains("Bakery"));
        assertNotNull(((ImageView) bar.findViewById(R.id.priorGroup)).getDrawable());
        assertNotNull(((ImageView) bar.findViewById(R.id.nextGroup)).getDrawable());
        bar.performClick();
        SignedInBackend.dialogWith("Bakery (4)").dismiss();
        // four subgroups: "Subgroups" shows in the subgroup bar and lists them
        View subgroups = items.findViewById(R.id.subgroupContainer);
        assertTrue(SignedInBackend.texts(subgroups).contains("Subgroups"));
        subgroups.findViewById(R.id.allSubgroups).performClick();
        SignedInBackend.dialogWith("Shelves").dismiss();
        // the next arrow opens "Pharmacy" and its item
        bar.findViewById(R.id.nextGroup).performClick();
        items = SignedInBackend.next(ActivityItems.class);
        assertEquals(List.of("Item 4"), waitForItems(items.findViewById(R.id.recyclerViewItems), "Item 4"));
        assertTrue(SignedInBackend.texts(items.findViewById(R.id.groupContainer)).contains("Pharmacy"));
    }

    @Test
    public void aSectionLinkedByItemsListsOnlyItsItemsGroups() throws Exception {
        // 5: by subgroup; "Drinks", first by its order, is a group of none of the section's items
        ActivityItems items = openShelves("5=1", "GRUPOITEM|922|Drinks|910||0||0");
        assertEquals(List.of("Bread shelf"), waitForItems(items.findViewById(R.id.recyclerViewItems), "Bread shelf"));
        assertEquals(List.of("Shelves", "Cakes"), SignedInBackend.texts(items.findViewById(R.id.uMovHorizontalScrollView)));
    }

    @Test
    public void aSectionLinkedByItemGroupsListsOnlyItsOwn() throws Exception {
        // 15: linked by item groups, "Shelves" and "Cakes"; "Drinks", first by its order, is another section's
        ActivityItems items = openShelves("5=1", "15=1", "GRUPOITEM|922|Drinks|910||0||0",
                "GRUPOITEMSECAO|960|60|920|0", "GRUPOITEMSECAO|961|60|921|0", "GRUPOITEMSECAO|962|61|922|0");
        assertEquals(List.of("Bread shelf"), waitForItems(items.findViewById(R.id.recyclerViewItems), "Bread shelf"));
        assertEquals(List.of("Shelves", "Cakes"), SignedInBackend.texts(items.findViewById(R.id.uMovHorizontalScrollView)));
    }

    @Test
    public void theKeyboardsSearchKeyFiltersTheTaskList() throws Exception {
        backend = new SyncedBackend();
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        EditText search = tasks.findViewById(R.id.searchValue);
        search.setText("Bakery");
        try {
            // the soft keyboard's search key sends its action with no key event
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            RecyclerView list = tasks.findViewById(R.id.recyclerViewTasks);
            List<String> shown = new ArrayList<>();
            for (int i = 0; i < 500 && (!shown.contains("Visit Central Bakery") || shown.contains("Visit North Pharmacy")); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
                shown = texts(list, new ArrayList<>());
            }
            assertTrue(shown.toString(), shown.contains("Visit Central Bakery") && !shown.contains("Visit North Pharmacy"));
        } finally {
            // the search is kept for the whole process; the next test starts without it
            TaskExecutionManager.clearValueToFindOnTasksSearch();
            TaskExecutionManager.setModeShowTasks(0);
        }
    }

    @Test
    public void aTaskWithAutomaticStartRunsWhenItsMessageIsClosed() throws Exception {
        // a third task, at North Pharmacy, that the backend marks to start automatically; its begin is sent at once
        backend = new SyncedBackend(data -> {
            data.addRecord("TAREFA", data.records("TAREFA").get(1).replace("101|31|", "102|31|").replace("|Visit North Pharmacy|", "|Start now|")
                    .replace("|T101|", "|T102|").replace("|tk101||0||", "|tk102||1||"));
            data.addRecord("ATIVIDADETAREFA", "88|102|40|0|0|0");
        });
        backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Start now", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // its only activity opens, on the task that was started
        SignedInBackend.next(ActivityFields.class);
        assertEquals(102, TaskExecutionManager.getInstance().getCurrentTask().getId());
        assertEquals("North Pharmacy", TaskExecutionManager.getInstance().getCurrentTask().getLocation().getDescription());
    }

    @Test
    public void aTaskOfTwoActivitiesWithAutomaticStartOpensItsActivitiesWhenItsMessageIsClosed() throws Exception {
        // the same task, offering "Shelf check" and "Payment"
        backend = new SyncedBackend(data -> {
            data.addRecord("TAREFA", data.records("TAREFA").get(1).replace("101|31|", "102|31|").replace("|Visit North Pharmacy|", "|Start now|")
                    .replace("|T101|", "|T102|").replace("|tk101||0||", "|tk102||1||"));
            data.addRecord("ATIVIDADETAREFA", "88|102|40|0|0|0");
            data.addRecord("ATIVIDADETAREFA", "89|102|47|0|0|0");
        });
        backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        // its activities are offered, not the task list
        SignedInBackend.next(ActivityActivities.class);
        assertEquals(102, TaskExecutionManager.getInstance().getCurrentTask().getId());
    }

    @Test
    public void aSoldComboWithNoMaximumIsMarkedCompleted() {
        // the "combos" entity: "C1" has a minimum of 2 and no maximum, "C2" has no entry; 3 of each were sold
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DataBaseManager.getInstance(context).getSqLiteDatabase();
        try {
            db.execSQL("insert into CUSTOMENTITY(id, description, alternativeId) values (30, 'Combos', 'combos')");
            db.execSQL("insert into CUSTOMFIELD(centralId, description, entityRelationship, alternativeId) values (31, 'Minimum', 6, 'qtd_min_combo')");
            db.execSQL("insert into CUSTOMFIELD(centralId, description, entityRelationship, alternativeId) values (32, 'Maximum', 6, 'qtd_max_combo')");
            db.execSQL("insert into CUSTOMENTITYENTRY(customEntityId, id, description, alternativeId) values (30, 40, 'Combo one', 'C1')");
            db.execSQL("insert into CUSTOMFIELDVALUE(customFieldId, entityType, entityId, internalValue, externalValue) values (31, 6, 40, '2', '2')");
            db.execSQL("insert into FIELD(id, sectionId, alternativeId) values (80, 60, 'qtd_vibra')");
            db.execSQL("insert into FIELDHISTORICAL(activityHistoricalId, sectionId, itemGroupId, fieldId, value) values (5, 60, 920, 80, '3')");
            db.execSQL("insert into FIELDHISTORICAL(activityHistoricalId, sectionId, itemGroupId, fieldId, value) values (5, 60, 921, 80, '3')");
            ActivityHistorical historical = new ActivityHistorical();
            historical.setId(5);
            TaskExecutionManager.getInstance().setCurrentActivityHistorical(historical);
            Section section = new Section();
            section.setId(60);
            section.setSectionStructuralFunctionType(SectionStructuralFunctionsType.VIBRA_COMBO.getIdentifier());
            ItemGroup withMinimum = new ItemGroup();
            withMinimum.setId(920);
            withMinimum.setAlternativeId("C1");
            ItemGroup withoutEntry = new ItemGroup();
            withoutEntry.setId(921);
            withoutEntry.setAlternativeId("C2");

            new VibraComboService(context).setCombosAsCompleted(section, List.of(withMinimum, withoutEntry));

            assertTrue(withMinimum.isVibraComboCompleted());
            assertTrue(withoutEntry.isVibraComboCompleted());
        } finally {
            DataBaseManager.getInstance(context).closeDataBase();
            DataBaseManager.instance = null;
            TaskExecutionManager.instance = null;
        }
    }
}
