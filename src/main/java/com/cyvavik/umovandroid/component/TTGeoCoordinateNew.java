/*
 * Drives a form field that captures the device's latitude and longitude, shows the result, and
 * lets the user clear it, capture again, or open it on a map. A tap on the capture button goes
 * through the permission runnable to the GettingGeoCoordinate loader. The loader reports back
 * through the GeoCoordinateCaptureCallback methods: progress, success, error, out of precision,
 * mock location or denied permission. Each callback updates the answer held in answerReference and
 * decides whether leaving the fields screen is blocked. Visual changes are posted to the UI thread
 * and toggle three areas: the capture button container, the progress bar with its message, and the
 * accessory buttons for map, reload and cancel.
 */
package com.cyvavik.umovandroid.component;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.location.Location;
import android.net.Uri;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.CustomThemeService;
import com.cyvavik.umovandroid.view.ActivityGeocoordinateFieldMapView;
import com.cyvavik.umovandroid.view.lib.ViewController;
import com.cyvavik.umovandroid.view.materialdesign.ActivityFields;

public class TTGeoCoordinateNew extends TTGeoCoordinateComponent implements View.OnClickListener, GeoCoordinateCaptureCallback {

    public ImageButton geocoordinateButton = null;
    public TextView geolocationTextView = null;

    public TTGeoCoordinateNew(Field sf, TaskExecutionManager taskExecutionManager) {
        super(sf, R.layout.ttgeocoordinate_new, taskExecutionManager);
        // The loader is bound to whatever activity is current when the component is built, and it
        // reports back to this component as its callback.
        geoCoordinateLoader = new GettingGeoCoordinate(ViewController.getCurrentActivity(), this);
    }

    @Override
    public void writeComponentTypeToParcel(Parcel dest) {
        // Writes only the geocoordinate base-type int as this component's type tag.
        dest.writeInt(ComponentBaseType.GEOCOORDINATE_BASE_COMPONENT.getType());
    }

    public TTGeoCoordinateNew(Parcel parcel) {
        // Restores through the superclass only; no loader is assigned in this constructor.
        super(parcel);
    }

    public ProgressBar progressBar;
    public TextView messageView;
    public RelativeLayout captureButtonContainer;
    public LinearLayout accessoryButtonsContainer;

    public Activity activity;

    @Override
    public View createView(Activity activity, boolean lastVisibleField) {
        View customView = super.createView(activity, lastVisibleField);
        // Views are looked up only when the superclass reports that the component view exists, so
        // the view fields below can stay null otherwise.
        if (isComponentViewCreated()) {
            // The activity must be stored before paintProgressBarWithPrimaryColorTheme runs,
            // because that method builds its theme service from this field.
            this.activity = activity;
            TextView coordinateTextView = (TextView) customView.findViewById(R.id.ttCoordinateTextView);
            coordinateTextView.setText(activity.getString(R.string.TTGeocoordinate_get_coordinate));
            geolocationTextView = (TextView) customView.findViewById(R.id.ttGeolocationTextView);

            geocoordinateButton = (ImageButton) customView.findViewById(R.id.geocoordinateButton);
            addClickListenerFromGetGeocoordinateButton();

            ImageButton seeMapButton = (ImageButton) customView.findViewById(R.id.ttgeocoordinate_see_on_map_button);
            seeMapButton.setOnClickListener(this);

            ImageButton reloadButton = (ImageButton) customView.findViewById(R.id.ttgeocoordinate_reload_coordinate_button);
            reloadButton.setOnClickListener(this);

            captureButtonContainer = (RelativeLayout) customView.findViewById(R.id.primitiveButtonsAdressContainer);
            accessoryButtonsContainer = (LinearLayout) customView.findViewById(R.id.coordinateAcessoryButtonsContainer);
            progressBar = (ProgressBar) customView.findViewById(R.id.capturingGeocoordinateProgressBar);
            paintProgressBarWithPrimaryColorTheme();
            messageView = (TextView) customView.findViewById(R.id.capturingMessage);

            ImageButton cancelButton = (ImageButton) customView.findViewById(R.id.cancel);
            cancelButton.setOnClickListener(this);

            // A stored answer, for example one restored or set by an expression, replaces the
            // capture button with the coordinate text and the accessory buttons. This path shows
            // the bare answer without the provider label that updateUI appends.
            if (!TextUtils.isEmpty(getAnswer())) {
                hideCaptureButton();
                geolocationTextView.setText(getAnswer());
                showAccessoryButtons();
            }
        }
        return customView;
    }

    private void addClickListenerFromGetGeocoordinateButton() {
        geocoordinateButton.setOnClickListener(this);
    }

    private void removeClickListenerFromGetGeocoordinateButton() {
        geocoordinateButton.setOnClickListener(null);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
    }

    private void hideProgressBar() {
        progressBar.setVisibility(View.GONE);
    }

    private void showMessage() {
        messageView.setVisibility(View.VISIBLE);
    }

    private void setMessage(String message) {
        messageView.setText(message);
    }

    private void hideMessage() {
        messageView.setVisibility(View.GONE);
    }

    private void showAccessoryButtons() {
        accessoryButtonsContainer.setVisibility(View.VISIBLE);
    }

    private void hideAcessoryButtons() {
        accessoryButtonsContainer.setVisibility(View.GONE);
    }

    private void showCaptureButton() {
        captureButtonContainer.setVisibility(View.VISIBLE);
    }

    private void hideCaptureButton() {
        captureButtonContainer.setVisibility(View.GONE);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue value) throws FieldManipulationException {
        // Any value other than the keyword below is stored as the answer as is. An empty string
        // shows the capture-button layout, and a non-empty one shows the result layout.
        String stringValue = value.toString();
        // The expression asks for a fresh capture of the device position
        if (stringValue.equalsIgnoreCase("CURRENT_GEOPOSITION")) {
            geoCoordinateLoader.getGeoCoordinate();
        } else {
            // Failures while storing the value are logged and swallowed, so the caller never sees
            // a FieldManipulationException from this branch.
            try {
                setLastValueSettedByValueExpressions(value.toJsonString());
                setAnswer(stringValue);
                updateUISafety(!TextUtils.isEmpty(stringValue));
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
        }
    }

    @Override
    public void setAnswer(String value) throws FieldManipulationException {
        // The answer lives in answerReference, shared with the superclass. Null is used throughout
        // to mean no coordinate.
        answerReference.set(value);
    }

    @Override
    public String getAnswer() {
        // Readers always get the stored value after validateAnswer has processed it, not the raw
        // reference.
        return validateAnswer(answerReference.get());
    }

    @Override
    public void onClick(final View v) {
        // Focus is cleared before any action, so a text field that is being edited loses focus
        // first.
        clearFocusFromCurrentEditText();
        int id = v.getId();
        if (id == R.id.geocoordinateButton) {
            // The capture button goes through the permission runnable, which in this class simply
            // calls geocoordinateButtonPressed.
            getComponentRunnableToExecuteAfterAllowAndroidPermission().run();
        } else if (id == R.id.ttgeocoordinate_reload_coordinate_button) {
            reloadCoordinatePressed();
        } else if (id == R.id.ttgeocoordinate_see_on_map_button) {
            seeOnMapPressed();
        } else if (id == R.id.cancel) {
            cancelButtonPressed();
        }
    }

    public void reloadCoordinatePressed() {
        // Cancelling first clears the answer and stops the loader's request and timer, so the new
        // capture does not start while the previous one is still running.
        cancelButtonPressed();
        geocoordinateButtonPressed();
    }

    private void geocoordinateButtonPressed() {
        geoCoordinateLoader.getGeoCoordinate();
        hideCaptureButton();
    }

    public void seeOnMapPressed() {
        // Nothing happens without a coordinate. The first enabled toggle wins: the in-app map
        // screen, then Google Maps navigation, then a generic geo: intent. For an answer of
        // "-30.03,-51.23" the fallback URI is "geo:-30.03,-51.23?q=-30.03,-51.23".
        if (!TextUtils.isEmpty(getAnswer())) {
            if(featureToggle.isEnableMapViewOnGeoCoordinateSectionField()){
                showMapView();
            } else if (featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + getAnswer()));
                intent.setPackage("com.google.android.apps.maps");
                activity.startActivity(intent);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + getAnswer() + "?q=" + getAnswer()));
                activity.startActivity(intent);
            }
        }
    }

    private void showMapView() {
        Intent intent = new Intent(activity, ActivityGeocoordinateFieldMapView.class);
        intent.putExtra(ActivityGeocoordinateFieldMapView.GEOCOORDINATES_FROM_SECTION_FIELD, getAnswer());

        // Requires the hosting activity to be an ActivityFields; the launch is keyed by the
        // section field id.
        ActivityFields activityFields = ((ActivityFields) activity);
        long sectionFieldId = getSectionField().getId();
        activityFields.launchMapViewLauncher(sectionFieldId, intent);
    }

    public void cancelButtonPressed() {
        // Failures while clearing the answer are logged and then ignored, so the loader is stopped
        // and the UI reset in any case.
        try {
            setAnswer(null);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
        geoCoordinateLoader.stopRequestGeoPositionAndCancelTimer();
        updateUISafety(false);
        // Clearing is reported as a user change, unlike a capture failure, which clears the answer
        // silently.
        notifyValueChangedByUser();
    }

    private String getGeoCoordinateProviderDescription() {
        String providerDescription = "";
        // A label is produced only when the view exists and retrying with another provider is
        // enabled; otherwise the result is "". While retrying, the label is the opposite of the
        // configured provider. For example, if Play Services is configured, the first attempt
        // shows " (Google Play Services)" and a retry shows " (GPS)".
        if (isComponentViewCreated() && featureToggle.isMustRetryGetGeoCoordinatesWithAnotherProvider()) {
            if (retrying) {
                if (!gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()) {
                    providerDescription = " (Google Play Services)";
                } else {
                    providerDescription = " (GPS)";
                }
            } else {
                if (gpsUtils.mustGetGeoCoordinatesOnExecutionFromGooglePlayServices()) {
                    providerDescription = " (Google Play Services)";
                } else {
                    providerDescription = " (GPS)";
                }
            }
        }
        return providerDescription;
    }

    @Override
    public boolean hasValidContent() {
        return true;
    }

    @Override
    public String getAnswerExternalValue() {
        return "";
    }

    @Override
    public void refreshContent() {
    }

    @Override
    public void doBackupComponentProperties(Parcel parcel) {
    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restaurationComponent) {
        super.copyPropertiesFromRestauredComponent(restaurationComponent);
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void onEditingEnded() {
    }

    @Override
    public Runnable getComponentRunnableToExecuteAfterAllowAndroidPermission() {
        // A new runnable is returned on each call; running it starts a capture and hides the
        // capture button.
        return new Runnable() {
            @Override
            public void run() {
                geocoordinateButtonPressed();
            }
        };
    }

    @Override
    public void onDeniedPermission(final String permission) {
        // Denial is only reported as a capture failure when isValid holds; otherwise it is
        // ignored.
        if (isValid()) {
            flowOnCaptureFail(activity.getString(R.string.onCaptureErrorDeniedPermission));
        }
    }

    @Override
    public void onCaptureProgress() {
        if (isValid()) {
            // Leaving the fields screen is blocked only if the section field demands waiting for
            // the position. The success and fail paths lift the block again.
            setMustBlockExitFromFieldsScreen(getSectionField().isUserMustWaitForGeopositionToLeaveFieldsScreen());
            if (isComponentViewCreated()) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        runCaptureProgressUi();
                    }
                });
            }
        }
    }

    @Override
    public void flowOnCaptureFail(final String errorMessage) {
        // The exit block is lifted before anything else, so a failure never leaves the user stuck
        // on the screen.
        setMustBlockExitFromFieldsScreen(false);
        try {
            setAnswer(null);
        } catch (Exception e) {
            Log.e("uMov", e.toString());
        }
        // The answer is cleared even without a view, but the failure UI is posted only when the
        // view exists.
        if (isComponentViewCreated()) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    runCaptureFailUi(errorMessage);
                }
            });
        }
    }

    @Override
    public void captureFailFlowOnRetry(final String errorMessage) {
        flowOnCaptureFail(errorMessage);
    }

    @Override
    public void onCaptureSuccess(final Location location) {
        if (isValid()) {
            setMustBlockExitFromFieldsScreen(false);
            try {
                // The answer is stored as "latitude,longitude", for example latitude -30.03 and
                // longitude -51.23 give "-30.03,-51.23".
                setAnswer(location.getLatitude() + "," + location.getLongitude());
            } catch (Exception e) {
                Log.e("uMov", e.toString());
            }
            // Both the user-change and the value-change notifications fire, and then the result
            // layout is posted.
            notifyValueChangedByUser();
            notifyValueChanged(true);
            updateUISafety(true);
            // The retry flag is reset after the label is built, so the next capture starts on the
            // configured provider.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retrying = false;
                }
            });
        }
    }

    @Override
    public String getBlockExitFromFieldsScreenMessage() {
        // Uses the application's resources, so this message does not depend on the activity field.
        return UMovApplication.getInstance().getResources().getString(R.string.blockExitFromFieldsScreenWhileGettingGeocoordinates);
    }

    @Override
    public void onCaptureOutOfPrecision(Location lastKnowLocation) {
        if (isValid()) {
            // Low precision and generic errors go to a retry with another provider, while a mock
            // location below goes straight to failure.
            retryGetGeoCoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.geocoordinateOutOfPreciosionMessage));
        }
    }

    @Override
    public void onCaptureUsingMockLocation(Location lastKnowLocation) {
        if (isValid()) {
            flowOnCaptureFail(UMovApplication.getInstance().getResources().getString(R.string.onCaptureMockLocation));
        }
    }

    @Override
    public void onCaptureError() {
        if (isValid()) {
            retryGetGeoCoordinatesWithAnotherProvider(UMovApplication.getInstance().getResources().getString(R.string.onCaptureError));
        }
    }

    public void updateUISafety(final boolean successfullyGettedGeocoordinate) {
        // Lets callers on any thread change the views, since updateUI runs inside runOnUiThread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateUI(successfullyGettedGeocoordinate);
            }
        });
    }

    private void updateUI(final boolean successfullyGettedGeocoordinate) {
        // Both branches re-enable the capture button's listener and hide the progress bar and
        // message. They differ only in which of the result and capture areas is visible.
        if (isComponentViewCreated()) {
            if (successfullyGettedGeocoordinate) {
                addClickListenerFromGetGeocoordinateButton();
                hideProgressBar();
                showAccessoryButtons();
                String strictLocationValue = getAnswer() + getGeoCoordinateProviderDescription();
                geolocationTextView.setText(strictLocationValue);
                hideMessage();
                hideCaptureButton();
            } else {
                addClickListenerFromGetGeocoordinateButton();
                hideProgressBar();
                hideMessage();
                hideAcessoryButtons();
                showCaptureButton();
            }
        }
    }

    private void runCaptureProgressUi() {
        // Removing the listener means taps on the capture button do nothing while a capture is in
        // progress; updateUI and runCaptureFailUi restore it.
        removeClickListenerFromGetGeocoordinateButton();
        showProgressBar();
        setMessage(activity.getResources().getString(R.string.onCaptureProgress));
        showMessage();
        hideAcessoryButtons();
    }

    private void runCaptureFailUi(final String errorMessage) {
        addClickListenerFromGetGeocoordinateButton();
        hideProgressBar();
        hideAcessoryButtons();
        showCaptureButton();
        // The message view is not hidden here, so it keeps showing the error text in place of the
        // progress text.
        setMessage(errorMessage);
    }

    private void paintProgressBarWithPrimaryColorTheme() {
        CustomThemeService customThemeService = new CustomThemeService(this.activity);
        // SRC_IN tints the spinner with the theme's primary component color while keeping its
        // shape.
        progressBar.getIndeterminateDrawable().setColorFilter(customThemeService.getCustomTheme().getComponentsPrimaryColor(), PorterDuff.Mode.SRC_IN);
    }
}
