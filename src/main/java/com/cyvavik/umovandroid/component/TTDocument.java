/*
 * A form field for attaching a document, whose answer is the string kept in answerReference.
 * createView builds the view with or without label and tip, colours the delete button from the
 * custom theme, and makes this object the click listener for both buttons. onClick picks the
 * action by view id: attach or view for the attach button, delete-file for the delete button. Each
 * action receives this component. setAnswer stores the value, notifies listeners and, once a view
 * exists, updates the button state on the UI thread. The parcel carries withoutLabelAndTip and
 * then the answer, read back in that order.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.ActionDeleteFileFromSectionField;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionAttachOrViewDocument;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.theme.CustomTheme;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

import de.hdodenhof.circleimageview.CircleImageView;

public class TTDocument extends TTComponent implements View.OnClickListener {
    public ImageButton attachButton;
    public View view;
    public TextView descriptionView;
    public CircleImageView deleteButton;
    /**
     * When true, the view is built without label and tip, and with tighter padding.
     */
    public boolean withoutLabelAndTip;
    /**
     * Kept from createView so that onClick can hand it to the attach and delete actions.
     */
    public Activity activity;

    public TTDocument(Field field, boolean withoutLabelAndTip, TaskExecutionManager taskExecutionManager) {
        super(field, R.layout.ttdocument, taskExecutionManager);
        this.withoutLabelAndTip = withoutLabelAndTip;
    }

    public TTDocument(Parcel in) {
        super(in);
        withoutLabelAndTip = in.readInt() == 1;
        // Reads the answer string right after the flag, matching the write order in
        // doBackupComponentProperties.
        answerReference.set(in.readString());
    }

    public static void refreshDocumentButton(TTDocument document) {
        document.applyDocumentButtonState();
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredComponent) {
        super.copyPropertiesFromRestauredComponent(restauredComponent);

        this.withoutLabelAndTip = ((TTDocument) restauredComponent).withoutLabelAndTip;
        // The answer is copied along with the flag, so a restored document keeps its attachment.
        this.answerReference.set(restauredComponent.answerReference.get());
    }

    @Override
    public View createView(Activity activity, boolean gainFocus) {
        this.activity = activity;

        if (withoutLabelAndTip) {
            view = super.createViewWithoutLabelAndTip(activity);
            // Zero horizontal padding and a fixed bottom padding of 10 pixels, keeping the top
            // padding as it was.
            view.setPadding(0, view.getPaddingTop(), 0, 10);
        } else {
            view = super.createView(activity);
        }

        if (isComponentViewCreated()) {
            CustomThemeService customThemeService = new CustomThemeService(activity);
            CustomTheme customTheme = customThemeService.getCustomTheme();

            attachButton = (ImageButton) view.findViewById(R.id.ttDocument);
            attachButton.setEnabled(sectionField.isEditable());
            attachButton.setFocusable(sectionField.isEditable());
            attachButton.setOnClickListener(this);

            descriptionView = (TextView) view.findViewById(R.id.attachmentButtonDescription);

            deleteButton = (CircleImageView) view.findViewById(R.id.deleteDocument);
            // Both the background and the border of the delete button take the theme's primary
            // components colour.
            deleteButton.getBackground().setColorFilter(customTheme.getComponentsPrimaryColor(), PorterDuff.Mode.SRC);
            deleteButton.setBorderColor(customTheme.getComponentsPrimaryColor());
            deleteButton.setOnClickListener(this);
            deleteButton.setEnabled(sectionField.isEditable());
            deleteButton.setFocusable(sectionField.isEditable());

            setFocus(attachButton, gainFocus);

            // Brings the button state up to date with any answer set before the view existed.
            updateDocumentButton();
        }

        return view;
    }

    @Override
    public void doBackupComponentProperties(Parcel parcel) {
        parcel.writeInt(withoutLabelAndTip ? 1 : 0);
        String backup = answerReference.get();
        // Both null and empty answers are written as "", so the read side always finds a string.
        parcel.writeString(TextUtils.isEmpty(backup) ? "" : backup);
    }

    @Override
    public String getAnswer() {
        // Returns answerReference after validateAnswer, which is also what hasAnswer tests.
        return validateAnswer(this.answerReference.get());
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    public boolean hasAnswer() {
        // Null or empty counts as no document attached.
        return !TextUtils.isEmpty(getAnswer());
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public boolean isMediaType() {
        return true;
    }

    @Override
    public void onClick(View view) {
        // One listener serves both buttons, so the view id decides which action runs.
        if (view.getId() == R.id.ttDocument) {
            new ActionAttachOrViewDocument(activity, this).execute();
            clearFocusFromCurrentEditText();
        } else if (view.getId() == R.id.deleteDocument) {
            new ActionDeleteFileFromSectionField(activity, this).execute();
            clearFocusFromCurrentEditText();
        }
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public void refreshContent() {
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
        this.answerReference.set(answer);
        // Listeners are notified before the buttons are refreshed.
        notifyValueChanged(false);

        updateDocumentButton();
    }

    private void updateDocumentButton() {
        // Before createView, view is null and no refresh is posted; createView calls this itself
        // once the buttons exist.
        if (viewWasCreated()) {
            super.runOnUiThread(() -> refreshDocumentButton(this));
        }
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
    }

    @Override
    public void writeComponentTypeToParcel(Parcel parcel) {
        parcel.writeInt(ComponentBaseType.DOCUMENT_BASE_COMPONENT.getType());
    }

    /**
     * Applies the attach button state: its icon, the description text
     * and the visibility of the delete button.
     */
    private void applyDocumentButtonState() {
        // An attached answer shows the attached icon and the delete button; no answer shows the
        // attach icon, a prompt text and no delete button.
        if (hasAnswer()) {
            attachButton.setImageResource(R.drawable.icon_pdf_attached);
            descriptionView.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            attachButton.setImageResource(R.drawable.icon_attach_document);
            descriptionView.setVisibility(View.VISIBLE);
            // The prompt comes from the application's base context, not from the stored activity.
            descriptionView.setText(UMovApplication.getInstance().getBaseContext().getString(R.string.attachPdfDocument));
            deleteButton.setVisibility(View.GONE);
        }
    }

    private boolean viewWasCreated() {
        return view != null;
    }
}
