/*
 * Robolectric tests that add one choice field, 80, to "Shelf check" and check what saving queues
 * for it. open copies the first CAMPO record with the given type, list data and list type, opens
 * task 1's first activity and returns the view at component position 2. Each test then works that
 * field's widget: a dialog list, check boxes, a grid, ranking rows, stars or a yes/no pair. saved
 * answers the form's two fields, saves, and reduces the queue to field 80's value followed by the
 * codes of its list value.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static com.cyvavik.umovandroid.view.materialdesign.SyncedBackend.idle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TableLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.SignedInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** "Shelf check" with a choice field added after its remarks: what is chosen is queued to send as the field's answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ListFieldsTest {

    /** The cities of custom entity 5, by code, shown by description (Canoas, Porto Alegre, Recife). */
    private static final String CITIES = "$C{5,alternativeId,description}";

    /**
     * Both are set by open; saved and tearDown rely on it having run first.
     */
    private SyncedBackend backend;
    private ActivityFields fields;

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The backend with field 80 "Choice" of this type, list data and list type in "Shelf check" (true/false values Yes/No); the view of that field on its opened form. */
    private View open(String type, String listData, String listType) throws Exception {
        backend = new SyncedBackend(data -> {
            String[] field = data.records("CAMPO").get(0).split("\\|", -1);
            // Column 9 holds the list data and column 10 the list type; column 7 gets "3", as the
            // first added field in FieldTypesTest does.
            field[0] = "80"; field[1] = "Choice"; field[2] = type; field[7] = "3"; field[9] = listData; field[10] = listType;
            // Columns 13 and 14 give the values a yes/no field saves for its two sides.
            field[13] = "Yes"; field[14] = "No";
            data.addRecord("CAMPO", String.join("|", field));
        });
        ((RecyclerView) backend.openTask(1).findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        fields = SignedInBackend.next(ActivityFields.class);
        // Position 2 follows the form's own two fields.
        return fields.<ViewGroup>findViewById(R.id.activity_fields_components).getChildAt(2);
    }

    /** Saves with shelf count and remarks answered; the queued answer of field 80: its value, or the codes of its list value. */
    private String saved() throws Exception {
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("ok");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        // No confirm dialog is handled here; idling gives the save and queueing time to finish
        // before the queue is read.
        idle(150);
        Map<Long, String> answers = new TreeMap<>();
        for (FieldHistorical answer : new FieldHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult()) {
            List<String> codes = new ArrayList<>();
            for (SimpleModel chosen : answer.getListValue()) codes.add(chosen.getAlternativeId());
            // Codes are appended only when the list value has entries. A single choice queued with
            // value "REC" and list [REC] gives "REC[REC]"; an empty value with [CAN, REC] gives
            // "[CAN, REC]".
            answers.put(answer.getFieldId(), codes.isEmpty() ? answer.getValue() : answer.getValue() + codes);
        }
        // Checks that field 70 really saved, so a missing field 80 below means it went unanswered
        // and not that nothing saved.
        assertEquals("12", answers.get(70L));
        // Null when field 80 has no queued answer.
        return answers.get(80L);
    }

    /** The options of the list dialog that the app shows last. */
    private static ListView dialogOptions() throws InterruptedException {
        idle(10);
        // Always the latest alert dialog shown, so each call must follow the click that opens the
        // wanted list.
        return ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.layoutAlertDialogList_listView_list);
    }

    @Test
    public void aSingleChoiceListSendsTheEntryPickedInItsDialog() throws Exception {
        View field = open("L", CITIES, "U");
        field.findViewById(R.id.ttUniqueList).performClick();
        ListView options = dialogOptions();
        // Entries come in the list's order, Canoas, Porto Alegre, Recife, so index 2 is Recife.
        assertEquals("Recife", options.getAdapter().getItem(2).toString());
        options.performItemClick(options.getChildAt(2), 2, 2);
        idle(10);
        assertEquals("REC[REC]", saved());
    }

    @Test
    public void aMultipleChoiceListSendsEveryCheckedEntry() throws Exception {
        View field = open("L", CITIES, "M");
        ViewGroup boxes = field.findViewById(R.id.ttMultipleListLayoutCheckBoxes);
        // Boxes 0 and 2 are Canoas and Recife; Porto Alegre stays unchecked.
        boxes.getChildAt(0).findViewById(R.id.ttMultipleListItemCheckBox).performClick();
        boxes.getChildAt(2).findViewById(R.id.ttMultipleListItemCheckBox).performClick();
        idle(10);
        assertEquals("[CAN, REC]", saved());
    }

    @Test
    public void aMultipleListShowingTwoColumnsIsAGridOfTheEntriesWithTheirCount() throws Exception {
        // The column part of the expression names two columns, description and then code, which
        // makes the multiple list a grid.
        View field = open("L", "$C{5,alternativeId,description alternativeId}", "M");
        TableLayout grid = field.findViewById(R.id.ttMultipleListGridTableView);
        // Grid rows 1 and 3 hold the first and third city, each as description then code.
        assertEquals(List.of("Canoas", "CAN"), SignedInBackend.texts(grid.getChildAt(1)));
        assertEquals(List.of("Recife", "REC"), SignedInBackend.texts(grid.getChildAt(3)));
        // Row 4's second text is the entry count, 3.
        assertEquals("3", SignedInBackend.texts(grid.getChildAt(4)).get(1));
        // the grid only shows: nothing is answered for it
        assertEquals(null, saved());
    }

    @Test
    public void aRankingListSendsTheEntriesInTheOrderRanked() throws Exception {
        View field = open("L", CITIES, "R");
        ViewGroup rows = field.findViewById(R.id.ttRankingOptionsContainer);
        // Row 2 is Recife; picking the first option gives it position 1.
        rows.getChildAt(2).findViewById(R.id.rankingItemValueContainer).performClick();
        dialogOptions().performItemClick(null, 0, 0);
        idle(10);
        assertEquals("1", SignedInBackend.texts(rows.getChildAt(2)).get(1));
        rows.getChildAt(0).findViewById(R.id.rankingItemValueContainer).performClick();
        ListView positions = dialogOptions();
        // position 1 is taken by Recife
        assertEquals("2", positions.getAdapter().getItem(0).toString());
        positions.performItemClick(null, 0, 0);
        idle(10);
        // Sent in ranked order: Recife first, then Canoas, even though Canoas comes first in the
        // list.
        assertEquals("[REC, CAN]", saved());
    }

    @Test
    public void aQualificationSendsTheEntryOfTheStarsGiven() throws Exception {
        View field = open("Q", CITIES, "");
        RatingBar stars = field.findViewById(R.id.ttQualification);
        // One star per entry, so three cities give three stars.
        assertEquals(3, stars.getNumStars());
        // The rating is set on the bar, and the listener is then called directly to report it as a
        // user change.
        stars.setRating(2);
        stars.getOnRatingBarChangeListener().onRatingChanged(stars, 2, true);
        idle(10);
        // Two stars pick the second entry, which the field then shows under its title.
        assertEquals(List.of("Choice", "", "Porto Alegre"), SignedInBackend.texts(field));
        assertEquals("POA", saved());
    }

    @Test
    public void aYesNoFieldSendsTheValueOfTheSideTapped() throws Exception {
        View field = open("B", "", "");
        field.findViewById(R.id.ttLogicalCheckTrue).performClick();
        idle(10);
        assertEquals("Yes", ((android.widget.TextView) field.findViewById(R.id.ttLogicalValue)).getText().toString());
        // The saved value is column 13's "Yes", set in open, not a fixed true.
        assertEquals("Yes", saved());
    }
}
