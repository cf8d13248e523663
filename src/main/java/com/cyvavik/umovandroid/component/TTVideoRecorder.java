/*
 * Implements a video field whose answer is a string kept in answerReference; when non-empty, that
 * string is passed to the video player action. createView binds the record, gallery and delete
 * controls and enables them according to the field's editability. onClick dispatches by view id to
 * record or play, to gallery pick, or to delete. Each setAnswer notifies a change and posts
 * updateUI, which switches between play mode and record mode. lastSelectedVideoOption survives a
 * parcel round trip through the parcel constructor, doBackupComponentProperties and
 * copyPropertiesFromRestauredComponent.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.ActionDeleteFileFromSectionField;
import com.cyvavik.umovandroid.action.ActionPickVideoFromGallery;
import com.cyvavik.umovandroid.action.ActionPlayVideoOnAndroidVideoPlayer;
import com.cyvavik.umovandroid.action.ActionRecordVideo;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MarshmallowOrHigherVersionDangerousPermissionsService;

import de.hdodenhof.circleimageview.CircleImageView;

public class TTVideoRecorder extends TTComponent implements View.OnClickListener {
    public RelativeLayout videoContainer;
    public ImageButton recordVideoButton;
    public RelativeLayout galleryContainer;
    public CircleImageView deleteVideoButton;
    /**
     * Saved to and restored from the parcel. In the shown code it is only set through its setter.
     */
    public int lastSelectedVideoOption;
    public TextView videoRecorderTextView;
    public TextView galleryTextView;

    public TTVideoRecorder(Field sectionField, TaskExecutionManager taskExecutionManager) {
        super(sectionField, R.layout.ttvideorecorder, taskExecutionManager);
    }

    public TTVideoRecorder(Parcel in) {
        super(in);
        // Read after the base class's data, in the same order doBackupComponentProperties writes
        // it.
        this.lastSelectedVideoOption = in.readInt();
    }

    @Override
    public View createView(Activity activity, boolean isEditable) {
        this.activity = activity;
        // The theme is read before the base view is built; its primary color tints the delete
        // button's background and border.
        CustomTheme customTheme = new CustomThemeService(this.activity).getCustomTheme();
        View superView = super.createView(activity);
        if (isComponentViewCreated()) {
            this.recordVideoButton = (ImageButton) superView.findViewById(R.id.ttRecordVideo);
            this.recordVideoButton.setOnClickListener(this);
            this.recordVideoButton.setEnabled(this.sectionField.isEditable());
            this.recordVideoButton.setFocusable(this.sectionField.isEditable());
            ImageButton galleryButton = (ImageButton) superView.findViewById(R.id.ttGalleryButton);
            galleryButton.setOnClickListener(this);
            galleryButton.setEnabled(this.sectionField.isEditable());
            galleryButton.setFocusable(this.sectionField.isEditable());
            videoRecorderTextView = (TextView) superView.findViewById(R.id.ttVideoRecorderTextView);
            galleryTextView = (TextView) superView.findViewById(R.id.ttGalleryTextView);
            videoContainer = (RelativeLayout) superView.findViewById(R.id.videoContainer);
            galleryContainer = (RelativeLayout) superView.findViewById(R.id.galleryContainer);

            this.deleteVideoButton = (CircleImageView) superView.findViewById(R.id.deleteVideo);
            // The delete button's background is tinted with the theme's primary color.
            this.deleteVideoButton.getBackground().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC);
            this.deleteVideoButton.setBorderColor(customTheme.getComponentsPrimaryColor());
            this.deleteVideoButton.setOnClickListener(this);
            this.deleteVideoButton.setEnabled(this.sectionField.isEditable());
            this.deleteVideoButton.setFocusable(this.sectionField.isEditable());

            //Verifica se a opção de galeria está desabilitada ou não
            manageGalleryButton();

            setFocus(recordVideoButton, isEditable);
            updateVideoRecorderButton();
        }
        return superView;
    }

    /**
     * Input method 0 hides the gallery. Input method 1 shows it and shows the video container only
     * when there is an answer. Any other value leaves visibility as it was.
     */
    private void manageGalleryButton() {
        int galleryImageControl = this.getSectionField().getInputMethod();
        if (galleryImageControl == 0) {
            galleryContainer.setVisibility(View.GONE);
        } else if (galleryImageControl == 1) {
            galleryContainer.setVisibility(View.VISIBLE);
            if (hasAnswer()) {
                videoContainer.setVisibility(View.VISIBLE);
            } else {
                // -- Has no video
                videoContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        clearFocusFromCurrentEditText();

        if (v.getId() == R.id.ttRecordVideo) {

            // Recording and gallery picking both first require isAvailableSpaceInSDCard to pass;
            // otherwise the click does nothing.
            if (isAvailableSpaceInSDCard()) {

                // With an answer, the button plays the video and needs no camera permission.
                // Without one, camera permission is checked using the field's order index, and
                // when that returns false nothing starts here.
                if (hasAnswer()) {
                    getComponentRunnableToExecuteAfterAllowAndroidPermission().run();

                } else {
                    MarshmallowOrHigherVersionDangerousPermissionsService marshmallowAndroidPermissionService = new MarshmallowOrHigherVersionDangerousPermissionsService(activity);
                    boolean hasPermissionForAction = marshmallowAndroidPermissionService.verifyCameraPermission(this.getSectionField().getOrderIndex());
                    if (hasPermissionForAction) {
                        getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
                    }
                }
            }

        } else if (v.getId() == R.id.ttGalleryButton) {

            if (isAvailableSpaceInSDCard()) {
                new ActionPickVideoFromGallery(activity, this).execute();
            }

        } else if (v.getId() == R.id.deleteVideo) {
            // Deleting needs no space or permission check.
            new ActionDeleteFileFromSectionField(activity, this).execute();
        }
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        return new Runnable() {
            @Override
            public void run() {
                // hasAnswer is read when the runnable runs, not when it is built, so it acts on
                // the state at that moment.
                if (hasAnswer()) {
                    new ActionPlayVideoOnAndroidVideoPlayer(activity, getAnswer()).execute();
                } else {
                    new ActionRecordVideo(activity).execute();
                }
            }
        };
    }

    @Override
    public String getAnswer() {
        return validateAnswer(answerReference.get());
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        // Stores the answer, notifies the change with false, and then posts the UI refresh.
        this.answerReference.set(answer);
        notifyValueChanged(false);
        updateVideoRecorderButton();
    }

    @Override
    public String getAnswerExternalValue() {
        // this component has not external value
        return "";
    }

    public void setLastSelectedVideoOption(int lastSelectedVideoOption) {
        this.lastSelectedVideoOption = lastSelectedVideoOption;
    }

    @Override
    public boolean hasValidContent() {
        // Any answer, including an empty one, counts as valid content.
        return true;
    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    @Override
    public void doBackupComponentProperties(Parcel out) {
        // Must stay in step with the read in the parcel constructor.
        out.writeInt(this.lastSelectedVideoOption);
    }

    @Override
    public void onEditingEnded() {
        // none to do
    }

    @Override
    public void writeComponentTypeToParcel(Parcel out) {
        out.writeInt(ComponentBaseType.VIDEO_RECORDER_COMPONENT.getType());
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);
        // The cast requires the restored component to be a TTVideoRecorder.
        this.lastSelectedVideoOption = ((TTVideoRecorder) restauredComponent).lastSelectedVideoOption;
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {
        // Only an empty expression value has an effect: it clears the answer. Non-empty values are
        // ignored.
        if (TextUtils.isEmpty(expressionValue.toString())) {
            this.setAnswer("");
        }
    }

    @Override
    public void refreshContent() {
        // none to do
    }

    private void updateUI() {
        // Nothing happens before the view exists, because the fields used here are only bound in
        // createView.
        if (super.isComponentViewCreated()) {
            deleteVideoButton.setVisibility(hasAnswer() ? View.VISIBLE : View.GONE);
            // With an answer, the record button becomes play, and the record label and gallery are
            // hidden. Without one, the labels are reset and gallery visibility follows
            // manageGalleryButton.
            if (hasAnswer()) {
                videoContainer.setVisibility(View.VISIBLE);
                recordVideoButton.setImageResource(R.drawable.icon_play_video);
                videoRecorderTextView.setVisibility(View.GONE);
                galleryContainer.setVisibility(View.GONE);
            } else{
                videoRecorderTextView.setText(activity.getString(R.string.recordVideo));
                videoRecorderTextView.setVisibility(View.VISIBLE);
                recordVideoButton.setImageResource(R.drawable.icon_take_picture);
                galleryTextView.setText(LanguageService.getValue(activity, "component.image.gallery"));
                manageGalleryButton();
            }
        }
    }

    private void updateVideoRecorderButton() {
        // Posted to the UI thread so setAnswer can be called from other threads.
        super.runOnUiThread(this::updateUI);
    }

    private boolean hasAnswer() {
        return !TextUtils.isEmpty(getAnswer());
    }
}
