/*
 * Shared base for the form's multimedia components, which show a media item as an icon or image
 * and react to taps. createView binds the layout's widgets into public fields. Unless the
 * component is a TTMultiMediaImageNew, it also shows the icon button and paints getImage() on it
 * through the UI thread. Subclasses supply the tap and long-press actions and the icon. An answer
 * set through setAnswer or an expression value is stored and repaints the icon when it is showing.
 * mediaId and mediaUrl survive parceling: doBackupComponentProperties writes them and the Parcel
 * constructor reads them back in the same order.
 */
package com.cyvavik.umovandroid.component.multimedia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.LinkedAction;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;

public abstract class TTMultiMedia extends TTComponent implements View.OnClickListener, View.OnLongClickListener {

    /**
     * Activity passed to the last createView and null until then, so configureIconColor and
     * subclass actions that use it must run after the view exists.
     */
    public Activity activity2;

    public String answer;

    public ImageView mediaImageView;

    public Button xmlButton;

    public String mediaId;

    public String mediaUrl;

    public ProgressBar downloadProgressBar;

    public TextView downloadMessage;

    public ProgressBar imageProgressBar;

    public ImageView imageRetryView;

    public ProgressBar pdfProgressBar;

    public TextView pdfDownloadMessage;
    
    public ImageView imageView;

    public abstract LinkedAction getOnClickAction();
    
    public abstract LinkedAction getOnLongPressAction();
    
    public abstract Bitmap getImage();

    private boolean containsExtensionsAtUrl(String imageSubType) {
    	// Substring match anywhere in the text, not only at the end, so a URL such as
    	// .../file.pdf?v=1 also counts.
    	return		imageSubType.contains(".pdf") ||
    				imageSubType.contains(".doc") ||
    				imageSubType.contains(".xls") ||
    				imageSubType.contains(".docx") ||
    				imageSubType.contains(".xlsx");
	}
    
    /**
     * Reads mediaId then mediaUrl after the base state; this order must match
     * doBackupComponentProperties or the two values swap.
     */
    public TTMultiMedia(Parcel in) {
    	super(in);
        this.mediaId = in.readString();
        this.mediaUrl = in.readString();
    }

    public TTMultiMedia(Field sectionField, int taskAreaLayoutId, TaskExecutionManager taskExecutionManager) {
        super(sectionField, taskAreaLayoutId, taskExecutionManager);
    }

    @Override
    public String getAnswerExternalValue() {
    	return "";
    }
    
    @Override
    public void refreshContent() {
    }
    
    /**
     * Returns the input unchanged unless it contains one of the document extensions; otherwise it
     * prefixes an embedded document viewer address that takes the original text as its url
     * parameter, so a value ending in report.xlsx becomes that viewer address followed by the full
     * original value.
     */
    public String addPrefixForOpenUrlWithDriveEmbedded(String subType) {

		if(containsExtensionsAtUrl(subType))
			subType = "https://docs.google.com/gview?embedded=true&url=" + subType;

    	return subType;
	}

    private void updateImageBitmap() {
		mediaImageView.setImageBitmap(getImage());
    }

    public void configureIconColor(){
		CustomThemeService customThemeService = new CustomThemeService(activity2);
		int componentsPrimaryColor = customThemeService.getCustomTheme().getComponentsPrimaryColor();
		mediaImageView.setBackgroundColor(componentsPrimaryColor);
	}

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent componentFromActivity) {
    	super.copyPropertiesFromRestauredComponent(componentFromActivity);
    	// The cast assumes the restored component is a TTMultiMedia; only the two media fields are
    	// copied on top of what the base class copies.
    	TTMultiMedia restoredObject = (TTMultiMedia) componentFromActivity;    	
    	this.mediaId = restoredObject.mediaId;
    	this.mediaUrl = restoredObject.mediaUrl;
    }
    
    @Override
    public boolean onLongClick(View view) {
    	
		clearFocusFromCurrentEditText();
		
    	// Returns true only when an action ran, so without a long-press action the event is
    	// reported as unhandled.
    	LinkedAction action = getOnLongPressAction();
    	if(action != null) {
    		action.execute();
    		return true;
    	}
		return false;
    }

    @Override
    public View createView(Activity activity, boolean hasFocus) {

    		View view = super.createView(activity, hasFocus);

			// Widget lookups run only when the base class created the view; otherwise the view is
			// returned as is and the fields stay unset.
			if (isComponentViewCreated()) {
				this.activity2 = activity;
                xmlButton = (Button) view.findViewById(R.id.multimediaXmlButton);
                xmlButton.setOnClickListener(this);

				mediaImageView = (ImageView) view.findViewById(R.id.ttMultimediaButton);
                imageView = (ImageView) view.findViewById(R.id.ttMultimediaImageView);
				LinearLayout downloadMainLayout = (LinearLayout) view.findViewById(R.id.downloadMainLayout);

				if(this instanceof TTMultimediaOthersMediaTypes)
					downloadMainLayout.setVisibility(View.VISIBLE);

				downloadProgressBar = (ProgressBar) view.findViewById(R.id.downloadingFileProgressBar);
				downloadMessage = (TextView) view.findViewById(R.id.downloadMessage);
				imageProgressBar = (ProgressBar) view.findViewById(R.id.ttMultimediaImageDownloadImageProgressBar);
				imageRetryView = (ImageView) view.findViewById(R.id.ttMultimediaImageDownloadImageRetry);

				pdfProgressBar = (ProgressBar) view.findViewById(R.id.downloadPDFFileProgressBar);
				pdfDownloadMessage = (TextView) view.findViewById(R.id.downloadPDFFileMessage);

				// Image components use the separate imageView and return before
				// updateMultimediaComponents, so this path does not paint the icon bitmap for
				// them; they load their picture themselves.
				if(this instanceof TTMultiMediaImageNew){
					imageView.setVisibility(View.VISIBLE);
					setFocus(imageView, hasFocus);

					return view;
				}else {
					mediaImageView.setVisibility(View.VISIBLE);
					mediaImageView.setOnClickListener(this);
					setFocus(mediaImageView, hasFocus);
				}

				updateMultimediaComponents();
			}

		
		return view;
    }



    public void updateMultimediaComponents() {

			// Does nothing before createView or while the icon is hidden, so an answer set early
			// is only stored; posting through updateUISafety keeps the ImageView update on the UI
			// thread whichever thread called.
			if(mediaImageView != null && mediaImageView.getVisibility() == View.VISIBLE)
				updateUISafety(this::updateImageBitmap);

    }

    public synchronized void updateUISafety(Runnable runnable) {
        super.runOnUiThread(runnable);
    }

    @Override
    public void setAnswer(String answer) throws FieldManipulationException {
    	this.answer = answer;
		updateMultimediaComponents();
    }

    @Override
    public String getAnswer() {
    	return validateAnswer(this.answer);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
		// Stores the JSON form before calling setAnswer, because subclass overrides such as the
		// image component's setAnswer parse that stored JSON.
		setLastValueSettedByValueExpressions(value.toJsonString());
    	setAnswer(value.toString());
    }

    @Override
    public boolean hasValidContent() {
        // True when the validated answer is neither null nor empty.
        return !TextUtils.isEmpty(getAnswer());
    }

    @Override
    public void writeComponentTypeToParcel(Parcel dest) {
    	dest.writeInt(ComponentBaseType.MULTIMEDIA_BASE_COMPONENT.getType());
    }

    @Override
    public void doBackupComponentProperties(Parcel dest) {
        dest.writeString(this.mediaId);
        dest.writeString(this.mediaUrl);
    }

    @Override
    public boolean isMediaType() {
     return false;
    }

	@Override
	public void onClick(View view) {

		clearFocusFromCurrentEditText();

		LinkedAction action = getOnClickAction();

		if(action != null) {
			action.execute();
		}

	}

	@Override
	public void onEditingEnded(){}

}
