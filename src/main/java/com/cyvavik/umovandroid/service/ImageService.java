/*
 * Stores captured, picked or edited field images as JPEG files in a shared images directory in
 * app-private storage, and opens the external photo editor and crop screens for fields.
 * createDirectory must run first, because every generated path and deleteAllImageFiles read the
 * static imagesDirectory it sets. setImageAsFieldAnswer is the main path: it gets image bytes
 * according to the component's last selected image option, writes them through
 * saveSectionFieldImage and saveImage, then stores the file path as the component's answer and
 * notifies the fields pages manager. The two gallery methods work as a pair: one records the
 * newest media id before a capture, and the other later deletes the newest media above that id.
 */
package com.cyvavik.umovandroid.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTImage;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.BaseEntity;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.yalantis.ucrop.UCrop;

import ja.burhanrashid52.photoeditor.EditImageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageService {

    /**
     * Set only by createDirectory and shared by all instances; until that call it is null, and
     * every path builder and deleteAllImageFiles depend on it.
     */
    public static File imagesDirectory;

    public final Context context;
    public final FeatureToggle featureToggle;
    public final UMovUtils uMovUtils;

    /**
     * The feature toggle is read once here and cached for the instance. pictureCapturedByScanApp
     * is the exception, since it fetches a fresh toggle on each call.
     */
    public ImageService(Context context) {
        this.context = context;
        featureToggle = new FeatureToggleService(context).getFeatureToggle();
        uMovUtils = new UMovUtils(context);
    }

    /**
     * Builds <images dir>/<activityId>_<orderIndex>_<millis>.jpg, so activity 42 with order 3 at
     * millis 1000 gives .../42_3_1000.jpg. The timestamp keeps repeated saves for the same task on
     * distinct names, which matters because saveImage rejects existing files.
     */
    private String getActivityTaskImageFileNameWithPath(long activityId, int orderIndex) {
        return (
            imagesDirectory.getAbsolutePath() +
            File.separator +
            String.valueOf(activityId) +
            "_" +
            orderIndex +
            "_" +
            System.currentTimeMillis() +
            ".jpg"
        );
    }

    /**
     * Evaluates the component's value expression against the current task execution.
     * setImageAsFieldAnswer passes the result to the media service as the text to draw over the
     * image.
     */
    private String getTextToDrawOverImage(TTComponent component) {

        return ExpressionsController.getInstance(context).getValueFromValueExpressionByComponent(
                    component,
                    TaskExecutionManager.getInstance()
            );

    }

    /**
     * Passed to the editor as MUST_CROP_DRAW_FIELD; cropping can be turned off for draw fields
     * through the feature toggle.
     */
    private boolean mustCropDrawField(int fieldInputMethod, FeatureToggle featureToggle) {
        // input method 3 is the draw field
        return (
                fieldInputMethod == 3 &&
                        !featureToggle.isDisableCropFromDrawField()
        );
    }

    /**
     * True only when the field allows cropping and the scan-app cropper toggle is on.
     */
    private boolean pictureCapturedByScanApp(Field sectionField) {

        return (
                sectionField.isAllowCropImage()
                        &&
                        new FeatureToggleService(context).getFeatureToggle().isEnableScanAppAsImageCropper()
        );

    }

    /**
     * Uses an empty title; setImageAsFieldAnswer calls this for both read failures and write
     * failures.
     */
    private void showErrorMessage(Activity activity, String message) {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(
                activity,
                "",
                message,null
                , false,
                null
        );
    }


    /**
     * Any exception is only printed, so afterwards imagesDirectory may still be null or may point
     * to a directory that was not created. mkdir creates only the last level, directly under the
     * app files directory.
     */
    public static void createDirectory(Context context) {
        try {
            imagesDirectory = new File(context.getFilesDir().getAbsolutePath() + File.separator + "images");
            if (!imagesDirectory.exists()) imagesDirectory.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Never overwrites: an existing file at the path makes the result unsuccessful.
     */
    public WriteFileResult saveImage(byte[] image, String fileNameWithPath) {
        return saveImage(image, fileNameWithPath, false);
    }

    /**
     * Returns success together with the path, or failure together with a message. With
     * overrideDirectionsFile set, an existing file is truncated and rewritten instead of being
     * rejected.
     */
    public WriteFileResult saveImage(byte[] image, String fileNameWithPath, boolean overrideDirectionsFile){

        WriteFileResult writeFileResult = new WriteFileResult();

        File directoryFile = new File(fileNameWithPath);

        boolean fileAlreadyExist = directoryFile.exists();

        // An existing file without override fails early with the localized save error, and the
        // file is left untouched.
        if (fileAlreadyExist && !overrideDirectionsFile){
            writeFileResult.setSuccess(false);
            writeFileResult.setMessage(context.getResources().getString(R.string.fileSaveError));
            return writeFileResult;
        }

        FileOutputStream fos = null;

        try {

            // createNewFile returns false if the file already exists. With override the write
            // still goes ahead; without override the code falls into the error branch, for example
            // when the file appeared after the exists check.
            boolean directionFileCreated = directoryFile.createNewFile();

            if (directionFileCreated || overrideDirectionsFile) {

                fos = new FileOutputStream(directoryFile);
                fos.write(image);
                fos.flush();
                writeFileResult.setSuccess(true);
                writeFileResult.setFileNameWithPath(fileNameWithPath);

            } else {

                writeFileResult.setSuccess(false);
                writeFileResult.setMessage(context.getResources().getString(R.string.fileSaveError));

            }

        } catch (Exception e) {

            // Any I/O or security failure becomes an unsuccessful result that carries the
            // exception's message, which can be null.
            writeFileResult.setSuccess(false);
            writeFileResult.setMessage(e.getMessage());

        } finally {

            // The stream is closed on both success and failure. A close error is only printed and
            // does not change the result already set.
            if (fos != null) {
                try {
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        return writeFileResult;


    }

    public WriteFileResult saveActivityTaskImage(byte[] image, long activityId, int orderIndex) {
        return saveImage(image, getActivityTaskImageFileNameWithPath(activityId, orderIndex));
    }

    public WriteFileResult saveSectionFieldImage(byte[] image, long sectionFieldId) {
        return saveImage(image, getSectionFieldImageFileNameWithPath(sectionFieldId));
    }

    /**
     * Builds <historicalId>_<sectionId>_<itemId>_<fieldId>_<millis>.jpg, for example
     * 7_2_15_99_1000.jpg. If any of the three current entities is null, it falls back to
     * <fieldId>_<millis>.jpg, for example 99_1000.jpg.
     */
    public String getSectionFieldImageFileNameWithPath(long sectionFieldId) {


        BaseEntity currentActivityHistorical = TaskExecutionManager
                                                    .getInstance()
                                                    .getCurrentActivityHistorical();

        BaseEntity currentSection = TaskExecutionManager
                                        .getInstance()
                                        .getCurrentSection();

        BaseEntity currentItem = TaskExecutionManager
                                    .getInstance()
                                    .getCurrentItem();

        if (
                currentActivityHistorical == null
                    || currentSection == null
                    || currentItem == null
        ) {
            return imagesDirectory.getAbsolutePath() +
                    File.separator +
                    String.valueOf(sectionFieldId) +
                    '_' +
                    System.currentTimeMillis() +
                    ".jpg";
        } else {

            return
                    imagesDirectory.getAbsolutePath() +
                            File.separator +
                            String.valueOf(currentActivityHistorical.getId()) +
                            '_' +
                            currentSection.getId() +
                            '_' +
                            currentItem.getId() +
                            '_' +
                            sectionFieldId +
                            '_' +
                            System.currentTimeMillis() +
                            ".jpg";
        }
    }

    /**
     * Does nothing unless mustDeleteMediaFromGalleryAfterPhotoTaken allows it. It reads gallery
     * image ids in descending order and stores the highest one as an extra on the activity's
     * intent. That extra serves as the lastMediaId baseline for deletePhotoTakenFromMediaGallery.
     */
    public void setLastMediaIdFromMediaGalleryOnFieldsScreen(
        Activity activity,
        boolean allowCropThroughOtherApplication) {

        if (mustDeleteMediaFromGalleryAfterPhotoTaken(allowCropThroughOtherApplication)){

            Cursor mediaCursor = null;

            try {
                String[] projection = new String[]{MediaStore.Images.ImageColumns._ID};


                mediaCursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        null,
                        null,
                        MediaStore.Images.ImageColumns._ID + " DESC");

                // An empty or missing gallery result leaves the extra unset.
                if (mediaCursor != null && mediaCursor.getCount() > 0 && mediaCursor.moveToFirst()) {

                    int _id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                    activity.getIntent().putExtra("com.cyvavik.umovandroid.view.ActivityFieldsMD.lastMediaIdFromMediaGallery",_id);
                }
            } catch (Exception e) {
                // Failures are reported to Crashlytics and then swallowed, so the capture flow
                // carries on.
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            } finally {
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
            }
        }
    }

    /**
     * Uses the same guard as the recording method. It queries the ids greater than lastMediaId in
     * descending order and deletes only the first one. For example, with lastMediaId 120 and new
     * ids 121 and 122, only 122 is removed.
     */
    public void deletePhotoTakenFromMediaGallery(int lastMediaId, ContentResolver cr, boolean allowCropThroughOtherApplication){

        if (mustDeleteMediaFromGalleryAfterPhotoTaken(allowCropThroughOtherApplication)){

            Cursor mediaCursor = null;

            try {

                String [] projection = new String[] {MediaStore.Images.ImageColumns._ID};
                String [] selectionArgs = new String [] {Integer.toString(lastMediaId)};

                mediaCursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        projection,
                        MediaStore.Images.ImageColumns._ID + ">?",selectionArgs,
                        MediaStore.Images.ImageColumns._ID + " DESC");

                if (mediaCursor != null && mediaCursor.getCount() > 0 && mediaCursor.moveToFirst()) {

                    int _id = mediaCursor.getInt(mediaCursor.getColumnIndex(MediaStore.Images.ImageColumns._ID));

                    // Deletes by exact id match through the resolver passed in.
                    cr.delete(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            MediaStore.Images.ImageColumns._ID +"=?",
                            new String[]{Long.toString(_id)}
                    );

                }
            } catch (Exception e) {
                FirebaseCrashlytics.getInstance().recordException(e);
                e.printStackTrace();
            } finally {
                if (mediaCursor != null) {
                    mediaCursor.close();
                }
            }
        }

    }

    /**
     * Both the delete-after-photo toggle and the caller's cropping flag must be true.
     */
    private boolean mustDeleteMediaFromGalleryAfterPhotoTaken(boolean allowCropThroughOtherApplication) {
        return (
                featureToggle.isEnableDeleteMediaFromMediaGalleryAfterPhotoTaken()
                        &&
                        allowCropThroughOtherApplication
        );
    }

    public boolean isDrawOrSignatureField(int fieldInputMethod) {
        // input methods 3 (draw) and 6 (signature)
        return (fieldInputMethod == 3 || fieldInputMethod == 6);
    }

    /**
     * Sends the answer path and the field-dependent flags to the editor. The result comes back to
     * the activity with the field's order index as the request code. The component must be a
     * TTImage, because it is cast to one to read the already-drawn flag.
     */
    public void showPhotoEditor (Activity activity, TTComponent component) {



            Intent intent = new Intent(activity, EditImageActivity.class);

            intent.putExtra("PATH_IMAGE_FOR_EDIT", component.getAnswer());

            intent.putExtra("IS_HAS_EDIT_PHOTO",component.getSectionField().isHasEditPhoto());

            int inputMethod = component.getSectionField().getInputMethod();

            intent.putExtra("MUST_OPEN_ON_LANDSCAPE_MODE",uMovUtils.mustOpenSignatureOrDrawFieldOnLandscapeMode(inputMethod));

            intent.putExtra("MUST_CROP_DRAW_FIELD",mustCropDrawField(component.getSectionField().getInputMethod(),featureToggle));

            intent.putExtra("IS_DRAW_OR_SIGNATURE_FIELD",isDrawOrSignatureField(component.getSectionField().getInputMethod()));

            intent.putExtra("ALREADY_HAVE_SOMETHING_DRAWN",((TTImage)component).isAlreadyHaveSomethingDrawn());

            activity.startActivityForResult(intent, component.getSectionField().getOrderIndex());


    }

    /**
     * Re-encodes the answer image as a quality-100 JPEG into the shared temp file and recycles the
     * bitmap. It then opens the crop screen with both files as URIs from the utils helper, with
     * free-style cropping, a 1:1 ratio, a localized title and the theme's primary toolbar color.
     */
    public void showCropEditor (Activity activity, TTComponent component) {

            File file = new File(component.getAnswer());

            File tempFile = getCropImageTempFile();

            Bitmap bitmap    = BitmapFactory.decodeFile(file.getAbsolutePath());

            try (FileOutputStream tempFileOutputStream = new FileOutputStream(tempFile)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG,100, tempFileOutputStream);
            } catch (IOException e) {
                // An I/O error while writing the temp file is rethrown unchecked, which stops the
                // crop flow before the screen opens.
                throw new RuntimeException(e);
            }

            // Recycled right after compressing, because from here on only the temp file is used.
            uMovUtils.recycleBitmapAndCallAsyncSystemGC(bitmap);

            Uri destinationUri = uMovUtils.getUriForFile(activity, tempFile);
            Uri sourceUri = uMovUtils.getUriForFile(activity, file);

            UCrop.Options options = new UCrop.Options();

            options.setFreeStyleCropEnabled(true);

            options.setToolbarTitle(activity.getString(R.string.cutImage));

            CustomThemeService customThemeService = new CustomThemeService(activity);

            options.setToolbarColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());

            UCrop uCrop = UCrop
                    .of(destinationUri, sourceUri)
                    .withAspectRatio(1, 1);

            uCrop.withOptions(options);

            uCrop.start(activity);



    }

    /**
     * Fixed file name under the app's external pictures directory, so every crop reuses and
     * overwrites the same file.
     */
    public File getCropImageTempFile() {
        return new File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) +
                        "/preCropImageTempFile.jpg"
        );
    }

    /**
     * Option 0 reads a camera result and option 1 reads a gallery pick, both through the media
     * historical service; any other option takes the given bytes unchanged. After a successful
     * read, the bytes are saved as a new section field file. Fields without photo editing also get
     * a public backup that is shown in the gallery. The saved path becomes the answer, and a
     * failed read or save shows the result's message instead.
     */
    public void setImageAsFieldAnswer(
            Activity  activity,
            TTImage ticketComponentImage,
            Intent resultIntent,
            byte[] data,
            Uri imageUri,
            ContentResolver contentResolver
    ) {

        ReadBytesResult readBytesResult;


        switch (ticketComponentImage.getLastSelectedImageOption()) {

            // photo taken with the camera
            case 0:
                // Passes the evaluated overlay text and the scan-app flag along with the result
                // intent.
                readBytesResult = new MediaHistoricalService(activity).onPhotoTaken(
                    resultIntent,
                    getTextToDrawOverImage(ticketComponentImage),
                        pictureCapturedByScanApp(
                            ticketComponentImage.getSectionField()),
                        contentResolver
                );

                break;

            // image picked from the gallery
            case 1:
                readBytesResult = new MediaHistoricalService(activity).onImagePickedFromGallery(
                    activity,
                    imageUri,
                    getTextToDrawOverImage(ticketComponentImage)
                );
                break;


            default:
                readBytesResult = new ReadBytesResult();
                readBytesResult.setSuccess(true);
                readBytesResult.setData(data);

        }

        if (readBytesResult.isSuccess()) {

            WriteFileResult sectionFieldImageFileWriteResult = saveSectionFieldImage(
                    readBytesResult.getData(),
                    ticketComponentImage.getSectionField().getId()
            );

            if (sectionFieldImageFileWriteResult.isSuccess()) {

                if (!ticketComponentImage.getSectionField().isHasEditPhoto()) {
                    BackupPhotosInPublicDirectoryService backupPhotosInPublicDirectoryService =
                            new BackupPhotosInPublicDirectoryService(context);

                    backupPhotosInPublicDirectoryService.doBackupPictureAndShowOnGallery(
                            sectionFieldImageFileWriteResult.getFileNameWithPath()
                    );
                }

                // Errors while setting the answer or notifying are printed and swallowed; the file
                // already written stays on disk.
                try {
                    ticketComponentImage.setAnswer(sectionFieldImageFileWriteResult.getFileNameWithPath());

                    FieldsPagesManager.getInstance().onValueChangedByUser();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                showErrorMessage(activity, sectionFieldImageFileWriteResult.getMessage());
            }

        } else {
            showErrorMessage(activity, readBytesResult.getMessage());
        }


    }

    /**
     * Hands the shared images directory to the utils helper for deletion.
     */
    public void deleteAllImageFiles(){
        uMovUtils.deleteDirectory(imagesDirectory);
    }

}
