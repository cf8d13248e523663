/*
 * Stores and maintains media records (photos, audio, documents, videos) for activity and field
 * history, and prepares captured or picked media before it is saved. Images from the camera, the
 * gallery or a scan app pass through the same path: decode, rotate or flip by EXIF orientation,
 * draw an optional caption in the top-left corner, encode as JPEG, then check the size and
 * emptiness into a ReadBytesResult. Picked videos are compressed on a background thread or through
 * the transcoder library, and the result is posted back to the UI thread. Photo rows created here
 * and deleted here keep the shared PhotoManager counter in step, and a static list holds photo
 * records shared by every instance.
 */
package com.cyvavik.umovandroid.service;

import android.media.ExifInterface;

import com.iceteck.silicompressorr.SiliCompressor;
import com.otaliastudios.transcoder.Transcoder;
import com.otaliastudios.transcoder.TranscoderListener;
import com.otaliastudios.transcoder.TranscoderOptions;
import com.otaliastudios.transcoder.source.UriDataSource;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageDecoder;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.component.TTVideoRecorder;
import com.cyvavik.umovandroid.dao.MediaHistoricalDAO;
import com.cyvavik.umovandroid.imagegallery.MediaGallery;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.imagemanager.ImageManagerFactory;
import com.cyvavik.umovandroid.manager.PhotoManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.GeneralStatusMessageAndData;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.TaskIdChange;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.ProcessingDialog;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Objects;

public class MediaHistoricalService extends CrudService<MediaHistorical> {

    /**
     * Static, so every instance of the service reads and writes the same list through the getter,
     * setter and releasePhotosHistoricals().
     */
    public static List<MediaHistorical> photosHistoricals;

    public final MediaHistoricalDAO mediaHistoricalDAO;

    public final AudioPlayerAndRecorderService audioPlayerAndRecorderService;

    /**
     * Not final and may be null; deleteMediaFileWithoutFieldHistorical creates it on first use.
     */
    public FieldHistoricalService fieldHistoricalService;

    public final UMovUtils umovUtils;

    public final FeatureToggle featureToggle;

    public MediaHistoricalService(Context context) {
        // The DAO is handed to the CRUD base class first and then read back and cast, so both this
        // class and the base class work on the same DAO instance.
        super(new MediaHistoricalDAO(context));

        mediaHistoricalDAO = (MediaHistoricalDAO) getDAO();

        audioPlayerAndRecorderService = new AudioPlayerAndRecorderService(getContext());

        new ImageService(context);
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
        this.umovUtils = new UMovUtils(context);
    }

    /**
     * Applies each id change in list order and folds every DAO result into one running DataResult
     * through the two-argument constructor. The fold starts from an ok result with an empty
     * message, so an empty list returns that ok result unchanged.
     */
    public DataResult<MediaHistorical> changeTaskIds(List<TaskIdChange> taskIdChangeList) {
        DataResult<MediaHistorical> dataResultSum = new DataResult<>(true, "", null);
        for (TaskIdChange taskIdChange : taskIdChangeList) {
            long currentId = taskIdChange.getCurrentId();
            long newId = taskIdChange.getNewId();

            DataResult<MediaHistorical> dataResult = mediaHistoricalDAO.replaceTaskIdWithCentralId(currentId, newId);
            dataResultSum = new DataResult<>(dataResultSum, dataResult);
        }
        return dataResultSum;
    }

    /**
     * Creates the single audio record of an activity: the media number is fixed at 1 and the type
     * at 1. The file path is derived from the activity historical identifier, so records made for
     * the same identifier point at the same audio file.
     */
    public void createMediaAudioHistoricalForActivityTask(long newTaskId, long newActivityTaskId, ActivityHistorical currentActivityHistorical) {
        MediaHistorical mediaHistorical = new MediaHistorical();

        String audioFileNameWithPath = audioPlayerAndRecorderService.getAudioFileNameWithPath(currentActivityHistorical.getIdentifier());
        mediaHistorical.setFileNameWithPath(audioFileNameWithPath);
        mediaHistorical.setTaskId(newTaskId);
        mediaHistorical.setActivityId(newActivityTaskId);
        mediaHistorical.setActivityHistoricalId(currentActivityHistorical.getId());
        mediaHistorical.setMediaNumber(1);
        mediaHistorical.setIdentifier(currentActivityHistorical.getIdentifier());
        mediaHistorical.setMediaType(1);

        create(mediaHistorical);
    }

    /**
     * Records a photo taken for an activity task with media type 0 and the caller's media number,
     * which is also stored as the PhotoManager photo number.
     */
    public void createMediaImageHistoricalForActivityTask(long newTaskId, long newActivityTaskId, ActivityHistorical currentActivityHistorical,
                                                          String imagePath, int mediaNumber) {
        MediaHistorical mediaHistorical = new MediaHistorical();

        mediaHistorical.setFileNameWithPath(imagePath);
        mediaHistorical.setTaskId(newTaskId);
        mediaHistorical.setActivityId(newActivityTaskId);
        mediaHistorical.setActivityHistoricalId(currentActivityHistorical.getId());
        mediaHistorical.setMediaNumber(mediaNumber);
        mediaHistorical.setIdentifier(currentActivityHistorical.getIdentifier());
        mediaHistorical.setMediaType(0);

        // The PhotoManager counters are updated before the row is written. delete() decrements the
        // counter again for rows like this one, with type 0 and not from a media field.
        PhotoManager.getInstance(getContext()).incrementPhotoCounter();
        PhotoManager.getInstance(getContext()).incrementPhotoNumber();
        PhotoManager.getInstance(getContext()).putPhotoNumber(mediaHistorical.getMediaNumber());

        create(mediaHistorical);
    }

    /**
     * Records media answered through a section field. The media-by-field flag makes delete() leave
     * the photo counter alone, and media number -1 sets these rows apart from numbered activity
     * photos.
     */
    public GeneralStatusMessageAndData createSectionFieldMediaHistorical(TTComponent ttComponent, long taskId, long activityId, ActivityHistorical historical, String identifier) {
        GeneralStatusMessageAndData data = new GeneralStatusMessageAndData();
        MediaHistorical mediaHistorical = new MediaHistorical();
        mediaHistorical.setMediaByMediaField(true);
        mediaHistorical.setActivityId(activityId);
        mediaHistorical.setTaskId(taskId);
        mediaHistorical.setActivityHistoricalId(historical.getId());
        mediaHistorical.setMediaNumber(-1);
        mediaHistorical.setIdentifier(identifier);
        mediaHistorical.setFileNameWithPath(ttComponent.getAnswer());
        // Field type codes map to media types 0 to 3; any other code leaves the media type at
        // whatever MediaHistorical starts with.
        switch (ttComponent.getSectionField().getFieldType()) {
            case "I":
                mediaHistorical.setMediaType(0);
                break;
            case "AR":
                mediaHistorical.setMediaType(1);
                break;
            case "DC":
                mediaHistorical.setMediaType(2);
                break;
            case "VD":
                mediaHistorical.setMediaType(3);
                break;
        }
        DataResult<MediaHistorical> dataResult = create(mediaHistorical);
        data.setOk(dataResult.isOk());
        if (data.isOk()) {
            // The id is read back from the object after create, and it is returned as a string so
            // the caller can store it as the field answer.
            data.setData(String.valueOf(mediaHistorical.getId()));
        }
        return data;
    }

    public DataResult<MediaHistorical> deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(ActivityHistorical currentActivityHistorical) {
        return mediaHistoricalDAO.deleteAudioByActivityTaskOnStartCancelOrSuspendActivityTask(currentActivityHistorical);
    }

    public DataResult<MediaHistorical> deleteByActivityHistorical(ActivityHistorical activityHistorical) {
        return mediaHistoricalDAO.deleteByActivityHistoricalId(activityHistorical.getId());
    }

    public boolean deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(long activityHistoricalId) {
        return mediaHistoricalDAO.deleteByActivityHistoricalWithoutRemoveMediaFilesOnStorage(activityHistoricalId);
    }

    /**
     * Removes files from storage for media answers that have no saved field historical for the
     * current item and grouping duplicate, which leaves no orphan files behind. A null or empty
     * list does nothing.
     */
    public void deleteMediaFileWithoutFieldHistorical(List<TTComponent> listOfTTComponents, TaskExecutionManager taskExecutionManager) {
        if (listOfTTComponents != null && !listOfTTComponents.isEmpty()) {
            if (fieldHistoricalService == null) {
                fieldHistoricalService = new FieldHistoricalService(getContext());
            }
            for (TTComponent component : listOfTTComponents) {
                // Only components that are media types and have a non-empty answer (the file path)
                // are checked.
                if (!TextUtils.isEmpty(component.getAnswer()) && component.isMediaType()) {
                    FieldHistorical fieldHistorical = fieldHistoricalService.retrieveCurrentFieldHistorical(component.getSectionField().getSectionId(),
                            taskExecutionManager.getCurrentItem().getId(), component.getSectionField().getId(), taskExecutionManager.getCurrentItem().getGroupingDuplicateItemId(),
                            taskExecutionManager);
                    if (fieldHistorical == null) {
                        umovUtils.deleteFile(component.getAnswer());
                    }
                }
            }
        }
    }

    public List<MediaHistorical> getPhotosHistoricals() {
        return photosHistoricals;
    }

    public int getTotalMediasFromActivityHistorical(long activityHistoricalId) {
        return mediaHistoricalDAO.getTotalMediasFromActivityHistorical(activityHistoricalId);
    }

    /**
     * Checks every field history entry that holds a media answer: its value must parse as a media
     * record id, the record must exist, and its file must exist on disk. The first failure sets ok
     * to false, picks a message and stops the loop. An empty list, or one with no media answers,
     * returns ok with an empty message.
     */
    public GeneralStatusMessageAndData mediaHistoricalRecordAndFileCheck(List<FieldHistorical> listFieldHistorical) {
        GeneralStatusMessageAndData data = new GeneralStatusMessageAndData(true, "");

        if (listFieldHistorical.size() > 0) {
            for (FieldHistorical fieldHistorical : listFieldHistorical) {
                if (fieldHistorical.isMediaAnswer()) {
                    try {
                        MediaHistorical mediaHistorical = retrieveById(Long.parseLong(fieldHistorical.getValue()));
                        if (mediaHistorical == null) {
                            data.setOk(false);
                            // The message is the localized error, a blank line, then the
                            // description of the failing field, so the user can see which field is
                            // missing its media.
                            data.setMessage(getContext().getString(R.string.mediaHistoricalWithoutRecordError) + "\n" +
                                    "\n" + fieldHistorical.getFieldDescription());
                            break;
                        } else {
                            String fileNameFullPath = mediaHistorical.getFileNameWithPath();
                            File file = new File(fileNameFullPath);

                            if (!file.exists()) {
                                data.setOk(false);
                                data.setMessage(getContext().getString(R.string.mediaHistoricalWithoutFileError) + "\n" +
                                        "\n" + fieldHistorical.getFieldDescription());
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        data.setOk(false);
                        data.setMessage(getContext().getString(R.string.mediaHistoricalIdExceptionError) + "\n" +
                                "\n" + fieldHistorical.getFieldDescription());
                        break;
                    }
                }
            }
        }

        return data;
    }

    /**
     * Reads the picked image, applies its EXIF orientation, draws the caption, and returns the
     * JPEG bytes or an error in the result. The caption is drawn after rotation, so it always sits
     * upright in the top-left corner of the final image. Any exception becomes a failed result
     * with the exception's message.
     */
    public ReadBytesResult onImagePickedFromGallery(Activity activity, Uri selectedImageUri, String text
    ) {
        ReadBytesResult readBytesResult = new ReadBytesResult();
        try {
            MediaGallery mediaGallery = new MediaGallery(activity);

            // The big-images feature toggle is passed as the usingMediaFromGallery argument of the
            // transform.
            byte[] imageBytes = applyTransformOnImageDataFromExif(mediaGallery.getMediaFromGallery(selectedImageUri),
                    mediaGallery.getExifInterfaceOfImageFromGallery(selectedImageUri), featureToggle.isEnableLoadAndCaptureBigImages());
            imageBytes = writeTextOverImageData(text, imageBytes);

            // The size limit is checked on the final encoded bytes, caption included.
            if (umovUtils.photoExceedsSize(imageBytes.length)) {
                readBytesResult.setSuccess(false);
                readBytesResult.setMessage(getContext().getString(R.string.mediaExceedsSize));
            } else {
                verifyIfHasMediaData(imageBytes, readBytesResult);
            }
        } catch (Exception e) {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
        }
        return readBytesResult;
    }

    /**
     * Handles the camera or scan-app result. With needToScan the work goes to
     * getResultFromScanApp; otherwise the photo is read through an ImageManager picked by the
     * intent's data Uri, which may be null when the intent is null.
     */
    public ReadBytesResult onPhotoTaken(Intent intent, String text, boolean needToScan, ContentResolver contentResolver) {
        ReadBytesResult readBytesResult = new ReadBytesResult();
        Bitmap imageOriginalBitmap = null;
        ImageManager imageManager = null;
        String imagePath = null;
        byte[] imageBytes;

        try {
            if (!needToScan) {
                Uri data = null;
                if (intent != null) {
                    data = intent.getData();
                }

                ImageManagerFactory imageManagerFactory = new ImageManagerFactory(getContext());
                imageManager = imageManagerFactory.createImageManager(data);
                // With big images enabled, the original file bytes are decoded at full size.
                // Otherwise a resized bitmap is loaded, and rotation and caption are done on
                // bitmaps before a single JPEG encode.
                if (featureToggle.isEnableLoadAndCaptureBigImages()) {
                    byte[] imageBytesFromFile = imageManager.loadOriginalPhotoFile();
                    ExifInterface exifInterface = imageManager.getExifInterface();

                    imageBytes = applyTransformOnImageDataFromExif(imageBytesFromFile, exifInterface, false);
                    imageBytes = writeTextOverImageData(text, imageBytes);
                } else {
                    imageOriginalBitmap = imageManager.loadResizedImagePhotoFile();
                    ExifInterface exifInterface = imageManager.getExifInterface();

                    imageOriginalBitmap = applyTransformOnImageFromExif(imageOriginalBitmap, exifInterface);
                    imageOriginalBitmap = writeTextOverImage(text, imageOriginalBitmap);

                    imageBytes = ImageUtils.convertBitmapToJpeg(getContext(), imageOriginalBitmap);
                }

                // The path is read before the size check so that the finally block can hand it
                // back to the image manager.
                imagePath = imageManager.getImagePath();
                if (umovUtils.photoExceedsSize(imageBytes.length)) {
                    readBytesResult.setSuccess(false);
                    readBytesResult.setMessage(getContext().getString(R.string.mediaExceedsSize));
                } else {
                    verifyIfHasMediaData(imageBytes, readBytesResult);
                }
            } else {
                readBytesResult = getResultFromScanApp(intent, contentResolver);
            }
        } catch (Exception e) {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
        } finally {
            // Cleanup runs on success and failure alike: the manager gets back the path read in
            // the try, which stays null if an exception came earlier, and its temp image file is
            // deleted.
            if (imageManager != null) {
                imageManager.setImagePath(imagePath);
                imageManager.deleteTempImageFile();
            }
            // Only the resized branch sets this bitmap. It holds the last bitmap in the chain,
            // which is the one that gets recycled.
            if (imageOriginalBitmap != null) {
                umovUtils.recycleBitmapAndCallAsyncSystemGC(imageOriginalBitmap);
            }
        }
        return readBytesResult;
    }

    /**
     * Builds the matrix for the EXIF orientation tag from 1 to 8. A null ExifInterface, a missing
     * tag (read as 1) or any value outside 1 to 8 gives the identity matrix, which callers treat
     * as nothing to do.
     */
    private Matrix getMatrixFromExif(ExifInterface exif) {
        Matrix matrix = new Matrix();
        if (exif != null) {
            int orientation = exif.getAttributeInt("Orientation", 1);
            switch (orientation) {
                case 1:
                    // nada
                    break;
                case 2:
                    // flip horizontal
                    matrix.setScale(-1, 1);
                    break;
                case 3:
                    // rotate 180
                    matrix.setRotate(180);
                    break;
                case 4:
                    // flip vertical
                    matrix.setRotate(180);
                    // postScale runs after the rotation, so the image is first turned and then
                    // mirrored along x. The same order holds for cases 5 and 7.
                    matrix.postScale(-1, 1);
                    break;
                case 5:
                    // transpose, similar to rotate 90 and flip horizontal
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case 6:
                    // rotate 90
                    matrix.setRotate(90);
                    break;
                case 7:
                    // transverse, similar to rotate 270 and flip horizontal
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case 8:
                    // rotate 270
                    matrix.setRotate(-90);
                    break;
            }
        }
        return matrix;
    }

    /**
     * Decodes the bytes, rotates or flips them when the EXIF orientation needs it, and always
     * re-encodes to JPEG, so even an upright image leaves as a fresh JPEG. The bitmap held last is
     * recycled in the finally block whether encoding succeeds or throws.
     */
    public byte[] applyTransformOnImageDataFromExif(byte[] imageData, ExifInterface exif,
                                                    boolean usingMediaFromGallery) {
        Matrix matrix = getMatrixFromExif(exif);
        Bitmap bitmap = null;
        try {
            bitmap = ImageUtils.createBitmapFromBytes(getContext(), imageData, usingMediaFromGallery);
            if (!matrix.isIdentity()) {
                bitmap = applyTransformOnImageFromExif(bitmap, exif);
            }

            return ImageUtils.convertBitmapToJpeg(getContext(), bitmap);
        } finally {
            if (bitmap != null) {
                umovUtils.recycleBitmapAndCallAsyncSystemGC(bitmap);
            }
        }
    }

    /**
     * Returns the same bitmap when the orientation needs no change, so callers must not assume
     * they got a new object. Otherwise createBitmap draws a transformed copy with filtering. For
     * orientation 6 a 4000x3000 source becomes 3000x4000.
     */
    public Bitmap applyTransformOnImageFromExif(Bitmap bitmap,
                                                ExifInterface exif) {
        Matrix matrix = getMatrixFromExif(exif);
        Bitmap filpedBitmap;

        if (matrix.isIdentity()) {
            filpedBitmap = bitmap;
        } else {
            filpedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                    bitmap.getHeight(), matrix, true);
        }
        return filpedBitmap;
    }

    /**
     * A null or zero-length array becomes a failed result with the invalid-media message;
     * otherwise the bytes are stored as the successful data.
     */
    private void verifyIfHasMediaData(byte[] bytes, ReadBytesResult readBytesResult) {
        if (bytes != null && bytes.length > 0) {
            readBytesResult.setSuccess(true);
            readBytesResult.setData(bytes);
        } else {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(getContext().getResources().getString(R.string.invalidMediaByteArray));
        }
    }

    /**
     * The feature toggle picks the compressor. Both paths receive the same dialog, which is set to
     * the loading-and-compressing mode.
     */
    public void onVideoPickedFromGallery(Activity activity, Uri videoPathUri, final TTVideoRecorder ttVideoRecorder) {
        ProcessingDialog processingDialog = new ProcessingDialog(activity);
        processingDialog.setMode(ProcessingDialog.MODE_LOADING_AND_COMPRESSING_VIDEO);
        if (featureToggle.isEnableTranscoderAsVideoCompressor()) {
            compressVideoWithTranscoder(activity, videoPathUri, ttVideoRecorder, processingDialog);
        } else {
            compressVideoWithSiliCompressor(activity, videoPathUri, ttVideoRecorder, processingDialog);
        }
    }

    private void compressVideoWithSiliCompressor(final Activity activity, final Uri videoPathUri, final TTVideoRecorder ttVideoRecorder,
                                                 final ProcessingDialog dialog) {
        // Compression runs on a new thread because compressVideo blocks until the output file is
        // written. Every dialog and message call is posted back through runOnUiThread.
        final Thread videoCompressor = new Thread(() -> {
            activity.runOnUiThread(() -> showProcessingDialog(dialog));
            String videosDirectoryPath = null;
            try {
                VideoService videoService = new VideoService(getContext());
                videosDirectoryPath = videoService.getVideosDirectoryPath();
                String finalVideoPathUri = SiliCompressor.with(getContext()).compressVideo(videoPathUri, videosDirectoryPath);

                File videoCompressed = new File(finalVideoPathUri);

                // An output over the size limit is deleted from storage before the user is told,
                // so no oversized file is left behind.
                if (umovUtils.videoExceedsSize(videoCompressed.length())) {
                    videoCompressed.delete();
                    activity.runOnUiThread(() -> showVideoTooLargeMessage(this, dialog, activity));
                } else {
                    // Only a compressed file within the size limit reaches the recorder as its
                    // answer.
                    activity.runOnUiThread(() -> onVideoCompressed(dialog, ttVideoRecorder, videoCompressed));
                }
            } catch (Exception e) {
                activity.runOnUiThread(() -> showVideoCompressionError(dialog, activity, e));
            }
        });
        videoCompressor.start();
    }

    /**
     * Static and fed the service explicitly so it can be called from the worker thread's posted
     * lambda. It dismisses the dialog before the message is shown.
     */
    private static void showVideoTooLargeMessage(MediaHistoricalService service, ProcessingDialog processingDialog, Activity activity) {
        processingDialog.dismiss();
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity,
                "", service.getContext().getString(R.string.mediaExceedsSize), null, false, null);
    }

    /**
     * Closes the processing dialog and shows the exception's message in a simple dialog.
     */
    public static void showVideoCompressionError(ProcessingDialog processingDialog, Activity activity, Exception e) {
        processingDialog.dismiss();
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity,
                "", e.getMessage(), null, false, null);
    }

    private static void showProcessingDialog(ProcessingDialog processingDialog) {
        processingDialog.show();
    }

    /**
     * Sets the compressed file's absolute path as the recorder's answer and then tells the page
     * manager that a value changed. Any failure there is only printed, after the dialog has
     * already been dismissed.
     */
    public static void onVideoCompressed(ProcessingDialog processingDialog, TTVideoRecorder ttVideoRecorder, File videoCompressed) {
        processingDialog.dismiss();

        try {
            ttVideoRecorder.setAnswer(videoCompressed.getAbsolutePath());
            FieldsPagesManager.getInstance().onValueChangedByUser();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The output path comes from the recorder's section field id. The transcode is started only
     * when createNewFile reports that it created the file, so if a file already exists at that
     * path the method returns without transcoding and without any message.
     */
    private void compressVideoWithTranscoder(final Activity activity, final Uri videoPathUri, final TTVideoRecorder ttVideoRecorder,
                                             final ProcessingDialog processingDialog) {
        try {
            VideoService videoService = new VideoService(getContext());
            String videoFileNameWithPath = videoService.getVideoFileNameWithPath(ttVideoRecorder.getSectionField().getId()
            );
            File videoCompressed = new File(videoFileNameWithPath);
            if (videoCompressed.createNewFile()) {
                TranscoderOptions.Builder videoTranscoderJob = Transcoder.into(videoFileNameWithPath);
                UriDataSource videoDataSource = new UriDataSource(getContext(), videoPathUri);
                // the same source feeds both the audio and the video tracks
                videoTranscoderJob.addAudioDataSource(videoDataSource);
                videoTranscoderJob.addVideoDataSource(videoDataSource);
                videoTranscoderJob.setListener(new TranscoderListener() {
                    @Override
                    public void onTranscodeProgress(double progress) {
                    }

                    @Override
                    public void onTranscodeCompleted(int successCode) {
                    }

                    @Override
                    public void onTranscodeCanceled() {
                    }

                    @Override
                    public void onTranscodeFailed(Throwable exception) {
                    }
                });
                videoTranscoderJob.transcode();
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Failures while setting up the job are shown to the user through the same error
            // dialog as the other compressor.
            activity.runOnUiThread(() -> showVideoCompressionError(processingDialog, activity, e));
        }
    }

    /**
     * Clears the list shared by every instance, since the field is static.
     */
    public void releasePhotosHistoricals() {
        photosHistoricals = null;
    }

    public DataResult<MediaHistorical> retrieveActivityTaskImagesByTaskIdAndActivityTask(long taskId, long activityTaskId) {
        return mediaHistoricalDAO.retrieveActivityTaskImagesByTaskIdAndActivityTask(taskId, activityTaskId);
    }

    public DataResult<MediaHistorical> retrieveByActivityHistorical(long activityHistoricalId) {
        return mediaHistoricalDAO.retrieveByActivityHistorical(activityHistoricalId);
    }

    public DataResult<MediaHistorical> retrieveByFileNameWithPath(String fileName) {
        return mediaHistoricalDAO.retrieveByFileNameWithPath(fileName);
    }

    public MediaHistorical retrieveById(Long mediaHistoricalId) {
        // Takes the first row of the query result, or null when the result list is empty.
        List<MediaHistorical> queryResult = mediaHistoricalDAO.retrieveById(mediaHistoricalId).getQueryResult();
        if (queryResult.isEmpty()) {
            return null;
        }
        return queryResult.get(0);
    }

    public void setPhotosHistoricals(List<MediaHistorical> photosHistoricals) {
        MediaHistoricalService.photosHistoricals = photosHistoricals;
    }

    /**
     * For every media row, looks up the activity historical with the same task and activity task
     * ids and stores the first match's id. Rows with no match are left as they are. It runs one
     * query and at most one update per row.
     */
    public void updateActivityHistoricalIds() {
        ActivityHistoricalService activityHistoricalService = new ActivityHistoricalService(getContext());

        List<MediaHistorical> queryResult = mediaHistoricalDAO.retrieveAll().getQueryResult();
        List<ActivityHistorical> queryResultActivityHistorical;
        for (MediaHistorical mediaHistorical : queryResult) {
            queryResultActivityHistorical = activityHistoricalService.retrieveByTaskAndActivityTask(mediaHistorical.getTaskId(),
                    mediaHistorical.getActivityId()).getQueryResult();
            if (queryResultActivityHistorical.size() > 0) {
                mediaHistorical.setActivityHistoricalId(queryResultActivityHistorical.get(0).getId());
                update(mediaHistorical);
            }
        }
    }

    /**
     * Points an existing record at a new file path. An unknown id returns ok as false with no
     * message and writes nothing.
     */
    public GeneralStatusMessageAndData updateSectionFieldMediaHistorical(long mediaHistoricalId, String selectedFromSpinner) {
        GeneralStatusMessageAndData data = new GeneralStatusMessageAndData();

        MediaHistorical mediaHistorical = retrieveById(mediaHistoricalId);
        if (mediaHistorical == null) {
            data.setOk(false);
            return data;
        }
        mediaHistorical.setFileNameWithPath(selectedFromSpinner);

        DataResult<MediaHistorical> dataResult = update(mediaHistorical);

        data.setOk(dataResult.isOk());
        return data;
    }

    /**
     * Returns the width of the widest laid-out line, or 0 when there are none, so the caption
     * background fits the text rather than the full wrap width.
     */
    private float getMaxLineWidthOfStaticLayout(StaticLayout staticLayout) {
        float maxLineWidth = 0;

        for (int i = 0; i < staticLayout.getLineCount(); i++) {
            float currentLineWidth = staticLayout.getLineWidth(i);
            if (currentLineWidth > maxLineWidth) {
                maxLineWidth = currentLineWidth;
            }
        }
        return maxLineWidth;
    }

    /**
     * Draws wrapped text in the top-left corner of the canvas and returns the text block height,
     * or 0 when the text is empty or the canvas has no area. Sizes scale with the canvas: for
     * 1000x800, padding is 20, half padding is 10, the text size is 30 (3% of the longer side),
     * and lines wrap at 960.
     */
    public int writeTextOverCanvas(String text, Canvas canvas, int textColor, boolean includeBackground) {
        int textHeight = 0;
        if (!TextUtils.isEmpty(text) && canvas.getWidth() > 0 && canvas.getHeight() > 0) {
            int padding = (int) (canvas.getWidth() * 0.02f);
            int halfPadding = (int) (padding / 2.0f);

            float textSize;
            if (canvas.getHeight() > canvas.getWidth()) {
                textSize = canvas.getHeight() * 0.03f;
            } else {
                textSize = canvas.getWidth() * 0.03f;
            }

            TextPaint textPaint = new TextPaint();
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTypeface(Typeface.create("sans-serif-condensed",
                    Typeface.NORMAL));

            Paint backgroundPaint = new Paint();
            backgroundPaint.setARGB(120, 0, 0, 0);

            // Uses ALIGN_NORMAL, a spacing multiplier of 1 with no extra spacing, and no font
            // padding, so the layout height is just the sum of the line heights.
            StaticLayout staticLayout = new StaticLayout(text, textPaint, canvas.getWidth() - padding * 2,
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
            float lineWidth = getMaxLineWidthOfStaticLayout(staticLayout);

            // save/restore keep the translation local, so callers get the canvas back in its
            // original state.
            canvas.save();
            canvas.translate(padding, padding);
            if (includeBackground) {
                // The rectangle is drawn in translated coordinates. With padding 20 it starts at
                // (10,10) on the canvas and reaches 10 px past the widest line and the text
                // height. Its color is black at alpha 120, which is partly transparent.
                canvas.drawRect(-halfPadding, -halfPadding, lineWidth + halfPadding, staticLayout.getHeight() + halfPadding, backgroundPaint);
            }
            staticLayout.draw(canvas);
            textHeight = staticLayout.getHeight();
            canvas.restore();
        }
        return textHeight;
    }

    /**
     * Returns the input unchanged when there is no text or image, the input itself drawn on when
     * it is mutable, or an ARGB_8888 copy with the caption when it is not. A Canvas cannot wrap an
     * immutable bitmap.
     */
    public Bitmap writeTextOverImage(String text, Bitmap imageBitmap) {
        if (!TextUtils.isEmpty(text) && imageBitmap != null &&
                imageBitmap.getWidth() > 0 && imageBitmap.getHeight() > 0) {
            final boolean includeBackground = true;
            Canvas canvas;

            if (imageBitmap.isMutable()) {
                canvas = new Canvas(imageBitmap);
            } else {
                Bitmap mutableBitmap = Bitmap.createBitmap(imageBitmap.getWidth(),
                        imageBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                canvas = new Canvas(mutableBitmap);
                canvas.drawBitmap(imageBitmap, 0, 0, null);
                imageBitmap = mutableBitmap;
            }

            final int textColor = Color.WHITE;
            writeTextOverCanvas(text, canvas, textColor, includeBackground);
        }
        return imageBitmap;
    }

    /**
     * Decodes, captions and re-encodes as JPEG only when there is text. With empty text the
     * original bytes come back untouched and are not re-encoded.
     */
    public byte[] writeTextOverImageData(String text, byte[] imageData) {
        if (!TextUtils.isEmpty(text) && imageData != null) {
            // A bitmap decoded with default options is immutable, so writeTextOverImage draws on a
            // copy; that is why the decoded bitmap can be recycled before the copy is encoded.
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
            Bitmap bitmapWithText = writeTextOverImage(text, bitmap);
            umovUtils.recycleBitmapAndCallAsyncSystemGC(bitmap);

            imageData = ImageUtils.convertBitmapToJpeg(getContext(), bitmapWithText);
            umovUtils.recycleBitmapAndCallAsyncSystemGC(bitmapWithText);
        }
        return imageData;
    }

    /**
     * Deletes the file from storage before the row. Only photos counted at creation (type 0, not
     * from a media field) decrement the PhotoManager counter, which mirrors
     * createMediaImageHistoricalForActivityTask.
     */
    @Override
    public DataResult<MediaHistorical> delete(MediaHistorical mediaHistorical) {
        umovUtils.deleteFile(mediaHistorical.getFileNameWithPath());

        if (mediaHistorical.getMediaType() == 0 && !mediaHistorical.isMediaByMediaField()) {
            PhotoManager.getInstance(getContext()).decrementPhotoCounter();
        }

        return super.delete(mediaHistorical);
    }

    /**
     * Reads the image Uri from the "scannedResult" extra, decodes it and returns JPEG bytes at
     * quality 100, with no rotation or caption. A missing extras bundle throws in requireNonNull
     * and becomes a failed result.
     */
    private ReadBytesResult getResultFromScanApp(Intent data, ContentResolver contentResolver) {
        ReadBytesResult readBytesResult = new ReadBytesResult();
        Bitmap bitmap = null;
        Uri scannedResult = null;
        ByteArrayOutputStream bos = null;

        try {
            Bundle bundle = data.getExtras();
            Objects.requireNonNull(bundle);
            scannedResult = bundle.getParcelable("scannedResult");
            // ImageDecoder is used from Android 10 on; older versions fall back to
            // MediaStore.Images.Media.getBitmap.
            if (UMovUtils.isAndroid10OrHigherVersion()) {
                ImageDecoder.Source source = ImageDecoder.createSource(contentResolver, scannedResult);
                bitmap = ImageDecoder.decodeBitmap(source);
            } else {
                bitmap = MediaStore.Images.Media.getBitmap(contentResolver, scannedResult);
            }

            bos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);

            readBytesResult.setData(bos.toByteArray());
            readBytesResult.setSuccess(true);
        } catch (Exception e) {
            readBytesResult.setSuccess(false);
            readBytesResult.setMessage(e.getMessage());
            e.printStackTrace();
        } finally {
            if (bitmap != null) {
                umovUtils.recycleBitmapAndCallAsyncSystemGC(bitmap);
            }

            if (bos != null) {
                try {
                    bos.close();
                } catch (Exception ec) {
                    ec.printStackTrace();
                }
            }
            // The scanned image's content entry is deleted in every case, success or failure, once
            // a Uri was read. Its bytes were already copied into the result.
            if (scannedResult != null) {
                try {
                    contentResolver.delete(scannedResult,
                            null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return readBytesResult;
    }
}
