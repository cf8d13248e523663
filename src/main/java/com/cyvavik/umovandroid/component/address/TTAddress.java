/*
 * Answers an address field in a form. It shows either buttons to pick an address or the chosen
 * address as text, and it hands the picking to ActivityAddressSectionField in one of several
 * modes, passing the field's order index as the request code. The answer is kept twice: answer
 * holds the UMovAddress as JSON, and answerExternalValue holds its toString text shown on screen.
 * setAddress writes both and notifies listeners. Values can also arrive from expressions as a zip
 * code, a comma-separated coordinate list or address JSON, and each is turned into a UMovAddress
 * first. View updates happen only after createView has run, which viewCreated tracks.
 */
package com.cyvavik.umovandroid.component.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcel;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.component.ComponentBaseType;
import com.cyvavik.umovandroid.component.TTComponent;
import com.cyvavik.umovandroid.lib.expressions.operand.ExpressionValue;
import com.cyvavik.umovandroid.lib.expressions.operand.field.FieldManipulationException;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.lib.vo.SimpleModel;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.util.ValidateUtils;

import java.util.List;

public class TTAddress extends TTComponent {

    /**
     * Display text of the current address, shown in the address TextView; empty when there is no
     * answer.
     */
    private String answerExternalValue = "";

    private Gson gson;

    private TextView address;
    /**
     * Set in createView once the views are found; until then setAddress and
     * updateEditTextWithAnswerExternalValue skip all view work.
     */
    private boolean viewCreated;
    /**
     * The stored answer, which setAddress fills with the address serialized to JSON by gson.
     */
    private String answer = "";
    private UMovUtils uMovUtils;
    private LinearLayout viewWithoutAnswerContainer;
    private LinearLayout viewWithAnswerContainer;

    public TTAddress(Parcel in) {
        super(in);
    }

    public TTAddress(Field sectionField, TaskExecutionManager taskExecutionManager) {
        super(sectionField, R.layout.ttaddress, taskExecutionManager);
        gson = new Gson();
        uMovUtils = new UMovUtils(activity);
    }

    @Override
    public View createView(final Activity activity, boolean editMode) {
        View view = super.createView(activity, editMode);
        // View lookups and listeners are set up only when the base class reports that its view was
        // created.
        if (isComponentViewCreated()) {

            viewWithoutAnswerContainer = (LinearLayout) view.findViewById(R.id.primitiveButtonsAdressContainer);
            viewWithAnswerContainer = (LinearLayout) view.findViewById(R.id.viewWithAnswerContainer);

            final ImageButton ttAddressSearchGeocordinates = (ImageButton) view.findViewById(R.id.ttAddressSearchGeocordinates);
            final ImageButton ttAddressEditGeocordinates = (ImageButton) view.findViewById(R.id.ttAddressEditGeocordinates);
            address = (TextView) view.findViewById(R.id.ttAddressEditText);
            ImageView ttAddressClearButton = (ImageView) view.findViewById(R.id.ttAddressNewClearButton);

            TextView ttCoordinateEditTextView = (TextView) view.findViewById(R.id.ttCoordinateEditTextView);
            TextView ttCoordinateTextView = (TextView) view.findViewById(R.id.ttCoordinateTextView);
            ttCoordinateEditTextView.setText(this.activity.getString(R.string.TTAddress_edit_adress));
            ttCoordinateTextView.setText(this.activity.getString(R.string.TTAddress_get_adress));

            viewCreated = true;

            ttAddressSearchGeocordinates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Opens the coordinate lookup screen only when a GPS provider is enabled;
                    // otherwise checkGpsProviderEnable has already shown a message.
                    boolean isEnabled = checkGpsEnabled(TTAddress.this, activity);
                    if (isEnabled) {

                        openAddressScreenLoadingFromGeoCoordinate(TTAddress.this, activity);

                        // Must run after the address screen is opened
                        clearFocusFromCurrentEditText();
                    }
                }
            });

            ttAddressEditGeocordinates.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openAddressScreenFromManualMode(TTAddress.this, activity);

                    // Must run after the address screen is opened
                    clearFocusFromCurrentEditText();
                }
            });

            address.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddressScreenFromEditMode(TTAddress.this, activity);

                    // Must run after the address screen is opened
                    clearFocusFromCurrentEditText();
                }
            });

            ttAddressClearButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    clearAddressAnswer(TTAddress.this);

                    // Must run after the answer is cleared
                    clearFocusFromCurrentEditText();
                }
            });

            // Picks the visible container from the current answer, so a restored answer shows as
            // text right away.
            settingViews(ttAddressSearchGeocordinates, ttAddressEditGeocordinates, ttAddressClearButton);

        }
        return view;
    }

    private void settingViews(ImageView ttAddressSearchGeocordinates, ImageView ttAddressEditGeocordinates, ImageView ttAddressNewClearButton) {

        // With no answer the pick buttons show, and on a read-only field they are disabled so no
        // address can be chosen.
        if (TextUtils.isEmpty(getAnswer()) == true) {

            viewWithoutAnswerContainer.setVisibility(View.VISIBLE);
            viewWithAnswerContainer.setVisibility(View.GONE);

            if (!sectionField.isEditable()) {
                ttAddressSearchGeocordinates.setEnabled(false);
                ttAddressEditGeocordinates.setEnabled(false);
            }

        } else {

            viewWithoutAnswerContainer.setVisibility(View.GONE);
            viewWithAnswerContainer.setVisibility(View.VISIBLE);

            // With an answer on a read-only field, the text can't be tapped to edit and the clear
            // button is hidden.
            if (!sectionField.isEditable()) {
                address.setEnabled(false);
                ttAddressNewClearButton.setVisibility(View.GONE);
            }

            updateEditTextWithAnswerExternalValue();
        }
    }

    @Override
    public boolean isMediaType() {
        return false;
    }

    @Override
    public void refreshContent() {

    }

    @Override
    public boolean hasValidContent() {
        // Every answer, the empty one included, counts as valid.
        return true;
    }

    @Override
    public void onEditingEnded() {

    }

    @Override
    public void writeComponentTypeToParcel(Parcel out) {

        // Tags the parcel with the address component type.
        out.writeInt(ComponentBaseType.ADDRESS_BASE_COMPONENT.getType());

    }

    @Override
    public void doBackupComponentProperties(Parcel out) {

    }

    @Override
    public void copyPropertiesFromRestauredComponent(TTComponent restauredEnumerateComponent) {
        super.copyPropertiesFromRestauredComponent(restauredEnumerateComponent);
    }

    @Override
    public void setAnswer(String model, String simpleModel, List<SimpleModel> cities) throws FieldManipulationException {
        // model is stored as the answer and simpleModel becomes the display text; cities is not
        // used.
        setAnswer(model);
        setAnswerExternalValue(simpleModel);
    }

    /**
     * Posts the text change to the UI thread, so it can be called from other threads, such as the
     * expression path.
     */
    public synchronized void updateEditTextWithAnswerExternalValue() {
        if (viewCreated) {

            super.runOnUiThread(() -> address.setText(getAnswerExternalValue()));

        }
    }

    @Override
    public void setAnswer(String model) throws FieldManipulationException {
        // Listeners are notified before the new model is stored; getAnswer returns it through
        // validateAnswer.
        notifyValueChangedByUser();
        this.answer = model;
    }

    @Override
    public String getAnswer() {
        return validateAnswer(answer);
    }

    @Override
    public String getAnswerExternalValue() {
        return answerExternalValue;
    }

    public void setAnswerExternalValue(String answerExternalValue) {
        this.answerExternalValue = answerExternalValue;
        updateEditTextWithAnswerExternalValue();
    }

    private static boolean checkGpsEnabled(TTAddress tTAddress, final Activity activity) {
        return tTAddress.checkGpsProviderEnable(activity);
    }

    /**
     * Returns false when every GPS provider is off, after showing a message whose action comes
     * from goToLocationSourceSettings.
     */
    private boolean checkGpsProviderEnable(Activity activity) {

        if (ValidateUtils.INSTANCE.isAllGpsProvidersDisabled(new PhoneParametersService(activity))) {

            MaterialDesignShowMessageService.getInstance().showSimpleMessage(activity, null,
                    LanguageService.getValue(activity, "gps.message.allProvidersIsDisabled"),
                    uMovUtils.goToLocationSourceSettings(activity), false, null);
            return false;

        } else {
            return true;
        }

    }

    private static void openAddressScreenFromEditMode(final TTAddress tTAddress, Activity activity) {
        tTAddress.showAddressScreenFromEditMode(activity);
    }

    private void showAddressScreenFromEditMode(Activity activity) {
        Intent intent = new Intent(activity, ActivityAddressSectionField.class);
        // Edit mode passes the current JSON answer so the screen opens prefilled, and it always
        // uses manual mode.
        intent.putExtra(ActivityAddressSectionField.UMOVADDRESS_ADDITIONAL_SETTINGS, getSectionField().getAdditionalSettings());
        intent.putExtra(ActivityAddressSectionField.UMOVADDRESS_RECEIVED_BY_ADDRESS_FIELD, getAnswer());
        intent.putExtra(ActivityAddressSectionField.MODE, ActivityAddressSectionField.MANUAL_MODE);
        activity.startActivityForResult(intent, getSectionField().getOrderIndex());
    }

    private static void openAddressScreenFromManualMode(final TTAddress tTAddress, Activity activity) {
        tTAddress.showAddressScreenFromManualMode(activity);
    }

    private void showAddressScreenFromManualMode(Activity activity) {
        Intent intent = new Intent(activity, ActivityAddressSectionField.class);
        intent.putExtra(ActivityAddressSectionField.UMOVADDRESS_ADDITIONAL_SETTINGS, getSectionField().getAdditionalSettings());

        // With stored address context fields the screen opens directly in manual mode; without
        // them it opens in the mode that first loads the location context.
        boolean thereAreStoredAddressContextFields = AppRuntime.getInstance().thereAreStoredAddressContextFields();
        if (thereAreStoredAddressContextFields) {
            intent.putExtra(ActivityAddressSectionField.MODE, ActivityAddressSectionField.MANUAL_MODE);
        } else {
            intent.putExtra(ActivityAddressSectionField.MODE, ActivityAddressSectionField.LOAD_LOCATION_CONTEXT_MODE);
        }

        activity.startActivityForResult(intent, getSectionField().getOrderIndex());
    }

    private static void openAddressScreenLoadingFromGeoCoordinate(final TTAddress tTAddress, Activity activity) {
        tTAddress.showAddressScreenLoadingAddressFromGeoCoordinate(activity);
    }


    private void showAddressScreenLoadingAddressFromGeoCoordinate(Activity activity) {
        Intent intent = new Intent(activity, ActivityAddressSectionField.class);
        intent.putExtra(ActivityAddressSectionField.UMOVADDRESS_ADDITIONAL_SETTINGS, getSectionField().getAdditionalSettings());
        intent.putExtra(ActivityAddressSectionField.MODE, ActivityAddressSectionField.LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE);
        activity.startActivityForResult(intent, getSectionField().getOrderIndex());
    }

    /**
     * Splits on commas and parses each part as a Double, so "-30.03,-51.23" gives [-30.03, -51.23]
     * and a single number gives a one-element array. Any part that fails to parse makes the result
     * null.
     */
    public Double[] isGeoCoordinatePattern(String expressionValueJsonString) {

        try {

            StringUtils stringUtils = new StringUtils();
            String[] geoCoordinateValuesAsString = stringUtils.split(expressionValueJsonString, ",", false, false, true);
            Double[] geoCoordinateValues = new Double[geoCoordinateValuesAsString.length];

            for (int i = 0; i < geoCoordinateValuesAsString.length; i++){
                String geoCoordinate = geoCoordinateValuesAsString[i];
                geoCoordinateValues[i] = Double.parseDouble(geoCoordinate);
            }

            return geoCoordinateValues;

        } catch (Exception e) {
            return null;
        }
    }

    private boolean isBrazillianZipCodePattern(String expressionValueJsonString) {
        // Accepts "12345-678" or "12345678" and nothing else.
        return (expressionValueJsonString.matches("\\d{5}-\\d{3}") || expressionValueJsonString.matches("\\d{8}"));
    }

    private static void clearAddressAnswer(final TTAddress tTAddress) {
        tTAddress.clearAnswer();
    }

    /**
     * Resets the text, the answer and the display value, swaps back to the pick buttons and
     * notifies listeners. Unlike setAddress it touches views directly, so it has to run on the UI
     * thread, as it does from the clear button's listener.
     */
    private void clearAnswer() {

        address.setText("");

        try {
            // A FieldManipulationException here is printed, and the rest of the reset still runs.
            setAnswer("");
        } catch (FieldManipulationException e) {
            e.printStackTrace();
        }
        setAnswerExternalValue("");

        viewWithoutAnswerContainer.setVisibility(View.VISIBLE);
        viewWithAnswerContainer.setVisibility(View.GONE);

        notifyValueChangedByUser();

        notifyValueChanged(true);
    }

    @Override
    public void setExpressionValueForEachFieldType(ExpressionValue expressionValue) throws FieldManipulationException {

        try {

            String expressionValueJsonString = expressionValue.toString();

            if (TextUtils.isEmpty(expressionValueJsonString) == false) {

                UMovAddress uMovAddress = null;
                // The zip pattern is tested before the coordinate one, so eight plain digits go to
                // the zip lookup and are never parsed as a single coordinate.
                if (isBrazillianZipCodePattern(expressionValueJsonString)) {

                    // getAddress is called directly rather than through execute(), so the lookup
                    // runs on the calling thread and blocks it.
                    ViaCepApiAsyncTask viaCepAddress = new ViaCepApiAsyncTask();
                    uMovAddress = viaCepAddress.getAddress(expressionValue.toString());

                } else {

                    Double[] geoPoint = isGeoCoordinatePattern(expressionValueJsonString);
                    if (geoPoint != null) {

                        // Also called synchronously, so the calling thread waits for the geocoder
                        // result.
                        GeocoderAsyncTaskByGeoCoordinate geocoderAsyncTaskByGeoCoordinate = new GeocoderAsyncTaskByGeoCoordinate(UMovApplication.getInstance());
                        uMovAddress = geocoderAsyncTaskByGeoCoordinate.getAddress(geoPoint);

                    } else {

                        Gson gson = new Gson();
                        // Text matching neither pattern is parsed as UMovAddress JSON; invalid
                        // JSON throws, is printed by the outer catch and leaves the field
                        // unchanged.
                        uMovAddress = gson.fromJson(expressionValueJsonString, UMovAddress.class);

                    }
                }


                // A null address, from a failed lookup or from JSON "null", leaves both the field
                // and the last expression value unchanged.
                if (uMovAddress != null) {
                    super.setLastValueSettedByValueExpressions(expressionValue.toJsonString());
                    setAddress(uMovAddress);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the answer container on the UI thread, sets the display text, stores the JSON as the
     * answer and then sends both notifications, as clearAnswer does.
     */
    public void setAddress(UMovAddress uMovAddress) {

        if (viewCreated) {
            super.runOnUiThread(() -> {
                viewWithoutAnswerContainer.setVisibility(View.GONE);
                viewWithAnswerContainer.setVisibility(View.VISIBLE);
            });
        }

        setAnswerExternalValue(uMovAddress.toString());

        try {
            // A failed setAnswer is printed; the display text already set stays, and the
            // notifications still follow.
            setAnswer(gson.toJson(uMovAddress));
        } catch (Exception e) {
            e.printStackTrace();
        }

        notifyValueChangedByUser();

        notifyValueChanged(true);

    }
}
