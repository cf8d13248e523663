/*
 * Works out the straight-line distance between a target coordinate and the device's current
 * position. The target latitude and longitude come from an expression value. Setting them starts a
 * capture through geoCoordinateLoader, and the loader reports back through the
 * GeoCoordinateCaptureCallback methods. On success the distance, in kilometres or miles depending
 * on convertToMiles, becomes the answer. If no view exists when a capture event arrives, the event
 * is saved in captureState and failMessage and replayed by createView. Target coordinates and the
 * unit flag are saved to and restored from a Parcel.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.location.Location;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.util.ValidateUtils;
import com.cyvavik.umovandroid.view.lib.ViewController;

public class TTLinearDistance extends TTGeoCoordinateComponent implements View.OnClickListener,
		GeoCoordinateCaptureCallback {

	public double latitude;
	public double longitude;
	public ProgressBar progressBar;
	public TextView resultTextView;
	public ImageView retryImageView;
	public boolean convertToMiles;
	public Activity activity;

	public String failMessage;
	// state to show once the view is created: 1 = capturing, 2 = capture failed
	public int captureState;

	public TTLinearDistance(Field field, TaskExecutionManager taskExecutionManager) {
		super(field, R.layout.ttlineardistance, taskExecutionManager);
		this.geoCoordinateLoader = new GettingGeoCoordinate(ViewController.getCurrentActivity(), this);
		// The unit is read once, from the system parameters, when the component is built.
		this.convertToMiles = new SystemParametersService(ViewController.getCurrentActivity()).getSystemParameters().isConvertKilometersToMiles();
	}

	public TTLinearDistance(Parcel in) {
		super(in);
		// The read order (latitude, longitude, unit flag as 1 or 0) must match the write order in
		// doBackupComponentProperties, or the values are swapped on restore.
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
		this.convertToMiles = in.readInt() == 1;
	}

	@Override
	public void writeComponentTypeToParcel(Parcel p) {
		p.writeInt(ComponentBaseType.LINEAR_DISTANCE_BASE_COMPONENT.getType());
	}

	@Override
	public void doBackupComponentProperties(Parcel p) {
		p.writeDouble(this.latitude);
		p.writeDouble(this.longitude);
		p.writeInt(this.convertToMiles ? 1 : 0);
	}

	@Override
	public void copyPropertiesFromRestauredComponent(TTComponent ttComponent) {
		super.copyPropertiesFromRestauredComponent(ttComponent);
		TTLinearDistance linear = (TTLinearDistance) ttComponent;
		this.latitude = linear.latitude;
		this.longitude = linear.longitude;
		this.convertToMiles = linear.convertToMiles;
	}

	@Override
	public View createView(Activity activity, boolean readOnly) {
		View view = super.createView(activity, readOnly);

		if (isComponentViewCreated()) {
			this.activity = activity;
			progressBar = view.findViewById(R.id.capturingGeocoordinateProgressBar);
			paintProgressBarWithPrimaryColorTheme();

			resultTextView = view.findViewById(R.id.calculationResultsAndMessages);

			retryImageView = view.findViewById(R.id.getGeocoordinatesRetry);
			retryImageView.setOnClickListener(this);

			// A stored answer is shown first. Capture state only matters while there is no result
			// yet.
			if (thereIsAnswer()) {
				setResultOrMessage(getAnswer());
				resultTextView.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
			} else {
				if (locationHasGeoCoordinates()) {
					switch (captureState) {
						case 1: {
							showOnCaptureViewMode();
							break;
						}
						case 2: {
							showFailViewMode(failMessage);
							break;
						}
						default: {
							break;
						}
					}
					// The saved state is reset so that a later createView does not show an old
					// progress or failure message again.
					captureState = 0;
				} else {
					// With no target coordinates there is nothing to measure from, so only the
					// calculation-error text is shown.
					setResultOrMessage(activity.getResources().getString(R.string.linearDistanceCalculateError));
				}
			}
		}
		return view;
	}

	private boolean thereIsAnswer() {
		return !TextUtils.isEmpty(getAnswer());
	}

	private void paintProgressBarWithPrimaryColorTheme() {
		this.progressBar.getIndeterminateDrawable()
				.setColorFilter(new CustomThemeService(this.activity).getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
	}

	private boolean locationHasGeoCoordinates() {
		// A latitude or longitude of exactly 0 counts as no target having been set.
		return this.latitude != 0 && this.longitude != 0;
	}

	@Override
	public String getAnswerExternalValue() {
		return "";
	}

	@Override
	public String getAnswer() {
		return validateAnswer(answerReference.get());
	}

	@Override
	public void setAnswer(String value) throws FieldManipulationException {
		answerReference.set(value);
	}

	@Override
	public boolean isMediaType() {
		return false;
	}

	@Override
	public void onEditingEnded() {

	}

	@Override
	public void onClick(View view) {
		// The retry icon simply starts a new capture toward the same target.
		this.geoCoordinateLoader.getGeoCoordinate();
	}

	private void showOnCaptureViewMode() {
		showProgressBar();
		hideRetry();
		setResultOrMessage(this.activity.getResources()
				.getString(R.string.onCaptureProgress));
	}

	private void setResultOrMessage(String answer) {
		this.resultTextView.setText(answer);
	}

	private void showRetry() {
		retryImageView.setVisibility(View.VISIBLE);
	}

	private void hideRetry() {
		retryImageView.setVisibility(View.GONE);
	}

	private void hideProgressBar() {
		progressBar.setVisibility(View.GONE);
	}

	private void showProgressBar() {
		progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean hasValidContent() {
		return true;
	}

	@Override
	public void refreshContent() {
	}

	@Override
	public void setExpressionValueForEachFieldType(ExpressionValue expressionValueToSet) throws FieldManipulationException {
		// An already calculated distance and a blank value are both stored as the answer directly,
		// and no capture is started for either.
		if (expressionValueToSet.isLinearDistanceAlreadyCalculated()) {
			this.setAnswer(expressionValueToSet.toString());
			return;
		}
		if (expressionValueToSet.isBlankValue()) {
			this.setAnswer(expressionValueToSet.toString());
			return;
		}

		if (ValidateUtils.INSTANCE.checkIfGeocoordinate(expressionValueToSet.toString())) {
			StringUtils stringUtils = new StringUtils();
			// Example: "-30.03,-51.22" sets latitude to -30.03 and longitude to -51.22, then a
			// position capture starts. Any other value is ignored.
			String[] latLonPair = stringUtils.split(expressionValueToSet.toString(), ",", false, false, true);
			this.latitude = Double.parseDouble(latLonPair[0]);
			this.longitude = Double.parseDouble(latLonPair[1]);
			this.geoCoordinateLoader.getGeoCoordinate();
		}
	}

	@Override
	public void onCaptureUsingMockLocation(Location location) {
		if (isValid()) {
			flowOnCaptureFail(UMovApplication.getInstance()
					.getResources()
					.getString(R.string.onCaptureMockLocation));
		}
	}

	@Override
	public void onDeniedPermission(String permission) {
		if (isValid()) {
			flowOnCaptureFail(UMovApplication.getInstance()
					.getResources()
					.getString(R.string.onCaptureErrorDeniedPermission));
		}
	}

	@Override
	public void onCaptureSuccess(Location locationCoordinate) {
		if (isValid()) {
			// Capture has finished, so leaving the fields screen is no longer blocked.
			setMustBlockExitFromFieldsScreen(false);
			GeoCoordinateCalculator geoCoordinateCalculator = new GeoCoordinateCalculator();
			// A null result clears the answer and later shows the error text along with the retry
			// icon.
			Double result = geoCoordinateCalculator.calculateDistance(this.latitude, this.longitude, locationCoordinate.getLatitude(),
					locationCoordinate.getLongitude(), convertToMiles);
			try {
				this.setAnswer(result == null ? null : result.toString());
			} catch (Exception error) {
				error.printStackTrace();
			}

			if (isComponentViewCreated()) {
				runOnUiThread(() -> onCaptureSuccessMainThread(result));
			} else if (result == null) {
				captureState = 2;
				this.failMessage = UMovApplication.getInstance()
						.getResources()
						.getString(R.string.linearDistanceCalculationError);
			}
		}
	}

	@Override
	public void onCaptureError() {
		if (isValid()) {
			// A general capture error does not fail straight away. It first retries through the
			// base class with another location provider, and the retry path can end in
			// captureFailFlowOnRetry.
			super.retryGetGeoCoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.onCaptureError));
		}
	}

	@Override
	public void captureFailFlowOnRetry(String message) {
		flowOnCaptureFail(message);
	}

	@Override
	public void flowOnCaptureFail(String failMessage) {
		if (isValid()) {
			setMustBlockExitFromFieldsScreen(false);
			try {
				// A failed capture clears any earlier distance, so a stale result is never shown
				// beside the failure message.
				this.setAnswer(null);
			} catch (Exception error) {
				error.printStackTrace();
			}
			if (isComponentViewCreated()) {
				runOnUiThread(() -> onCaptureFailureMainThread(failMessage));
			} else {
				// Without a view the message is kept, and createView shows it if target
				// coordinates are set.
				captureState = 2;
				this.failMessage = failMessage;
			}
		}
	}

	private void onCaptureSuccessMainThread(Double result) {
		hideProgressBar();
		hideRetry();
		if (result == null) {
			showRetry();
			setResultOrMessage(this.activity.getResources()
					.getString(R.string.linearDistanceCalculationError));
		} else {
			setResultOrMessage(getAnswer());
			resultTextView.setTextColor(activity.getColor(R.color.neutral_color_low_medium));
		}
	}

	private void onCaptureFailureMainThread(String failMessage) {
		showFailViewMode(failMessage);
	}

	private void showFailViewMode(String failMessage) {
		hideProgressBar();
		showRetry();
		setResultOrMessage(failMessage);
	}

	@Override
	public void onCaptureProgress() {
		// Exit from the fields screen is blocked only when the section field asks the user to wait
		// for the position. Success or failure unblocks it again.
		if (super.getSectionField().isUserMustWaitForGeopositionToLeaveFieldsScreen()) {
			setMustBlockExitFromFieldsScreen(true);
		} else {
			setMustBlockExitFromFieldsScreen(false);
		}
		if (isComponentViewCreated()) {
			runOnUiThread(this::showOnCaptureViewMode);
		} else {
			// Progress is saved as state 1 so that createView can show the spinner once the view
			// exists.
			this.captureState = 1;
		}
	}

	@Override
	public String getBlockExitFromFieldsScreenMessage() {
		return UMovApplication.getInstance()
				.getResources()
				.getString(R.string.blockExitFromFieldsScreenWhileGettingGeocoordinates);
	}

	@Override
	public void onCaptureOutOfPrecision(Location location) {
		// A position outside the required precision is treated as a capture failure with its own
		// message, and it is not retried.
		if (isValid()) {
			flowOnCaptureFail(UMovApplication.getInstance()
					.getResources()
					.getString(R.string.geocoordinateOutOfPreciosionMessage));
		}
	}
}
