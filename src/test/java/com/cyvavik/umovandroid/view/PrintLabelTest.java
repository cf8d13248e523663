/*
 * Checks label printing for activities of kind impressao_dpl with the label printer app installed.
 * setUp adds two such activities to task 100. "Pallet labels" has a template field, a
 * TOTAL_VOLUMES count and a BOXES field, and "Box label" has the template alone. Each test opens
 * its activity with openActivity, fills the fields and saves. printed then waits for the print
 * intent to the printer app and returns the text of the file it names. The second test also checks
 * that the saved activity is queued to be sent.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** An activity of the label-printing kind (impressao_dpl): finalizing it writes one label a pallet and hands the file to the label printer app. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class PrintLabelTest {

    private SignedInBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SignedInBackend(data -> {
            // Ids link the rows: activity 43 is tied to task 100 with section 64 and fields 75 to
            // 77, and activity 44 with section 65 and field 80.
            data.addRecord("ATIVIDADE", "43|Pallet labels|4|0|0|0|0|0|0|0|0|0||||0||0|0|0|0|0|0|0|||0|0|0|impressao_dpl|0|0||0|0|||0|0|0|0|0||0|0");
            data.addRecord("MIXATIVIDADELOCAL", "54|43|30|1|0");
            data.addRecord("ATIVIDADETAREFA", "84|100|43|0|0|0");
            data.addRecord("SECAO", "64|Labels|43|0|0|0|0|0|1|||0|0|0|0|0|0|0|0|0||0|0|0||0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0|0|0");
            data.addRecord("CAMPO", "75|Label|A|200|1|0|1|1|64|||0|0||||1|1|0||0||0|0||0|0|0|0|0|0|0|0|0|0|0|label_print|0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0"); // the label template (label_print)
            data.addRecord("CAMPO", "76|Pallets|N|200|1|0|1|2|64|||0|0||||1|1|0|TOTAL_VOLUMES|0||0|0||0|0|0|0|0|0|0|0|0|0|0||0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0"); // the count of labels
            // The value of this BOXES field fills the <BOXES> marker in the template.
            data.addRecord("CAMPO", "77|Boxes|N|200|1|0|1|3|64|||0|0||||1|1|0|BOXES|0||0|0||0|0|0|0|0|0|0|0|0|0|0||0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0");
            // a second label activity: its section has the template alone, no TOTAL_VOLUMES field
            data.addRecord("ATIVIDADE", "44|Box label|4|0|0|0|0|0|0|0|0|0||||0||0|0|0|0|0|0|0|||0|0|0|impressao_dpl|0|0||0|0|||0|0|0|0|0||0|0");
            data.addRecord("MIXATIVIDADELOCAL", "55|44|30|1|0");
            data.addRecord("ATIVIDADETAREFA", "85|100|44|0|0|0");
            data.addRecord("SECAO", "65|Box|44|0|0|0|0|0|1|||0|0|0|0|0|0|0|0|0||0|0|0||0|0|0|0|0|0|0|0||0|0|0|0|0|0|0|0|0|0");
            data.addRecord("CAMPO", "80|Label|A|200|1|0|1|1|65|||0|0||||1|1|0||0||0|0||0|0|0|0|0|0|0|0|0|0|0|label_print|0|0|0||0||0|0|||0|0|0|0|0|||0|0|0|||0|0");
        });
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void finalizingTheActivityPrintsALabelForEachPallet() throws Exception {
        ActivityFields fields = openActivity("Pallet labels");
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        // Three components, one for each field of section 64 in order: template, pallets, boxes.
        assertEquals(3, components.getChildCount());
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("BOXES <BOXES> PALLET #contador_volumes#/#total_volumes_barcode#;");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("2");
        ((EditText) components.getChildAt(2).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        // Saving finalizes the activity, and that starts the printing.
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        // Worked example: Pallets = 2 gives two labels. Each label replaces <BOXES> with 12,
        // #contador_volumes# with the label number and #total_volumes_barcode# with the total,
        // both padded to four digits. The result is 0001/0002, then 0002/0002, with the labels
        // joined with nothing between them.
        assertEquals("BOXES 12 PALLET 0001/0002;BOXES 12 PALLET 0002/0002;", printed());
    }

    @Test
    public void aLabelWithoutVolumeMarkersOrTotalVolumesFieldPrintsOnceAndTheActivityIsQueued() throws Exception {
        ActivityFields fields = openActivity("Box label");
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("BOX 7;");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        // With no volume markers and no TOTAL_VOLUMES field, the template prints once, unchanged.
        assertEquals("BOX 7;", printed());
        // saved: the app offers to send what is queued
        SignedInBackend.dialogWith(LanguageService.getValue(fields, "general.confirmSync"));
        // After the sync offer, the finalized activity must be the only one waiting to be sent,
        // and it must be activity 44.
        List<ActivityHistorical> queued = new ActivityHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult();
        assertEquals(1, queued.size());
        assertEquals(44, queued.get(0).getActivityId());
    }

    /** With the label printer app on the device: task 100 from the task list, then its activity with this name. */
    private ActivityFields openActivity(String name) throws Exception {
        // A package with the printer app's name is installed in the shadow package manager, so the
        // app finds the printer app on the device.
        PackageInfo printerApp = new PackageInfo();
        printerApp.packageName = "me.zenromex.umovmelabelprinter";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(printerApp);
        ActivityTasks tasks = Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup().get();
        // Runs pending main-looper work so the task rows are laid out before the row at child
        // index 1 is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        RecyclerView offered = activities.findViewById(R.id.recyclerViewActiviesLR);
        for (int i = 0; i < offered.getChildCount(); i++) {
            // Every offered row whose texts include the given name is clicked.
            if (SignedInBackend.texts(offered.getChildAt(i)).contains(name)) offered.getChildAt(i).performClick();
        }
        return SignedInBackend.next(ActivityFields.class);
    }

    /** Waits for the intent to the label printer app; the text of the file it hands over. */
    private static String printed() throws Exception {
        // Polls for up to 30 s. getNextStartedActivity removes each intent it returns, so other
        // started screens are passed over until one has the PRINT action.
        Intent print = null;
        long end = System.currentTimeMillis() + 30_000;
        while (print == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (started != null && "me.zenromex.umovmelabelprinter.PRINT".equals(started.getAction())) print = started;
            Thread.sleep(20);
        }
        // print stays null only if no PRINT intent came within the timeout.
        assertNotNull("no label printer intent", print);
        // The intent must be addressed to the printer app's package.
        assertEquals("me.zenromex.umovmelabelprinter", print.getPackage());
        // The extra holds the path of the label file, and the file is read back as UTF-8.
        File label = new File(print.getStringExtra("me.zenromex.umovmelabelprinter.LABELTOPRINT"));
        return new String(Files.readAllBytes(label.toPath()), StandardCharsets.UTF_8);
    }
}
