package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.component.TTList;
import com.cyvavik.umovandroid.model.ActivityListContentElement;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.FieldHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.view.ActivityActivities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import static org.junit.Assert.assertTrue;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import com.cyvavik.umovandroid.view.SignedInBackend;

/** A task executed on its form page: the answers saved, the activity finalized and queued for upload. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class ActivityFieldsTest {

    private SyncedBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = new SyncedBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void savingTheFormFinalizesTheActivityAndQueuesItsAnswers() throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        // "Shelf check": one section, so its fields open at once
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);

        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        assertEquals(2, components.getChildCount());
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        idle(150);

        List<ActivityHistorical> queued = new ActivityHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult();
        assertEquals(1, queued.size());
        assertEquals(100, queued.get(0).getTaskId());
        assertEquals(40, queued.get(0).getActivityId());
        Map<Long, String> answers = new TreeMap<>();
        for (FieldHistorical answer : new FieldHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult()) {
            answers.put(answer.getFieldId(), answer.getValue());
        }
        assertEquals(Map.of(70L, "12", 71L, "Top shelf empty"), answers);

        // the app then offers to send what is queued
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals(com.cyvavik.umovandroid.service.LanguageService.getValue(fields, "general.confirmSync"), shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void aVideoRecordedWithTheCameraBecomesTheFieldsAnswer() throws Exception {
        // the backend gets a video field, 75, in section 60 of "Shelf check"
        String[] field = backend.server.data().records("CAMPO").get(0).split("\\|", -1);
        field[0] = "75"; field[1] = "Shelf video"; field[2] = "VD"; field[7] = "3";
        backend.server.data().addRecord("CAMPO", String.join("|", field));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityFields fields = openActivity(0);

        fields.findViewById(R.id.ttRecordVideo).performClick();
        idle(5);
        Intent camera = shadowOf(fields).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, camera.getAction());
        // the camera app answers with the recorded video
        File video = File.createTempFile("recorded", ".mp4");
        Files.write(video.toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        shadowOf(fields).receiveResult(camera, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(video)));

        TTComponent videoField = TaskExecutionManager.getInstance().getCurrentComponents().get(2);
        for (int i = 0; i < 200 && videoField.getAnswer().isEmpty(); i++) {
            idle(1);
        }
        assertEquals(8, new File(videoField.getAnswer()).length());
    }

    /** Task 100 from the task list, then its activity at this position ("Shelf check", "Customer signature"). */
    private ActivityFields openActivity(int position) throws Exception {
        ActivityTasks tasks = backend.openTaskList();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) tasks.findViewById(R.id.recyclerViewTasks)).getChildAt(1).performClick();
        ActivityActivities activities = SignedInBackend.next(ActivityActivities.class);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(position).performClick();
        return SignedInBackend.next(ActivityFields.class);
    }

    @Test
    public void theSignatureFormShowsTheAgentsNameAndTheCitiesThatPassTheListFilter() throws Exception {
        ActivityFields fields = openActivity(1);

        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        List<String> signedBy = new ArrayList<>();
        for (int i = 0; i < components.getChildCount(); i++) {
            View component = components.getChildAt(i);
            android.widget.TextView title = component.findViewById(R.id.ttcomponent_title);
            if (title != null && "Signed by".contentEquals(title.getText())) {
                signedBy.add(((EditText) component.findViewById(R.id.ttTextBoxEditTextNew)).getText().toString());
            }
        }
        assertEquals(List.of("Ana Souza"), signedBy);
        List<String> cities = new ArrayList<>();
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

        SignedInBackend.dialogWith("A shelf holds at most 99 items");
        assertEquals(0, new ActivityHistoricalReadyToBeSentService(fields).retrieveAll().getQueryResult().size());

    }
}
