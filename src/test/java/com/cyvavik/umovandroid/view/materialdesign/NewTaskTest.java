package com.cyvavik.umovandroid.view.materialdesign;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.service.LanguageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class NewTaskTest {
    private SyncedBackend backend;
    @Before public void setUp() throws Exception { ShadowLog.stream = System.out; backend = new SyncedBackend(); }
    @After public void tearDown() { backend.stop(); }

    static void dump(View v, String indent) {
        String id = "-"; try { if (v.getId() > 0) id = v.getResources().getResourceEntryName(v.getId()); } catch (Exception e) { }
        System.out.println(indent + v.getClass().getSimpleName() + " id=" + id + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : "") + (v.hasOnClickListeners() ? " CLICK" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), indent + "  ");
    }

    @Test
    public void explore() throws Exception {
        for (int[] f : new int[][]{{2, 1, 0}, {17, 0, 1}}) {
            com.cyvavik.umovandroid.model.LocationField lf = new com.cyvavik.umovandroid.model.LocationField();
            lf.setFieldId(f[0]); lf.setShowOnView(true); lf.setShowOnEdit(true); lf.setMandatory(f[1] == 1); lf.setValue(""); lf.setExhibitionIndex(f[2]);
            new com.cyvavik.umovandroid.service.LocationFieldService(org.robolectric.RuntimeEnvironment.getApplication()).create(lf);
        }
        ActivityTasks tasks = backend.openTaskList();
        SyncedBackend.chooseFromMenu(tasks, LanguageService.getValue(tasks, "listTasks.action.createNewLocal"));
        for (int i = 0; i < 100; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG " + d);
        if (d != null) dump(d.getWindow().getDecorView(), "D ");
        Activity next = SyncedBackend.next(Activity.class);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("NEXT " + next.getClass());
        dump(next.getWindow().getDecorView(), "");
        android.view.ViewGroup c = next.findViewById(com.cyvavik.gorgulho.R.id.activity_location_edit_new_container);
        ((android.widget.EditText) c.getChildAt(0).findViewById(com.cyvavik.gorgulho.R.id.ttTextBoxEditTextNew)).setText("South Market");
        ((android.widget.EditText) c.getChildAt(1).findViewById(com.cyvavik.gorgulho.R.id.ttTextBoxEditTextNew)).setText("Canoas");
        next.findViewById(com.cyvavik.gorgulho.R.id.confirmEditLocation).performClick();
        for (int i = 0; i < 150; i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        System.out.println("DIALOG2 " + d);
        if (d != null) dump(d.getWindow().getDecorView(), "D ");
        System.out.println("STARTED " + shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        for (int i = 0; i < 1500 && org.robolectric.shadows.ShadowDialog.getLatestDialog() != null && org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20); }
        System.out.println("DIALOG3 " + org.robolectric.shadows.ShadowDialog.getLatestDialog());
        for (String r : backend.server.data().received()) System.out.println("RECV " + (r.length() > 1500 ? r.substring(0, 1500) : r));
        System.out.println("LDH " + new com.cyvavik.umovandroid.service.LocationDataHistoricalService(next).retrieveAll().getQueryResult());
        System.out.println("TASKS " + new com.cyvavik.umovandroid.service.TaskService(next).retrieveAll().getQueryResult());
        System.out.println("LOCS " + new com.cyvavik.umovandroid.service.LocationService(next).retrieveAll().getQueryResult());
    }
}
