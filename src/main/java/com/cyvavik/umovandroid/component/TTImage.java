/*
 * Shows a form field whose answer is the path of an image file. The image comes from the camera,
 * the gallery, drawing or a signature, or the field instead generates a QR code or barcode image.
 * createView binds the child views and picks between these two modes by input method; afterwards
 * updatePhotoButton rebuilds the buttons, labels and delete visibility on the UI thread from
 * whether an answer exists. An expression value can set overlay text, clear the answer, or carry
 * an http URL that doImageDownload fetches on a background thread and saves as the answer;
 * downloadState and lastDownloadUrl drive the progress and retry views. In generator mode
 * codeContent is encoded, shown and saved as a JPEG that replaces the previous file and its
 * media-history record.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.ActionDeleteFileFromSectionField;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionTTImagePhotoOrDrawButton;
import com.cyvavik.umovandroid.imagemanager.ImageManager;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.model.MediaHistorical;
import com.cyvavik.umovandroid.model.ReadBytesResult;
import com.cyvavik.umovandroid.model.WriteFileResult;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.ImageService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;
import com.cyvavik.umovandroid.service.MediaHistoricalService;
import com.cyvavik.umovandroid.sync.HttpConnector;
import com.cyvavik.umovandroid.sync.HttpConnectorResult;
import com.cyvavik.umovandroid.util.ImageUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.File;
import java.util.List;

import com.google.zxing.BarcodeFormat;

import codegenerator.CodeImageGenerator;

public class TTImage extends TTComponent implements View.OnClickListener {

    /**
     * Values held in downloadState: downloadImage sets GOING_ON when it starts, NOT_STARTED after
     * an HTTP success and ERROR after an HTTP failure; fieldManagementOnDownloadAndRetryButton and
     * restoreDefaultViewState read it to choose between the progress bar and the retry button.
     */
    private static final int DOWNLOAD_NOT_STARTED = 0;
    private static final int DOWNLOAD_GOING_ON = 1;
    private static final int DOWNLOAD_ERROR = 2;

    /**
     * When true the view is built without label and tip, its side padding is zeroed with a bottom
     * padding of 10, and the delete button stays hidden even when an answer exists.
     */
    public boolean withoutLabelAndTips;
    public RelativeLayout galleryContainer;
    public RelativeLayout backgroundImageContainer;
    public ImageButton galleryButton;
    public TextView galleryTextView;
    public TextView photoDrawTextView;
    public ImageView qrCodeViewer;
    public ImageView barcodeViewer;
    public TextView generatorErrorTextView;
    public ProgressBar downloadProgressBar;
    public ImageView downloadRetryButton;
    /**
     * URL of the latest download request, or of a URL that arrived while an answer already
     * existed; the retry button re-downloads it, and when it is non-empty an empty answer with no
     * download running shows the retry button.
     */
    public String lastDownloadUrl;
    /**
     * Text encoded in generator mode, taken from the expression value; while it is null or empty,
     * generation shows the error message instead of an image.
     */
    public String codeContent;
    public int downloadState;
    /**
     * Set true when the photo button starts a camera capture on an empty field and false on a
     * gallery click; it is handed to ImageService when the last gallery media id is recorded.
     */
    public boolean imageFromExternalCamera = false;
    /**
     * The only property this class writes to the Parcel backup, so doBackupComponentProperties and
     * the Parcel constructor must keep writing and reading it as a single int.
     */
    public int lastSelectedImageOption;
    public boolean alreadyHaveSomethingDrawn = false;
    /**
     * Set from a non-URL expression value and cleared by an empty one; read through
     * getTextToDrawOverImage.
     */
    public String textToDrawOverImage;
    public ImageButton photoButton;
    public CircleImageView deleteImageButton;

    public TTImage(Field componentField, boolean withoutLabelAndTips, TaskExecutionManager managerTaskExecution) {
        super(componentField, R.layout.ttimage_new, managerTaskExecution);
        this.withoutLabelAndTips = withoutLabelAndTips;
    }

    @Override
    public View createView(Activity activity, boolean setFocus) {
        this.activity = activity;
        View view;
        CustomTheme customTheme = new CustomThemeService(activity).getCustomTheme();
        if (this.withoutLabelAndTips) {
            view = super.createViewWithoutLabelAndTip(activity);
            view.setPadding(0, view.getPaddingTop(), 0, 10);
        } else {
            view = super.createView(activity);
        }

        // Child views are looked up only when the base class reports that the component view was
        // created; otherwise the base view is returned without any wiring.
        if (isComponentViewCreated()) {

            photoButton = view.findViewById(R.id.ttImage);
            galleryButton = view.findViewById(R.id.ttGalleryButton);
            photoDrawTextView = view.findViewById(R.id.ttPhotoDrawTextView);
            galleryTextView = view.findViewById(R.id.ttGalleryTextView);
            backgroundImageContainer = view.findViewById(R.id.backgroundImageContainer);
            galleryContainer = view.findViewById(R.id.ttGalleryContainer);
            RelativeLayout generatorContainer = view.findViewById(R.id.qrCodeAndBarCodeGeneratorContainer);
            deleteImageButton = view.findViewById(R.id.deleteImage);
            downloadProgressBar = view.findViewById(R.id.downloadImageProgressBar);
            downloadRetryButton = view.findViewById(R.id.downloadImageRetry);
            qrCodeViewer = view.findViewById(R.id.qrCodeViewer);
            barcodeViewer = view.findViewById(R.id.barcodeViewer);
            generatorErrorTextView = view.findViewById(R.id.qrCodeOrBarcodeGeneratorMessageError);


            if (isQRCodeGenerator() || isBarCodeGenerator()) {
                backgroundImageContainer.setVisibility(View.GONE);
                galleryContainer.setVisibility(View.GONE);
                qrCodeViewer.setOnClickListener(this);
                barcodeViewer.setOnClickListener(this);
                generatorContainer.setVisibility(View.VISIBLE);
                // Runs even if codeContent is still null, in which case the error message stays
                // visible until setExpressionValueForEachFieldType supplies content and
                // regenerates.
                generateQRCodeOrBarcode();
            } else {
                photoButton.setOnClickListener(this);
                // Photo, gallery and delete buttons are enabled and focusable only when the field
                // is editable.
                photoButton.setEnabled(sectionField.isEditable());
                photoButton.setFocusable(sectionField.isEditable());
                galleryButton.setOnClickListener(this);
                galleryButton.setEnabled(sectionField.isEditable());
                galleryButton.setFocusable(sectionField.isEditable());

                // The delete button's background and border both take the theme's components
                // primary color.
                deleteImageButton.getBackground().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC);
                deleteImageButton.setBorderColor(customTheme.getComponentsPrimaryColor());
                deleteImageButton.setOnClickListener(this);
                deleteImageButton.setEnabled(sectionField.isEditable());
                deleteImageButton.setFocusable(sectionField.isEditable());

                // photo and gallery adds the gallery beside the photo button; gallery alone hides the photo button
                if (getSectionField().getInputMethod() == Field.INPUT_METHOD_PHOTO_AND_GALLERY) {
                    galleryContainer.setVisibility(View.VISIBLE);
                } else if (getSectionField().getInputMethod() == Field.INPUT_METHOD_GALLERY) {
                    galleryContainer.setVisibility(View.VISIBLE);
                    backgroundImageContainer.setVisibility(View.GONE);

                    photoDrawTextView.setVisibility(View.GONE);
                    adjustGalleryLayoutMargin();

                } else {
                    galleryContainer.setVisibility(View.GONE);
                }

                // Retry re-downloads whatever URL was stored last in lastDownloadUrl.
                downloadRetryButton.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                doImageDownload(lastDownloadUrl);
                                clearFocusFromCurrentEditText();

                            }
                        }
                );
                setFocus(photoButton, setFocus);
                // Applies the initial state, so a field that already holds an answer shows its
                // saved image as soon as the view is built.
                updatePhotoButton();
            }
        }
        return view;
    }

    /**
     * Does nothing before the view exists; otherwise it posts applyPhotoButtonState to the UI
     * thread, which lets setAnswer call it from the download thread.
     */
    public void updatePhotoButton() {
        if (super.isComponentViewCreated()) {
            super.runOnUiThread(this::applyPhotoButtonState);
        }
    }

    /**
     * For draw and signature the gallery is always hidden; with an answer the saved bitmap
     * replaces the icon, and without one the draw icon and a draw or signature label are shown.
     * For the other methods an answer shows the image and hides the gallery, while no answer shows
     * either the camera prompt or the gallery-only layout. Only the no-answer branches consult the
     * download state.
     */
    private void applyPhotoButtonState() {
        if (isNotQRCodeAndBarcodeGenerator()) {
            boolean hasAnswer = hasAnswer();
            // For example, an answered field built with withoutLabelAndTips still gets GONE here.
            deleteImageButton.setVisibility(hasAnswer && !this.withoutLabelAndTips ? View.VISIBLE : View.GONE);
            if (isDraw() || isSignature()) {
                galleryContainer.setVisibility(View.GONE);
                if (hasAnswer) {
                    setImageOnButton();
                    photoDrawTextView.setVisibility(View.GONE);
                } else {
                    photoButton.setImageResource(R.drawable.icon_draw_lr);
                    photoDrawTextView.setVisibility(View.VISIBLE);
                    if (isDraw()) {
                        photoDrawTextView.setText(LanguageService.getValue(activity, "component.image.draw"));
                    } else {
                        photoDrawTextView.setText(LanguageService.getValue(activity, "component.image.signature"));
                    }
                    fieldManagementOnDownloadAndRetryButton();
                }
            } else {
                if (hasAnswer) {
                    // Gallery-only mode hides the photo container while empty, so it has to be
                    // shown again before the picked image can appear on the photo button.
                    if (getSectionField().getInputMethod() == Field.INPUT_METHOD_GALLERY) {
                        backgroundImageContainer.setVisibility(View.VISIBLE);
                        photoButton.setVisibility(View.VISIBLE);
                    }
                    setImageOnButton();
                    photoDrawTextView.setVisibility(View.GONE);
                    galleryContainer.setVisibility(View.GONE);
                } else {

                    if (getSectionField().getInputMethod() == Field.INPUT_METHOD_GALLERY) {
                        galleryContainer.setVisibility(View.VISIBLE);
                        backgroundImageContainer.setVisibility(View.GONE);
                        photoButton.setVisibility(View.GONE);
                        adjustGalleryLayoutMargin();
                    } else {
                        photoDrawTextView.setText(LanguageService.getValue(activity, "component.image.camera"));
                        photoDrawTextView.setVisibility(View.VISIBLE);
                        photoButton.setImageResource(R.drawable.icon_take_picture);
                    }
                    // The gallery label is set in every no-answer case, although it is only seen
                    // when the gallery container is visible.
                    galleryTextView.setText(LanguageService.getValue(activity, "component.image.gallery"));
                    // Photo-and-gallery must re-show the gallery here because an earlier answered
                    // state hid it.
                    if (getSectionField().getInputMethod() == Field.INPUT_METHOD_PHOTO_AND_GALLERY) {
                        galleryContainer.setVisibility(View.VISIBLE);
                    }
                    fieldManagementOnDownloadAndRetryButton();
                }
            }

        }
    }

    /**
     * Gallery-only mode has no photo button beside the gallery, so its left margin is dropped; the
     * cast requires the container's parent to be a LinearLayout.
     */
    private void adjustGalleryLayoutMargin() {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) galleryContainer.getLayoutParams();
        lp.leftMargin = 0;
        galleryContainer.setLayoutParams(lp);
    }

    /**
     * Called only when there is no answer. A running download shows progress and disables photo
     * and gallery, an error shows retry, and otherwise retry appears whenever a URL is remembered,
     * such as one stored while an answer existed once that answer is cleared.
     */
    private void fieldManagementOnDownloadAndRetryButton() {
        if (downloadState == DOWNLOAD_GOING_ON) {
            downloadProgressBar.setVisibility(View.VISIBLE);
            photoButton.setEnabled(false);
            galleryButton.setEnabled(false);
        } else if (downloadState == DOWNLOAD_ERROR) {
            downloadRetryButton.setVisibility(View.VISIBLE);
        } else {
            if (!TextUtils.isEmpty(lastDownloadUrl)) {
                downloadRetryButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The URL is stored before anything else so retry always targets the latest request; the
     * buttons are locked on the UI thread, and the network call runs on a new thread because
     * Android forbids network access on the main thread.
     */
    private void doImageDownload(String url) {
        this.lastDownloadUrl = url;
        if (isComponentViewCreated()) {
            super.runOnUiThread(this::updateButtonsBeforeDoDownload);
        }

        new Thread(() -> downloadImage(url)).start();

    }

    /**
     * Disables photo and gallery, shows the progress bar and hides retry while a download runs;
     * restoreDefaultViewState undoes this.
     */
    private void updateButtonsBeforeDoDownload() {
        photoButton.setEnabled(false);
        galleryButton.setEnabled(false);
        downloadProgressBar.setVisibility(View.VISIBLE);
        downloadRetryButton.setVisibility(View.GONE);
    }

    /**
     * Runs at the end of every download attempt: hides progress, re-enables the buttons according
     * to editability, and shows retry only after an HTTP failure. A successful image reaches the
     * screen through setAnswer instead.
     */
    private void restoreDefaultViewState() {
        if (isComponentViewCreated()) {
            super.runOnUiThread(() -> {
                downloadProgressBar.setVisibility(View.GONE);
                photoButton.setEnabled(sectionField.isEditable());
                galleryButton.setEnabled(sectionField.isEditable());
                if (downloadState == DOWNLOAD_ERROR) {
                    downloadRetryButton.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Runs on the worker thread, so it uses the application context rather than the activity. The
     * bytes fetched over HTTP are saved as this field's image, and only a successful write stores
     * the file path as the answer and notifies FieldsPagesManager; exceptions from that step are
     * printed and ignored.
     */
    private void downloadImage(String url) {

        downloadState = DOWNLOAD_GOING_ON;

        Context context = UMovApplication.getInstance().getApplicationContext();

        HttpConnector connector = new HttpConnector(context);
        HttpConnectorResult httpservicesResult = connector.connectAndGetResponseAsByteArray(url);

        if (httpservicesResult.isSuccess()) {

            ReadBytesResult img = new ReadBytesResult();
            img.setSuccess(true);
            img.setData(httpservicesResult.getReceivedDataByteArrayFormat());

            ImageService serv = new ImageService(context);
            WriteFileResult result = serv.saveSectionFieldImage(img.getData(), getSectionField().getId());

            if (result.isSuccess()) {
                try {
                    setAnswer(result.getFileNameWithPath());
                    FieldsPagesManager.getInstance().onValueChangedByExpressionValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // State returns to NOT_STARTED after any HTTP success, whether or not the file write
            // succeeded.
            downloadState = DOWNLOAD_NOT_STARTED;
        } else {
            downloadState = DOWNLOAD_ERROR;
        }

        restoreDefaultViewState();
    }

    /**
     * Reads the description of the first SimpleModel in the value's list and returns it only when
     * it starts with "http", so https also passes while a description starting with file gives
     * null. An empty list, a non-SimpleModel element or a null description throws, is printed, and
     * also yields null, which the caller treats as no URL.
     */
    private String getDownloadImageUrl(ExpressionValue valueFromExpressionEngine) {
        String downloadImageUrl = null;
        try {
            List<?> simpleModelList = valueFromExpressionEngine.toList();
            SimpleModel simpleModel = (SimpleModel) simpleModelList.get(0);
            String url = simpleModel.getDescription();

            if (url.startsWith("http"))
                downloadImageUrl = simpleModel.getDescription();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadImageUrl;
    }

    private void hideDownloadProgress() {
        downloadProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public boolean hasValidContent() {
        // Always true: no content check is made for this component.
        return true;
    }

    public boolean isImageFromExternalCamera() {
        return imageFromExternalCamera;
    }


    public boolean isSignature() {
        return this.sectionField.getInputMethod() == Field.INPUT_METHOD_SIGNATURE;
    }

    public boolean isDraw() {
        return this.sectionField.getInputMethod() == Field.INPUT_METHOD_DRAW;
    }

    public boolean isQRCodeGenerator() {
        return this.sectionField.getInputMethod() == Field.INPUT_METHOD_QRCODE_GENERATOR;
    }

    // 8: EAN-13 barcode, 9: other barcode generator
    public boolean isBarCodeGenerator() {
        // Both barcode input methods count as barcode generators; generateQRCodeOrBarcode later
        // tells them apart.
        return this.sectionField.getInputMethod() == Field.INPUT_METHOD_EAN13_GENERATOR || this.sectionField.getInputMethod() == Field.INPUT_METHOD_CODE128_GENERATOR;
    }

    public boolean isNotQRCodeAndBarcodeGenerator() {
        return !isQRCodeGenerator() && !isBarCodeGenerator();
    }

    @Override
    public void doBackupComponentProperties(Parcel out) {
        // One int is written here and read back by the Parcel constructor.
        out.writeInt(this.lastSelectedImageOption);
    }

    @Override
    public void writeComponentTypeToParcel(Parcel dest) {
        dest.writeInt(ComponentBaseType.IMAGE_BASE_COMPONENT.getType());
    }

    public TTImage(Parcel in) {
        // lastSelectedImageOption is read only after the base constructor has consumed its part of
        // the Parcel.
        super(in);
        this.lastSelectedImageOption = in.readInt();
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent clonedComponent) {
        super.copyPropertiesFromRestauredComponent(clonedComponent);
        // The cast requires the restored component to be a TTImage.
        this.lastSelectedImageOption = ((TTImage) clonedComponent).getLastSelectedImageOption();
    }

    public int getLastSelectedImageOption() {
        return this.lastSelectedImageOption;
    }

    public void setLastSelectedImageOption(int lastSelectedImageOption) {
        this.lastSelectedImageOption = lastSelectedImageOption;
    }

    public String getTextToDrawOverImage() {
        return this.textToDrawOverImage;
    }


    public boolean isAlreadyHaveSomethingDrawn() {
        return alreadyHaveSomethingDrawn;
    }

    public void setAlreadyHaveSomethingDrawn(boolean alreadyHaveSomethingDrawn) {
        this.alreadyHaveSomethingDrawn = alreadyHaveSomethingDrawn;
    }

    @Override
    public String getAnswerExternalValue() {
        // Returns an empty string whatever the stored answer is.
        return "";
    }

    @Override
    public void refreshContent() {
        //This method is not necessary to this form component
    }

    @Override
    public void onClick(View v) {
        clearFocusFromCurrentEditText();
        if (v.getId() == R.id.ttImage || v.getId() == R.id.qrCodeViewer || v.getId() == R.id.barcodeViewer) {
            if (v.getId() == R.id.ttImage) {
                // Photo clicks do nothing without free storage. Draw and signature, or an existing
                // answer, run the action at once; an empty camera field first flags the external
                // camera and records the last gallery media id, and runs the action here only when
                // verifyCameraPermission, keyed by the field's order index, returns true.
                if (isAvailableSpaceInSDCard()) {
                    if (isDraw() || isSignature()) {
                        getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
                        return;
                    } else {
                        if (!TextUtils.isEmpty(getAnswer())) {
                            getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
                            return;
                        } else {
                            setImageFromExternalCamera(true);
                            ImageService imageService = new ImageService(activity);
                            imageService.setLastMediaIdFromMediaGalleryOnFieldsScreen(activity, isImageFromExternalCamera());
                            MarshmallowOrHigherVersionDangerousPermissionsService permissionsService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
                            if (permissionsService.verifyCameraPermission(getSectionField().getOrderIndex())) {
                                getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
                            }
                            return;
                        }
                    }
                }

            } else if (v.getId() == R.id.qrCodeViewer || v.getId() == R.id.barcodeViewer) {
                // Generator viewers run the same action with no storage check.
                getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
            }
        } else if (v.getId() == R.id.ttGalleryButton) {
            // The camera flag is cleared even when the storage check then fails.
            setImageFromExternalCamera(false);
            if (isAvailableSpaceInSDCard()) {
                // 1: pick from gallery
                new ActionTTImagePhotoOrDrawButton(activity, this, this.withoutLabelAndTips, 1).execute();
            }
        } else if (v.getId() == R.id.deleteImage) {
            // Deletion is handed to ActionDeleteFileFromSectionField with this component.
            new ActionDeleteFileFromSectionField(activity, this).execute();
        }

    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        Runnable runnableToExecuteAfterAllowPermission = new Runnable() {
            @Override
            public void run() {
                // 0: take photo or draw
                new ActionTTImagePhotoOrDrawButton(activity, TTImage.this, withoutLabelAndTips, 0).execute();
            }
        };
        return runnableToExecuteAfterAllowPermission;

    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    public void setImageFromExternalCamera(boolean FromExternalCamera) {
        this.imageFromExternalCamera = FromExternalCamera;
    }

    @Override
    public String getAnswer() {
        // The raw stored value is passed through validateAnswer, and hasAnswer and
        // setImageOnButton rely on this filtered result.
        String answer = answerReference.get();
        return validateAnswer(answer);

    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        answerReference.set(answer);
        notifyValueChanged(false);
        if (isNotQRCodeAndBarcodeGenerator()) updatePhotoButton();
    }

    private boolean hasAnswer() {
        return !TextUtils.isEmpty(getAnswer());
    }

    private void setImageOnButton() {
        // Decodes the answer path as an image file with ImageManager's button options; showing an
        // image also hides the retry button.
        photoButton.setImageBitmap(BitmapFactory.decodeFile(getAnswer(), ImageManager.bitmapOptionToImageButton()));
        downloadRetryButton.setVisibility(View.GONE);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
        if (isQRCodeGenerator() || isBarCodeGenerator()) {
            codeContent = value.toString();
            if (TextUtils.isEmpty(codeContent)) {
                this.setAnswer("");
            }
            // Generation touches views and can save a file and set the answer, so it is posted
            // with runOnUiThread.
            super.runOnUiThread(this::generateQRCodeOrBarcode);
        } else {

            if (TextUtils.isEmpty(value.toString())) {
                this.setAnswer("");
                textToDrawOverImage = "";
            } else {

                String downloadImageUrl = getDownloadImageUrl(value);

                if (!TextUtils.isEmpty(downloadImageUrl)) {
                    if (hasAnswer()) {
                        lastDownloadUrl = downloadImageUrl;
                    } else {
                        doImageDownload(downloadImageUrl);
                    }
                } else {
                    if (isComponentViewCreated()) {
                        super.runOnUiThread(this::hideDownloadProgress);
                    }
                    textToDrawOverImage = value.toString();
                }
            }
        }
    }

    /**
     * QR code for the QR method and EAN-13 for its method; every other case falls through to Code
     * 128, which callers reach only for the Code 128 generator.
     */
    private void generateQRCodeOrBarcode() {

        if (isQRCodeGenerator()) {
            generateQRCode();
        } else if (this.sectionField.getInputMethod() == Field.INPUT_METHOD_EAN13_GENERATOR) {
            generateBarcode(BarcodeFormat.EAN_13);
        } else {
            generateBarcode(BarcodeFormat.CODE_128);

        }

    }

    /**
     * Skips everything while the viewer is unbound. The trimmed content is encoded as an 800-wide
     * QR bitmap, shown, and saved; empty content or any exception, including content the encoder
     * rejects, shows the error message instead.
     */
    private void generateQRCode() {
        try {
            if (qrCodeViewer != null) {
                if (TextUtils.isEmpty(codeContent)) {
                    showQRCodeOrBarcodeErrorMessage();
                } else {
                    String data = codeContent.trim();
                    int width = 800;
                    Bitmap qrCode = CodeImageGenerator.createBitmap(CodeImageGenerator.encode(data, BarcodeFormat.QR_CODE, width));
                    qrCodeViewer.setImageBitmap(qrCode);
                    qrCodeViewer.setVisibility(View.VISIBLE);
                    generatorErrorTextView.setVisibility(View.GONE);
                    saveQRCodeOrBarcodeImageAsFile(qrCode);
                }
            }
        } catch (Exception ex) {
            showQRCodeOrBarcodeErrorMessage();
        }
    }

    /**
     * Same flow as generateQRCode with a width of 400; content the encoder rejects for the chosen
     * format lands in the catch and shows the error message.
     */
    private void generateBarcode(BarcodeFormat barcodeFormat) {
        try {
            if (barcodeViewer != null) {
                if (TextUtils.isEmpty(codeContent)) {
                    showQRCodeOrBarcodeErrorMessage();
                } else {
                    String data = codeContent.trim();
                    int width = 400;
                    Bitmap qrCode = CodeImageGenerator.createBitmap(CodeImageGenerator.encode(data, barcodeFormat, width));
                    barcodeViewer.setImageBitmap(qrCode);
                    barcodeViewer.setVisibility(View.VISIBLE);
                    generatorErrorTextView.setVisibility(View.GONE);
                    saveQRCodeOrBarcodeImageAsFile(qrCode);
                }
            }
        } catch (Exception ex) {
            showQRCodeOrBarcodeErrorMessage();
        }
    }

    /**
     * The bitmap is converted to JPEG and saved as this field's image. The old file is deleted and
     * its media history re-pointed before setAnswer, because that step reads the old path from
     * answerReference and would lose it if the answer changed first. Any failure shows the error
     * message.
     */
    private void saveQRCodeOrBarcodeImageAsFile(Bitmap bitmap) {
        byte[] imageBytesFormat = ImageUtils.convertBitmapToJpeg(getContext(), bitmap);
        ImageService imageService = new ImageService(UMovApplication.getInstance());
        WriteFileResult writeFileResult = imageService.saveSectionFieldImage(imageBytesFormat, getSectionField().getId());
        if (writeFileResult.isSuccess()) {
            try {
                String newFileNameWithPath = writeFileResult.getFileNameWithPath();
                deleteOldFileAndUpdateMediaHistoric(newFileNameWithPath);
                setAnswer(newFileNameWithPath);
                // Generation is reported as a user change, unlike a download, which reports an
                // expression change.
                FieldsPagesManager.getInstance().onValueChangedByUser();
            } catch (Exception ex) {
                showQRCodeOrBarcodeErrorMessage();
            }
        } else {
            showQRCodeOrBarcodeErrorMessage();
        }
    }

    /**
     * Checks for an answer through the validated getAnswer, then uses the raw stored path both to
     * delete the file and to find the media-history record that is moved to the new path.
     */
    private void deleteOldFileAndUpdateMediaHistoric(String newFileNameWithPath) {
        if (hasAnswer()) {
            //we will delete the old QRCode/Barcode, only if there is one already saved
            new File(answerReference.get()).delete();

            MediaHistoricalService mediaHistoricalService = new MediaHistoricalService(UMovApplication.getInstance());
            MediaHistorical mediaHistorical = (MediaHistorical) mediaHistoricalService.retrieveByFileNameWithPath(answerReference.get())
                    .getFirstElementFromQueryResult();
            if (mediaHistorical != null) {
                mediaHistorical.setFileNameWithPath(newFileNameWithPath);
                mediaHistoricalService.update(mediaHistorical);
            }
        }
    }

    /**
     * Hides whichever viewer matches the current method and shows the matching localized error
     * string from the application resources.
     */
    private void showQRCodeOrBarcodeErrorMessage() {
        if (isQRCodeGenerator()) {
            qrCodeViewer.setVisibility(View.GONE);
            Context context = UMovApplication.getInstance();
            String qrCodeErrorMessage = context.getString(R.string.qrCodeGenerationErrorMessage);
            generatorErrorTextView.setText(qrCodeErrorMessage);
        } else {
            barcodeViewer.setVisibility(View.GONE);
            Context context = UMovApplication.getInstance();
            String qrCodeErrorMessage = context.getString(R.string.barcodeGenerationErrorMessage);
            generatorErrorTextView.setText(qrCodeErrorMessage);
        }
        generatorErrorTextView.setVisibility(View.VISIBLE);
    }
}
