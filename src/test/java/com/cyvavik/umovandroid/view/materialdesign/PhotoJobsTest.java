/*
 * Robolectric tests that sign in against a local backend replacement, open the "Shelf check" form
 * of task 100 from the task list, and take a photo in several ways: through an outside camera app
 * the test answers itself, the in-app camera with its confirm screen, the photo editor, the crop
 * screen and the overlay camera. Each test shapes the backend's data through openShelfCheck's
 * callback, which SyncedBackend applies before its login and first sync, so the form arrives
 * already changed. Screens started for a result are found by polling startedForResult, and their
 * answers are handed back with receiveResult. The photo field's answer is read from
 * TaskExecutionManager's current components. The form is then saved, the sync dialog confirmed,
 * and awaitMedia polls the backend's received MEDIA records until it finds task 100.
 */
package com.cyvavik.umovandroid.view.materialdesign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.fail;
import static org.junit.Assert.assertTrue;
import static com.cyvavik.umovandroid.view.materialdesign.SyncedBackend.idle;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.service.ActivityHistoricalReadyToBeSentService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.view.ActivityActivities;
import com.cyvavik.umovandroid.view.ActivityCamera;
import com.cyvavik.umovandroid.view.ActivityCameraOverlay;
import com.cyvavik.umovandroid.view.ActivityConfirmPhoto;
import com.cyvavik.umovandroid.view.ActivityPhotoHistoricalListNew;
import com.cyvavik.umovandroid.view.ActivityPrePhotoNew;
import com.cyvavik.umovandroid.view.OverlayView;
import com.cyvavik.umovandroid.view.SignedInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.Robolectric;

import com.yalantis.ucrop.UCropActivity;
import ja.burhanrashid52.photoeditor.EditImageActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.Consumer;

import server.backend.BackendData;

/** The photo jobs of a form, from the task list: the camera's photo kept, listed and sent. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class PhotoJobsTest {

    /**
     * Set by openShelfCheck and stopped in tearDown. Stopping it also clears the app's statics, so
     * the next test starts from nothing.
     */
    private SyncedBackend backend;
    /** The photo field's allowCropImage (column 34). */
    private String allowCrop = "0";

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The next screen this one started for a result (the form, itself started so, skipped). */
    private static ShadowActivity.IntentForResult startedForResult(Activity screen) throws Exception {
        // Polls up to 200 rounds of idle(1), about 4 s in sleeps alone, because the start can come
        // from background work some time after the click.
        for (int i = 0; i < 200; i++) {
            idle(1);
            // getNextStartedActivityForResult takes each start off the queue, so a skipped form
            // start is not seen again on the next round.
            ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
            // A start with no component is an implicit intent, such as the camera app's
            // ACTION_IMAGE_CAPTURE, and is returned. An explicit start of ActivityFields is passed
            // over.
            if (started != null && (started.intent.getComponent() == null
                    || !started.intent.getComponent().getClassName().equals(ActivityFields.class.getName()))) return started;
        }
        // Reached only when all 200 rounds gave nothing or only form starts.
        throw new AssertionError("no screen started for a result");
    }

    /** The camera app asked by this screen writes a photo where it was asked to and answers OK. */
    private static void answerCamera(Activity screen, File photo) throws Exception {
        // Precondition: the screen has already been tapped to ask for a photo.
        ShadowActivity.IntentForResult camera = startedForResult(screen);
        // the camera's start may come a moment after the tap: an earlier screen's start (the pre-photo screen), taken first, is passed over
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.intent.getAction())) camera = startedForResult(screen);
        // No camera app runs here, so the test writes the file itself. mkdirs creates the parent
        // folder when it is missing.
        photo.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real, decodable 64x48 JPEG at quality 90. Its non-square size is what the crop and
            // overlay checks measure against.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult pairs the answer with the request through the intent that started it. The
        // answer itself is an empty Intent.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
    }

    /** Waits for the backend to receive a photo of task 100. */
    private void awaitMedia() throws Exception {
        // Up to 1500 rounds, at least 30 s of sleeps, since the upload runs in the background
        // after the sync is confirmed.
        for (int i = 0; i < 1500; i++) {
            // Records are pipe-joined strings, so "|100|" matches 100 only as a whole inner
            // column, not as part of a longer number.
            if (backend.server.data().records("received:MEDIA").stream().anyMatch(m -> m.contains("|100|"))) return;
            idle(1);
        }
        // The message lists everything the backend did receive, to show what came instead.
        fail("no photo received; backend got " + backend.server.data().received());
    }

    /** "Shelf check" of task 100, its two fields answered, on a device with a camera app; the backend's data changed first. */
    private ActivityFields openShelfCheck(Consumer<BackendData> records) throws Exception {
        // the device's external storage holds the app's external files, as a phone's does
        ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory("").toPath());
        // The callback edits the backend's data before the login and first sync, so the app
        // downloads the changed records.
        backend = new SyncedBackend(records);
        // Camera permission is granted up front, so the app finds it already held when the photo
        // is asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A resolver entry for ACTION_IMAGE_CAPTURE makes the device appear to have a camera app.
        // Without it, the implicit intent would resolve to nothing.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "camera.app";
        camera.activityInfo.name = "camera.app.Camera";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        // openTask clicks the card at row index 1 of the task list.
        ActivityActivities activities = backend.openTask(1);
        ((RecyclerView) activities.findViewById(R.id.recyclerViewActiviesLR)).getChildAt(0).performClick();
        // The form screen that the activity's click starts.
        ActivityFields fields = SignedInBackend.next(ActivityFields.class);
        // Children 0 and 1 are the form's two text fields. The photo field that
        // openFormWithPhotoField adds comes third, which is why keptPhoto reads component 2.
        ViewGroup components = fields.findViewById(R.id.activity_fields_components);
        ((EditText) components.getChildAt(0).findViewById(R.id.ttTextBoxEditTextNew)).setText("12");
        ((EditText) components.getChildAt(1).findViewById(R.id.ttTextBoxEditTextNew)).setText("Top shelf empty");
        // Returned with both text fields filled, so a later save has the answers it needs.
        return fields;
    }

    /** The same with a photo field, 76, after the two fields (edited in the photo editor: hasEditPhoto 1), and these feature toggles on. */
    private ActivityFields openFormWithPhotoField(String hasEditPhoto, String... features) throws Exception {
        return openShelfCheck(data -> {
            // split with -1 keeps trailing empty columns, so indexes up to 47 exist after the
            // join. The first CAMPO record is copied with its columns overwritten and added as a
            // further record.
            String[] field = data.records("CAMPO").get(0).split("\\|", -1);
            field[0] = "76"; field[1] = "Shelf photo"; field[2] = "I"; field[7] = "3"; field[34] = allowCrop; field[47] = hasEditPhoto;
            data.addRecord("CAMPO", String.join("|", field));
            // Each feature code goes in as its own FUNCIONALIDADE record, followed by a 0 column.
            for (String feature : features) data.addRecord("FUNCIONALIDADE", feature + "|0");
        });
    }

    @Test
    public void theActivitysPhotoIsTakenListedAndSentWithTheForm() throws Exception {
        ActivityFields fields = openShelfCheck(data -> {
            // "Shelf check" asks for one photo
            String[] activity = data.records("ATIVIDADE").get(0).split("\\|", -1);
            // Columns 9, 10 and 11 of a copy of the first ATIVIDADE record are set to 1.
            activity[9] = "1"; activity[10] = "1"; activity[11] = "1";
            data.addRecord("ATIVIDADE", String.join("|", activity));
        });
        // For this activity, saving leads to the pre-photo screen rather than straight to the sync
        // dialog.
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();

        ActivityPrePhotoNew prePhoto = SignedInBackend.next(ActivityPrePhotoNew.class);
        prePhoto.findViewById(R.id.capturePhoto).performClick();
        // The pre-photo screen's request names imageTmp.jpg in its Pictures external files folder,
        // and the test writes the photo there.
        answerCamera(prePhoto, new File(prePhoto.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageTmp.jpg"));

        ActivityPhotoHistoricalListNew list = SignedInBackend.next(ActivityPhotoHistoricalListNew.class);
        // One row: the single photo just taken.
        assertEquals(1, ((ListView) list.findViewById(R.id.activity_photo_historical_list_new_list)).getAdapter().getCount());
        shadowOf(list).clickMenuItem(R.id.menu_activity_photo_historical_list_new_finalize_activity);
        // queued with the form; the app offers to send it, and the sync uploads the photo
        AlertDialog dialog = (AlertDialog) SignedInBackend.dialogWith(LanguageService.getValue(list, "general.confirmSync"));
        // Before the dialog is answered, exactly one activity historical is already queued to be
        // sent.
        assertEquals(1, new ActivityHistoricalReadyToBeSentService(list).retrieveAll().getQueryResult().size());
        // Only the positive button starts the sync, and that sync's upload is what awaitMedia
        // waits for.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitMedia();
    }

    /** The photo field's answer (the picture kept), once there is one. */
    private static String keptPhoto() throws Exception {
        // Index 2 is the photo field, placed after the form's two text fields.
        TTComponent photo = TaskExecutionManager.getInstance().getCurrentComponents().get(2);
        // The answer stays empty until the app has stored the picture. After 200 rounds it is
        // returned as it is, even if still empty.
        for (int i = 0; i < 200 && photo.getAnswer().isEmpty(); i++) idle(1);
        return photo.getAnswer();
    }

    /** The size of the photo field's picture kept. */
    private static BitmapFactory.Options kept() throws Exception {
        BitmapFactory.Options size = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decodeFile fills only outWidth and outHeight and builds no
        // bitmap, so its return value is ignored.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(keptPhoto(), size);
        return size;
    }

    /** The photo field's answer is the photo kept; the form saved and sent when the app offers to; the photo reaches the backend. */
    private void saveAndSend(ActivityFields fields) throws Exception {
        String photo = keptPhoto();
        // File.length gives 0 for a missing file, so this checks that the file exists and has
        // content. The path serves as the failure message.
        assertTrue(photo, new File(photo).length() > 0);
        fields.findViewById(R.id.activityFieldsMDSaveButton).performClick();
        AlertDialog dialog = (AlertDialog) SignedInBackend.dialogWith(LanguageService.getValue(fields, "general.confirmSync"));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        awaitMedia();
    }

    @Test
    public void thePhotoOfAPhotoFieldIsItsAnswerAndIsSent() throws Exception {
        // "0" turns the photo editor off, and no feature toggles are added.
        ActivityFields fields = openFormWithPhotoField("0");
        fields.findViewById(R.id.ttImage).performClick();
        answerCamera(fields, new File(fields.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageTmp.jpg"));
        saveAndSend(fields);
    }

    @Test
    public void theInAppCameraTakesTheFieldsPhotoAfterItIsConfirmed() throws Exception {
        // Feature 1035 is on. The click then asks for ActivityCamera, as asserted below, instead
        // of an outside camera app.
        ActivityFields fields = openFormWithPhotoField("0", "1035");
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Robolectric's camera needs a registered camera, here id 0 facing back, for the in-app
        // camera to find one.
        ShadowCamera.addCameraInfo(0, back);
        fields.findViewById(R.id.ttImage).performClick();
        ShadowActivity.IntentForResult asked = startedForResult(fields);
        assertEquals(ActivityCamera.class.getName(), asked.intent.getComponent().getClassName());
        // Robolectric does not start the asked screen itself. The test builds it from the asked
        // intent, so the screen sees the same extras.
        ActivityCamera camera = Robolectric.buildActivity(ActivityCamera.class, asked.intent).setup().get();
        camera.findViewById(R.id.activity_camera_take_picture_button).performClick();
        // the photo taken is shown for confirmation, and the camera answers the form with it
        ShadowActivity.IntentForResult confirm = startedForResult(camera);
        ActivityConfirmPhoto confirmation = Robolectric.buildActivity(ActivityConfirmPhoto.class, confirm.intent).setup().get();
        confirmation.findViewById(R.id.activity_confirm_photo_confirm_button).performClick();
        // The confirmation's answer is given to the camera first. The camera finishes on that
        // answer, as asserted, so its own result is read only after it.
        shadowOf(camera).receiveResult(confirm.intent, shadowOf(confirmation).getResultCode(), shadowOf(confirmation).getResultIntent());
        assertTrue(camera.isFinishing());
        shadowOf(fields).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        saveAndSend(fields);
    }

    @Test
    public void aFieldsPhotoOpensInThePhotoEditorAndStaysItsAnswerOnceConfirmed() throws Exception {
        // "1" turns on hasEditPhoto, so a photo taken is sent on to the editor.
        ActivityFields fields = openFormWithPhotoField("1");
        fields.findViewById(R.id.ttImage).performClick();
        answerCamera(fields, new File(fields.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageTmp.jpg"));
        // The answer is already set before editing, and the editor must be given that same path.
        String photo = TaskExecutionManager.getInstance().getCurrentComponents().get(2).getAnswer();
        ShadowActivity.IntentForResult editor = startedForResult(fields);
        assertEquals(photo, editor.intent.getStringExtra(EditImageActivity.EXTRA_PATH));
        EditImageActivity editing = Robolectric.buildActivity(EditImageActivity.class, editor.intent).setup().get();
        editing.confirm();
        shadowOf(fields).receiveResult(editor.intent, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        // Five rounds let the form handle the editor's result before its further starts are
        // checked.
        idle(5);
        // the editor is not opened again on a photo taken anew
        for (ShadowActivity.IntentForResult next; (next = shadowOf(fields).getNextStartedActivityForResult()) != null; ) {
            assertNotEquals(EditImageActivity.class.getName(), next.intent.getComponent().getClassName());
        }
        // The answer is still the path the editor was given.
        assertEquals(photo, TaskExecutionManager.getInstance().getCurrentComponents().get(2).getAnswer());
        saveAndSend(fields);
    }

    @Test
    public void aCropFieldsPhotoOpensTheCropScreen() throws Exception {
        // The field is read inside openFormWithPhotoField's callback, so it must be set before
        // that call. JUnit makes a new instance for each test, so the other tests keep "0".
        allowCrop = "1";
        ActivityFields fields = openFormWithPhotoField("0");
        fields.findViewById(R.id.ttImage).performClick();
        answerCamera(fields, new File(fields.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "imageTmp.jpg"));
        ShadowActivity.IntentForResult crop = startedForResult(fields);
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        UCropActivity cropping = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The crop screen is built but not driven, and its result, as it stands, is handed to the
        // form.
        shadowOf(fields).receiveResult(crop.intent, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());
        // the camera's 64x48 picture is kept cropped square (the crop screen opens at 1:1)
        BitmapFactory.Options kept = kept();
        // The source is 64x48, so equal sides show that the crop was applied.
        assertEquals(kept.outHeight, kept.outWidth);
    }

    @Test
    public void theOverlayCamerasPictureIsKeptCroppedToTheOverlayAndSent() throws Exception {
        allowCrop = "1";
        // Feature 1161 is on, with crop allowed. The request is then driven as
        // ActivityCameraOverlay.
        ActivityFields fields = openFormWithPhotoField("0", "1161");
        fields.findViewById(R.id.ttImage).performClick();
        ShadowActivity.IntentForResult asked = startedForResult(fields);
        ActivityCameraOverlay camera = Robolectric.buildActivity(ActivityCameraOverlay.class, asked.intent).setup().get();
        camera.findViewById(R.id.btnCapture).performClick();
        // Capture works in the background. The loop waits up to 200 rounds for the overlay camera
        // to finish with its result.
        for (int i = 0; i < 200 && !camera.isFinishing(); i++) idle(1);
        shadowOf(fields).receiveResult(asked.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
        // the form keeps the captured picture cut to the overlay's frame
        BitmapFactory.Options kept = kept();
        // The kept picture's width over height must be within 0.05 of the overlay's ratio; for
        // example, a ratio of 1.5 accepts 1.45 to 1.55. The float cast avoids integer division,
        // which would give 1 for 64/48.
        assertEquals(((OverlayView) camera.findViewById(R.id.overlayView)).getAspectRatio(), kept.outWidth / (float) kept.outHeight, 0.05f);
        saveAndSend(fields);
    }
}
