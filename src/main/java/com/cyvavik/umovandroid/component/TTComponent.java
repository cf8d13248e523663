/*
 * Base class for a form field component that ties a Field to an inflated Android view, keeps its
 * display, validity and change flags, and passes value changes on to expression evaluation. A view
 * must be built first: createView or createViewWithoutLabelAndTip inflates the layout once through
 * buildBaseView and then wires the header controls. Subclasses supply the answer accessors, the
 * way expression values are applied, and their own parcel data. An expression value moves through
 * setExpressionValue into the subclass, then to the change listener, then to ExpressionsController
 * on a background queue. View and message visibility changes are sent to the main thread through
 * the main-looper handler or runOnUiThread.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.input.DefaultInputMethod;
import com.cyvavik.umovandroid.component.input.InputMethodFactory;
import com.cyvavik.umovandroid.component.input.InputMethodInterface;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaImageNew;
import com.cyvavik.umovandroid.component.multimedia.TTMultiMediaURLNew;
import com.cyvavik.umovandroid.lib.expressions.ExpressionsController;
import com.cyvavik.umovandroid.lib.expressions.NotifyValueChangedThreadQueueExecutorService;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.FieldsPagesManager;
import com.cyvavik.umovandroid.view.lib.ValueChangedByUserOrExpressionValue;
import com.cyvavik.umovandroid.view.lib.ViewController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Parcel support writes the type marker, the field id and the shared flags, then subclass data;
 * the Parcel constructor reads the same flags back in the same order.
 */
public abstract class TTComponent implements Parcelable {

	/**
	 * Root of the inflated layout; it stays null until inflateLayout succeeds, so view-touching
	 * methods check isBaseViewCreated first.
	 */
	private View mainLayout;
	public Field sectionField;
	public Activity activity;
	public LayoutInflater layoutInflater;
	/**
	 * Layout resource id given to the constructor; the Parcel constructor does not restore it, so
	 * it stays 0 there.
	 */
	private int layout;

	public ImageButton inputMethodButton;

	/**
	 * Called first in writeToParcel, before the field id, so it defines the leading bytes of the
	 * parcel.
	 */
	public abstract void writeComponentTypeToParcel(Parcel out);
	
	public abstract void doBackupComponentProperties(Parcel out);

	public TaskExecutionManager taskExecutionManager;
    public boolean componentUpdated = true;
	
	private boolean canBeHiddenIfWithoutContent;
	
	/**
	 * Set only by inflateLayout; it guards against inflating twice and gates showView and
	 * hideView.
	 */
	private boolean baseViewCreated;
	
	public TTComponent(Field sectionField, int layout,TaskExecutionManager taskExecutionManager) {
		this.sectionField = sectionField;
		this.layout = layout;
		this.taskExecutionManager =  taskExecutionManager;
		
	}
	
	/**
	 * Set only after createView or createViewWithoutLabelAndTip has finished wiring the inflated
	 * layout.
	 */
	private boolean componentViewCreated;
	private boolean fieldFullScreenMode;
	
	/**
	 * Component-level visibility; mustShow consults it only after the field-level checks pass.
	 */
	private boolean visible = true;
	private boolean hiddenByExpressions;

	public ValueChangedByUserOrExpressionValue valueChangedListener;

	/**
	 * Starts as "" so writeToParcel normally writes a non-null string; resetComponentStatus puts
	 * it back to "".
	 */
	private String lastValueSettedByValueExpressions = "";

	/**
	 * Found only by the createView methods, so showFieldMessage and hideFieldMessage do nothing
	 * before a view is built.
	 */
	private TextView mandatoryFieldMessage;

	public CustomThemeService customThemeService;

	private long fieldHistoricalId;
	
	private boolean mustBlockExitFromFieldsScreen;
	
	private FeatureToggle featureToggle;

	private boolean valueFromBarcodeReader;
	
	private boolean dataFromManagementPanelDownload;

	public Activity getContext() {
		return activity;
	}

	public final AtomicReference<String> answerReference = new AtomicReference<>();

	public boolean thereIsBusinessViewCreated() {
		return true;
	};

	public long getCustomEntityId() {
		return 0;
	}

	public boolean isDataFromManagementPanelDownload() {
		return dataFromManagementPanelDownload;
	}

	public void setDataFromManagementPanelDownload(boolean dataFromManagementPanelDownload) {
		this.dataFromManagementPanelDownload = dataFromManagementPanelDownload;
	}

	/**
	 * Inflates at most once: after a success, later calls return immediately, even with a
	 * different activity or inflater. Multimedia fields (type "M") are skipped unless
	 * createAllKindOfInstancesComponents is true; in that case activity, inflater and theme stay
	 * unset and baseViewCreated stays false. A null inflater falls back to the activity's
	 * inflater, and a null theme service gets a new CustomThemeService built from the activity.
	 */
	private void inflateLayout(Activity activity,
			   LayoutInflater layoutInflater,
			   CustomThemeService customThemeService,
			   boolean createAllKindOfInstancesComponents) {
		if (this.isBaseViewCreated()) {
			return;
		}

		/*
		 * By default it brings not multimedia components views but if you want to create
		 * MULTIMEDIA components views, createAllKindOfInstancesComponents must be true,
		 * so this components will be able to create views
		 * */
		if (createAllKindOfInstancesComponents || isNotMultimediaType()) {
			this.activity = activity;
			setLayoutInflater(layoutInflater);

			if (customThemeService == null) {
				this.customThemeService = new CustomThemeService(activity);
			} else {
				this.customThemeService = customThemeService;
			}

			// Inflated with no parent, so root layout parameters are not applied until the caller
			// attaches the view.
			mainLayout = this.layoutInflater.inflate(this.layout, null);
			baseViewCreated = true;
		}
	}

	/**
	 * Compares case-insensitively, so "m" also counts as multimedia; a null field type would throw
	 * here.
	 */
	public boolean isNotMultimediaType() {
		return !sectionField.getFieldType().equalsIgnoreCase("M");
	}

	public abstract boolean isMediaType();

	private void setLayoutInflater(LayoutInflater layoutInflater) {
		if (layoutInflater == null) {
			this.layoutInflater = activity.getLayoutInflater();
		} else {
			this.layoutInflater = layoutInflater;
		}
	}
	
	/**
	 * It will inflate base layout and set the values of all-fields components in preparation for subsequent components work
	 */
	public void buildBaseView(Activity activity,
                              LayoutInflater layoutInflater,
                              CustomThemeService customThemeService,
                              boolean createAllKindOfInstancesComponents) {
		inflateLayout(activity, layoutInflater, customThemeService, createAllKindOfInstancesComponents);
	}

	/**
	 * Returns the same as createView(activity); the flag argument is not passed on.
	 */
	public View createView(Activity activity, boolean createAllKindOfInstancesComponents) {
		return createView(activity);
	}
	
	/**
	 * Inflates like createView, then removes the label and tip and hides the header. The casts
	 * require the layout root to be a LinearLayout. Mandatory, share and input-method buttons are
	 * not wired on this path.
	 */
	public View createViewWithoutLabelAndTip(Activity activity) {
		this.activity = activity;

		// Passes true, so multimedia fields are inflated here as well.
		buildBaseView(activity, null, null, true);

		if ( isBaseViewCreated() ) {
			((LinearLayout) mainLayout).removeView(mainLayout.findViewById(R.id.label));
			((LinearLayout) mainLayout).removeView(mainLayout.findViewById(R.id.tip));
			
			mainLayout.findViewById(R.id.components_header).setVisibility(View.GONE);
			
			this.mandatoryFieldMessage = (TextView) mainLayout.findViewById(R.id.mandatoryFieldMessage);
			componentViewCreated = true;
		}
		
		return mainLayout;
	}
	
	/**
	 * It will inflate the layout(all the specifics visual component see: TTMultimediaNew) and set the values of label, tip, input method and inflated(if required) fields components in preparation for subsequent components work
	 */
	public View createView(Activity activity) {
		// Passing true makes multimedia fields inflate too. Both getDescription and getTip are
		// trimmed, so neither may be null. The header is hidden only when both are blank. For
		// example, description "  " with tip "Use km" keeps the header and sets the label to "  ".
		this.activity = activity;

		buildBaseView(activity, null, null, true);

		if ( isBaseViewCreated() ) {
			TextView label = (TextView) mainLayout.findViewById(R.id.ttcomponent_title);
			if ( TextUtils.isEmpty(sectionField.getDescription().trim()) &&
					TextUtils.isEmpty( sectionField.getTip().trim() ) ) {
				
				/*
				 * The component does not have label and tip, so
				 * the component header is removed, but not the 
				 * component required identification and its value
				 * */
				View componentHeader = mainLayout.findViewById(R.id.components_header);
				if (componentHeader != null) {
					componentHeader.setVisibility(View.GONE);
				}
			}
			else {
				if ( label != null ) {
					label.setText(sectionField.getDescription());


					// Editable fields get a black label; read-only ones use the low-medium neutral
					// color.
					if(sectionField.isEditable()) {
						label.setTextColor(Color.BLACK);
					} else {
						label.setTextColor(this.activity.getColor(R.color.neutral_color_low_medium));
					}
				}
				
			}

			ImageView rfi = (ImageView) mainLayout.findViewById(R.id.mandatory);
			getRequiredFieldIdentification(rfi);

			ImageButton fieldTip = (ImageButton) mainLayout.findViewById(R.id.tip);
			manageTip(fieldTip, activity, sectionField);

			ImageButton fieldShareContent = (ImageButton) mainLayout.findViewById(R.id.shareContent);
			manageShareContent(fieldShareContent);

			inputMethodButton = (ImageButton) mainLayout.findViewById(R.id.ttTextBoxInputMethodButtonNew);
			manageInputMethod(inputMethodButton, activity, sectionField);

			mandatoryFieldMessage = (TextView) mainLayout.findViewById(R.id.mandatoryFieldMessage);
			componentViewCreated = true;
		}

		return mainLayout;
	}
	
	/**
	 * The button shows only when a subclass returns true from isShareContent and supplies a
	 * listener through onClickShareContent; by default it stays GONE.
	 */
	private void manageShareContent(ImageButton button) {
		if (button != null) {
			if (isShareContent()) {
				button.setOnClickListener(onClickShareContent());
				button.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
				button.setVisibility(View.VISIBLE);
			} else {
				button.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * The factory picks an input method for the field; the button appears only for methods other
	 * than DefaultInputMethod, which then set the icon and click action themselves.
	 */
	private void manageInputMethod(ImageButton button, Activity activity, Field field) {
		if (button != null) {
			InputMethodInterface inputMethod = new InputMethodFactory().get(activity, field);
			
			if( !(inputMethod instanceof DefaultInputMethod) ) {
				inputMethod.setImageResource(button);
				inputMethod.setOnClickListener(button);
				button.setVisibility(View.VISIBLE);
			}
			else { //by default, DefaultInputMethod is returned, so should not have input method button visible.
				button.setVisibility(View.GONE);
			}
		}

	}
	
	/**
	 * A tip that is null or empty hides the button. Otherwise a DefaultInputMethod is bound only
	 * to provide the click behaviour.
	 */
	private void manageTip(ImageButton button, Activity activity, Field field) {
		if (button != null) {
			if ( TextUtils.isEmpty(field.getTip()) ) {
				button.setVisibility(View.GONE);
			}
			else {
				button.setBackgroundColor(customThemeService.getCustomTheme().getComponentsPrimaryColor());
				button.setVisibility(View.VISIBLE);
				InputMethodInterface inputMethod = new DefaultInputMethod(activity, field); //set blank default image
				inputMethod.setOnClickListener(button);
			}
		}
		
	}
	
	/**
	 * Despite the name it returns nothing; it shows the marker on required fields. Fields that
	 * accept null use INVISIBLE rather than GONE, so the marker's space is kept and the header
	 * stays aligned.
	 */
	public void getRequiredFieldIdentification(ImageView imageView) {
		if( imageView!= null ) {
			if ( sectionField.isAcceptNull() ) {
				imageView.setVisibility(View.INVISIBLE);
			}
			else {
				imageView.setVisibility(View.VISIBLE);
				imageView.setBackgroundColor(Color.LTGRAY);
			}
		}
	}
	
	/**
	 * Called to retrieve the component value.
	 * @return String with component value 
	 */
	public abstract String getAnswer();
	
	/**
	 * Called to set the component value.
	 * @param answer The String value to be set.
	 */
	public abstract void setAnswer(String answer) throws FieldManipulationException;

	/**
	 * By default the extra selection arguments are ignored and only the plain answer is applied;
	 * list-based subclasses can override.
	 */
	public void setAnswer(String answer, String answerSelectedValues, List<SimpleModel> selectedAnswerList) throws FieldManipulationException {
		setAnswer(answer);
	};

	/**
	 * Get the component value to be seen by the user.
	 * @return External value to user view. 
	 */
	public abstract String getAnswerExternalValue();
	
	public List<SimpleModel> getAnswerListValue() {
		return new ArrayList<>();
	}

	/**
	 * The flag picks the thread path. With true, visibility changes at once and the caller must
	 * already be on the main thread. With false, the change is posted to the main-looper handler
	 * and runs later.
	 */
	public void showView(boolean showMessage) {

		if (!isBaseViewCreated()) {
			return;
		}

		if (showMessage) {
			mainLayout.setVisibility(View.VISIBLE);
		} else {
			handler.post(() -> {
                showMainLayout(TTComponent.this);
            });
		}
	}
	
	/**
	 * Mirrors showView: true hides at once on the calling thread, false posts the hide to the main
	 * thread. Both do nothing before the base view exists.
	 */
	public void hideView(boolean hideMessage) {
		
		if (!isBaseViewCreated()) {
			return;
		}
		
		if (hideMessage) {
			mainLayout.setVisibility(View.GONE);
		} else {
			handler.post(() -> {
                hideMainLayout(TTComponent.this);
            });
		}
	}

	public Field getSectionField() {
		return sectionField;
	}
	
	public void setSectionField(Field field) {
		sectionField = field;
	}
	
	public View.OnClickListener onClickShareContent() {
		return null;
	}
	
	public boolean isShareContent() {
		return false;
	}

	public abstract void onEditingEnded();

	public void onEditingEndedCanceled() {
	};
	
	public void setNextFocusTo(int nextFocusId) {
	};
	

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Field ids and flags are written as a long and 0/1 ints, so this order must match the Parcel
	 * constructor exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
		this.writeComponentTypeToParcel(dest);

		dest.writeLong(this.sectionField.getId());

		// boolean
		dest.writeInt(this.componentUpdated ? 1 : 0);
		dest.writeString(this.lastValueSettedByValueExpressions);
		dest.writeLong(this.fieldHistoricalId);
		dest.writeInt(visible ? 1 : 0);
		dest.writeInt(canBeHiddenIfWithoutContent ? 1 : 0);
		dest.writeInt(mustBlockExitFromFieldsScreen ? 1 : 0);
		dest.writeInt(valid ? 1 : 0);
		dest.writeInt(dataFromManagementPanelDownload ? 1 : 0);
		
		//doBackupComponentProperties needs to be executed in last place
		doBackupComponentProperties(dest);
	}
	
	/**
	 * Rebuilds only a placeholder Field holding the id; the other Field data, the views and the
	 * layout id are not restored here. Reading starts at the field id, so the type marker written
	 * first by writeToParcel must already have been consumed when this runs.
	 */
	public TTComponent(Parcel in) {
		long sectionFieldId = in.readLong();

		this.sectionField = new Field();
		this.sectionField.setId(sectionFieldId);

		// boolean
		this.componentUpdated = in.readInt() == 1;
		this.lastValueSettedByValueExpressions = in.readString();
		this.fieldHistoricalId = in.readLong();

		this.visible = in.readInt() == 1;
		this.canBeHiddenIfWithoutContent = in.readInt() == 1;
		this.mustBlockExitFromFieldsScreen = in.readInt() == 1;
		this.valid = in.readInt() == 1;
		this.dataFromManagementPanelDownload = in.readInt() == 1;	
	}
	
	public int getLayoutId() {
		return layout;
	}
	
	public ExpressionsController getExpressionsController() {
		return expressionsController;
	}
	
	/**
	 * Copies the same flag set that the parcel carries, leaving this instance's field, views and
	 * controller as they are; any new persisted flag needs adding here and to both parcel methods.
	 */
	public void copyPropertiesFromRestauredComponent(TTComponent savedComponent) {
		this.componentUpdated = savedComponent.componentUpdated;
		this.lastValueSettedByValueExpressions = savedComponent.lastValueSettedByValueExpressions;
		this.fieldHistoricalId = savedComponent.fieldHistoricalId;
		this.visible = savedComponent.visible;
		this.canBeHiddenIfWithoutContent = savedComponent.canBeHiddenIfWithoutContent;
		this.mustBlockExitFromFieldsScreen = savedComponent.mustBlockExitFromFieldsScreen;
		this.valid = savedComponent.valid;
		this.dataFromManagementPanelDownload = savedComponent.dataFromManagementPanelDownload;
	}

	/**
	 * Null until setExpressionsController is called; while it is null, notifyValueChanged skips
	 * the expression update.
	 */
	private ExpressionsController expressionsController;

	private boolean valid = true;

	/**
	 * While false, all three notify methods do nothing, including hiding the field message. It is
	 * toggled by turnOn/turnOffMustExecuteNotifyValueChanged.
	 */
	private boolean mustExecuteNotifyValueChanged = true;

	/**
	 * The class is abstract and cannot be created directly, so parcel reading is handed to
	 * ComponentsFactory.
	 */
	public static final Parcelable.Creator<TTComponent> CREATOR = new Parcelable.Creator<TTComponent>() {
		public TTComponent createFromParcel(Parcel in) {

			return ComponentsFactory.getInstance().createRestoredComponent(in);
		}

		// Only allocates the array; the elements start as null.
		public TTComponent[] newArray(int size) {
			return new TTComponent[size];
		}

	};

	/**
	 * Bound to the main looper, so posted runnables run on the UI thread whatever thread posts
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	private void hideMainLayoutNow() {
		mainLayout.setVisibility(View.GONE);
	}

	private void showMainLayoutNow() {
		mainLayout.setVisibility(View.VISIBLE);
	}

	private static void hideMainLayout(TTComponent component) {
		component.hideMainLayoutNow();
	}

	private static void showMainLayout(TTComponent component) {
		component.showMainLayoutNow();
	}

	/**
	 * The message is applied through runOnUiThread, so it runs at once when called on the main
	 * thread and later otherwise.
	 */
	public void showFieldMessage(String message) {
		if (activity != null && mandatoryFieldMessage != null) {
			runOnUiThread(() -> showMandatoryFieldMessage(TTComponent.this, message));
		}
	}

	public void hideFieldMessage() {
		if (activity != null && mandatoryFieldMessage != null) {
			runOnUiThread(() -> hideMandatoryFieldMessage(TTComponent.this));
		}
	}

	private static void hideMandatoryFieldMessage(TTComponent component) {
		component.hideMandatoryFieldMessageNow();
	}

	private static void showMandatoryFieldMessage(TTComponent component, String message) {
		component.showMandatoryFieldMessageNow(message);
	}

	private void showMandatoryFieldMessageNow(String message) {
		mandatoryFieldMessage.setText(message);
		mandatoryFieldMessage.setVisibility(View.VISIBLE);
	}

	private void hideMandatoryFieldMessageNow() {
		mandatoryFieldMessage.setVisibility(View.GONE);
	}

	/**
	 * Runs the task on the main thread: directly if already there, otherwise
	 * through the current activity or, without one, the main looper handler.
	 */
	public void runOnUiThread(Runnable runnable) {
		if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
			runnable.run();
		} else if (ViewController.getCurrentActivity() == null) {
			handler.post(runnable);
		} else {
			ViewController.getCurrentActivity().runOnUiThread(runnable);
		}
	}

	public void maskValue(String data) {

	}

	/**
	 * @param value The local data
	 * @return true if the value need ro be masked
	 */
	public boolean mustMaskValue(String value) {
		return false;
	}

	public String validateAnswer(String answer) {
		// Both null and "" become "", so callers never receive null from here.
		return TextUtils.isEmpty(answer) ?  "" : answer;
	}

	public String getLastValueSettedByValueExpressions() {
		return lastValueSettedByValueExpressions;
	}

	public void setLastValueSettedByValueExpressions(String lastValueSettedByValueExpressions) {
		this.lastValueSettedByValueExpressions = lastValueSettedByValueExpressions;
	}
	
	/**
	 * Resets the component to his default value and visibility
	 */
	public void resetComponentStatus() {
		try {
			setAnswer("");
			setLastValueSettedByValueExpressions("");
			setVisible(getSectionField().isVisible());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isBaseViewCreated() {
		return baseViewCreated;
	}

	public boolean isComponentViewCreated() {
		return componentViewCreated;
	}

	public boolean isCanBeHiddenIfWithoutContent() {
		return canBeHiddenIfWithoutContent;
	}
	
	public void setCanBeHiddenIfWithoutContent(boolean canBeHiddenIfWithoutContent) {
		this.canBeHiddenIfWithoutContent = canBeHiddenIfWithoutContent;
	}
	
	/**
	 * Loaded lazily on first use and cached; setting null forces a reload on the next call.
	 */
	public FeatureToggle getFeatureToggle() {
		if(featureToggle == null) {
			featureToggle = new FeatureToggleService(UMovApplication.getInstance()).getFeatureToggle();
		}
		
		return featureToggle;
	}
	
	public void setFeatureToggle(FeatureToggle featureToggle) {
		this.featureToggle = featureToggle;
	}
	
	public long getFieldHistoricalId() {
		return fieldHistoricalId;
	}
	
	public void setFieldHistoricalId(long fieldHistoricalId) {
		this.fieldHistoricalId = fieldHistoricalId;
	}
	
	public boolean isEditable() {
		return sectionField.isEditable();
	}
	
	public void setEditable(boolean editable) {
		sectionField.setEditable(editable);
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isValid() {
		return valid;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	public abstract boolean hasValidContent();

	/**
	 * Checks run in priority order. A fake field is always shown, and a field hidden at field
	 * level is never shown. Next, the hide-if-empty rule applies only when the field asks for it,
	 * this component allows it, and there is no valid content. Otherwise the component's own
	 * visible flag decides. Example: visible field, hide rule on, canBeHidden true, no content
	 * gives false even if visible is true.
	 */
	public boolean mustShow() {

		if ( sectionField.isFakeField() ) {
			return true;
		}

		if ( !sectionField.isVisible() ) {
			return false;
		}

		if ( sectionField.mustHideIfWithoutContent() && this.canBeHiddenIfWithoutContent && !this.hasValidContent() ) {
			return false;
		}

		return visible;
	}

	/**
	 * Order matters: the subclass applies the value first, then the listener is told it came from
	 * an expression, then the change goes to the controller marked as not made by the user.
	 */
	public void setExpressionValue(ExpressionValue value) throws FieldManipulationException {
		setExpressionValueForEachFieldType(value);
		notifyValueChangedByExpressionValue();
		notifyValueChanged(false);
	}

	public abstract void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException;

	public void setExpressionsController(ExpressionsController expressionsController) {
		this.expressionsController = expressionsController;
	}

	public void setValueChangedByUserOrExpressionValue(ValueChangedByUserOrExpressionValue valueChangedListener) {
		this.valueChangedListener = valueChangedListener;
	}


	/**
	 * hideFieldMessage runs on the calling thread's path. The controller update runs on the queue
	 * executor's pool, so it finishes after this method returns and uses the sectionField id
	 * current at that time.
	 */
	public void notifyValueChanged(boolean userChangedValue) {
		if (mustExecuteNotifyValueChanged) {
			hideFieldMessage();

			if (expressionsController != null) {
				NotifyValueChangedThreadQueueExecutorService queueExecutorService = NotifyValueChangedThreadQueueExecutorService.getInstance();
				queueExecutorService.runTaskOnThreadPoolExecutor(() -> {
					executeNotifyValueChangedOnExpressionController(userChangedValue);
				});
			}
		}
	}

	public void notifyValueChangedByExpressionValue() {
		if( mustExecuteNotifyValueChanged ) {
			if (valueChangedListener != null) {
				valueChangedListener.onValueChangedByExpressionValue();
			}
		}
	}
	
	public void notifyValueChangedByUser() {
		if( mustExecuteNotifyValueChanged ) {
			if (valueChangedListener != null) {
				valueChangedListener.onValueChangedByUser();
			}
		}
	}

	private void executeNotifyValueChangedOnExpressionController(boolean userValueChanged) {
		expressionsController.notifyFieldValueChanged(sectionField.getId(), taskExecutionManager, userValueChanged);
	}


	public boolean isComponentPartiallyFilled() {
		return false;
	};
	
	/**
	 * This method should implemented to set focus
	 * on some screens.
	 * */
	public void setFocus(View viewToSetFocus, boolean requestFocus) {
		// The view is made focusable before requestFocus, since Android refuses focus for views
		// that are not focusable. Nothing happens when requestFocus is false or the view is null.
		if(viewToSetFocus != null && requestFocus) {
		    viewToSetFocus.setFocusable(true);
			viewToSetFocus.setFocusableInTouchMode(true);
			viewToSetFocus.requestFocus(); 
		}
	}
	
	public boolean isHiddenByExpressions() {
		return hiddenByExpressions;
	}
	
	public void setHiddenByExpressions(boolean hiddenByExpressions) {
		this.hiddenByExpressions = hiddenByExpressions;
	}
	
	/**
	 * Return true if this multimedia field is in a special mode and
	 * must be displayed in full screen.
	 * */
	public boolean isFieldFullScreenMode() {
		return fieldFullScreenMode;
	}
	
	public void setFieldFullScreenMode(boolean fieldFullScreenMode) {
		this.fieldFullScreenMode = fieldFullScreenMode;
	}
	
	/**
	 * Any failure, including a null context when closing the keyboard, is logged under "uMov" and
	 * ignored.
	 */
	public void clearFocusFromCurrentEditText() {
		try {
			if(FieldsPagesManager.getInstance().getCurrentEditText() != null) {
				FieldsPagesManager.getInstance().getCurrentEditText().clearFocus();
				new UMovUtils(getContext()).closeKeyboard(FieldsPagesManager.getInstance().getCurrentEditText());
			}
		} catch (Exception e) {
			Log.e("uMov", e.toString());
		}
	}
	
	public String getBlockExitFromFieldsScreenMessage() {
		return "";
	}
	
	public abstract void refreshContent();
	
	public String getFormattedResult(String value) {
		return value;
	}
	
	public String getFormattedListElementsWithAnswer() {
		return "";
	}
	
	public boolean isMultimediaImage() {
		return this instanceof TTMultiMediaImageNew;
	}
	
	public boolean isMultimediaURL() {
		return this instanceof TTMultiMediaURLNew;
	}
	
	/**
	 * Images always count as full screen; URLs count only when the field's opening mode is "W",
	 * compared case-insensitively.
	 */
	public boolean isFieldFullScreen() {
		return isMultimediaUrlModeWebview() || isMultimediaImage();
	}

	public boolean isMultimediaUrlModeWebview() {
		return isMultimediaURL() && this.getSectionField().getWebOpeningMode().equalsIgnoreCase("W");
	}

	public boolean isMustBlockExitFromFieldsScreen() {
		return mustBlockExitFromFieldsScreen;
	}

	public void setMustBlockExitFromFieldsScreen(boolean mustBlockExitFromFieldsScreen) {
		this.mustBlockExitFromFieldsScreen = mustBlockExitFromFieldsScreen;
	}
	
	public boolean showNoneOfPreviousOption() {
		return getSectionField().isShowNoneOfPreviousOption();
	}


	public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
		return null;
	}

	public boolean isValueFromBarcodeReader() {
		return valueFromBarcodeReader;
	}

	public void setValueFromBarcodeReader(boolean valueFromBarcodeReader) {
		this.valueFromBarcodeReader = valueFromBarcodeReader;
	}

	/**
	 * Besides returning false when space is low, it shows a message on the activity, so activity
	 * must be set.
	 */
	public boolean isAvailableSpaceInSDCard() {
		PhoneParametersService phoneParametersService = new PhoneParametersService(activity);
		if(phoneParametersService.isAvailableSpaceInSDCard()) {
			// has available space in sdcard
			return true;
		} else {
			MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity, null,
					activity.getResources().getString(R.string.littleSpaceInSdCard), null, false, null);
			
			return false;
		}
	}
	/**
	 * Re-enables the notify methods after turnOffMustExecuteNotifyValueChanged, for example after
	 * setting a value without starting expression updates.
	 */
	public void turnOnMustExecuteNotifyValueChanged() {
		this.mustExecuteNotifyValueChanged = true;
	}

	public void turnOffMustExecuteNotifyValueChanged() {
		this.mustExecuteNotifyValueChanged = false;
	}

	public boolean isComponentUpdated() {
		return componentUpdated;
	}

	public void setComponentUpdated(boolean componentUpdated) {
		this.componentUpdated = componentUpdated;
	}
	
}
