/*
 * Builds an address from nine text boxes, which the user can type, pick from an autocomplete
 * search box, or have filled from geocoordinates. onCreateBusiness sets things up in a fixed
 * order. Settings JSON from the intent decides which boxes are visible, editable and mandatory.
 * Radio buttons then switch between address search, zipcode search (the choice is stored in
 * AppRuntime) and geocoordinate loading, and data is loaded for the mode. Suggestions, geocoder
 * results and intent JSON all pass through fillFieldsFromUMovAddress, and onConfirmAddress hands
 * the nine answers to ActionConfirmAddress.
 */
package com.cyvavik.umovandroid.component.address;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.ActionBack;
import com.cyvavik.umovandroid.component.TTTextBoxNew;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsAddressField;
import com.cyvavik.umovandroid.component.additionalsettings.AdditionalSettingsFactory;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.UMovUtils;
import com.cyvavik.umovandroid.view.lib.TTActionBarActivity;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.List;

public class ActivityAddressSectionField extends TTActionBarActivity {

    /**
     * Intent extra key for the int mode; a missing extra falls back to MANUAL_MODE.
     */
    public static final String MODE = "MODE";
    /**
     * Intent extra key for a JSON-encoded UMovAddress that pre-fills the boxes in MANUAL_MODE.
     */
    public static final String UMOVADDRESS_RECEIVED_BY_ADDRESS_FIELD = "UMOVADDRESS_RECEIVED_BY_ADDRESS_FIELD";
    public static final String UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD = "UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD";
    /**
     * Intent extra key for the settings JSON; the raw string is kept and forwarded on confirm.
     */
    public static final String UMOVADDRESS_ADDITIONAL_SETTINGS = "UMOVADDRESS_ADDITIONAL_SETTINGS";
    /**
     * The three mode values read from MODE; loadData chooses its path from them.
     */
    public static final int MANUAL_MODE = 0;
    public static final int LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE = 1;
    public static final int LOAD_LOCATION_CONTEXT_MODE = 2;
    private TTTextBoxNew street;
    private TTTextBoxNew number;
    private TTTextBoxNew complement;
    private TTTextBoxNew neighborhood;
    private TTTextBoxNew zipcode;
    private TTTextBoxNew city;
    private TTTextBoxNew state;
    private TTTextBoxNew country;
    private TTTextBoxNew geocoordinate;
    private UMovUtils uMovUtils;
    private SuggestedAddressAdapter suggestedAddressAdapter;
    private AutoCompleteTextView searchCriteria;
    private RadioButton searchByAddressOption;
    private RadioButton searchByZipCodeOption;
    private RadioButton loadCurrentLocation;
    /**
     * Current mode; starts from the intent extra but is switched to
     * LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE whenever the geocoordinate option is shown.
     */
    private int mode;
    private Gson gson;
    private LinearLayout locationContextContainer;
    private TextView locationContextDescription;
    /**
     * Raw settings JSON, kept as received so ActionConfirmAddress gets the same string that built
     * additionalSettingsAddressField.
     */
    private String additionalSettingsAsJson;
    private AdditionalSettingsAddressField additionalSettingsAddressField;

    @Override
    public void onCreateBusiness(Bundle savedInstanceState) {

        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_address_section_field);

        super.setActionBarBackButton(LanguageService.getValue(this, "general.back"), new ActionBack(this));

        uMovUtils = new UMovUtils(this);
        suggestedAddressAdapter = new SuggestedAddressAdapter(this);
        // The adapter is seeded with the city, state and country context stored in AppRuntime, the
        // same values clearLocationContext later empties.
        suggestedAddressAdapter.setCityContext(AppRuntime.getInstance().getAddressSectionFieldCityContext());
        suggestedAddressAdapter.setStateContext(AppRuntime.getInstance().getAddressSectionFieldStateContext());
        suggestedAddressAdapter.setCountryContext(AppRuntime.getInstance().getAddressSectionFieldCountryContext());

        gson = new Gson();

        searchByAddressOption = findViewById(R.id.searchByAddressOption);
        searchByZipCodeOption = findViewById(R.id.searchByZipcodeOption);
        loadCurrentLocation = findViewById(R.id.loadCurrentLocation2);
        SegmentedGroup searchOptionsContainer = findViewById(R.id.searchOptionsContainer);
        searchOptionsContainer.setTintColor(getColor(R.color.neutral_color_low_light));
        searchCriteria = findViewById(R.id.searchCriteria);
        locationContextContainer = findViewById(R.id.locationContextContainer);
        locationContextDescription = findViewById(R.id.locationContextDescription);

        ImageView clearLocationContext = findViewById(R.id.clearLocationContext);
        // Tapping the clear icon removes one level of location context per tap; see
        // clearLocationContext.
        clearLocationContext.setOnClickListener(view -> clearLocationContext());

        // The order below matters. Settings must load before addAddressFields reads them, mode
        // must be set before manageSearchOptions and loadData branch on it, and loadData runs last
        // because it fills boxes that addAddressFields creates.
        mode = getIntent().getIntExtra(MODE, MANUAL_MODE);
        loadAdditionalSettings();
        doSearchCriteriaInitialSettings();
        manageSearchOptions();
        addAddressFields();
        configureFloatingActionButtonOnView(R.id.confirmAddress, "icon_check");
        loadData();

    }

    /**
     * Static entry point used by the number box's reload runnable; it calls the private
     * reloadAddressWithNumber on the given instance.
     */
    public static void triggerReloadAddressWithNumber(ActivityAddressSectionField instance) {
        instance.reloadAddressWithNumber();
    }

    /**
     * All nine boxes are built even when hidden, so later getAnswer and setAnswer calls never meet
     * a null field; only visible ones are added to the container. Each box is optional exactly
     * when the settings do not mark it mandatory, and max lengths are 200 for street, 5 for
     * number, 8 for zipcode and 100 for the rest.
     */
    private void addAddressFields() {

        LinearLayout addressFieldsContainer = findViewById(R.id.addressFieldsContainer);

        street = new TTTextBoxNew(getString(R.string.address),
                additionalSettingsAddressField.isEditableStreet(),
                200,
                "A",
                !additionalSettingsAddressField.isMandatoryStreet(),
                null);

        number = new TTTextBoxNew(getString(R.string.number),
                additionalSettingsAddressField.isEditableNumber(),
                5,
                "N",
                !additionalSettingsAddressField.isMandatoryNumber(),
                null);
        // Shows a reload control on the number box; using it re-geocodes the address with the
        // entered number.
        number.setMustShowReloadValue(true);
        number.setReloadValueRunnable(() -> triggerReloadAddressWithNumber(this));

        complement = new TTTextBoxNew(getString(R.string.complement),
                additionalSettingsAddressField.isEditableComplement(),
                100,
                "A",
                !additionalSettingsAddressField.isMandatoryComplement(),
                null);

        neighborhood = new TTTextBoxNew(getString(R.string.neighborhood),
                additionalSettingsAddressField.isEditableNeighborhood(),
                100,
                "A",
                !additionalSettingsAddressField.isMandatoryNeighborhood(),
                null);

        zipcode = new TTTextBoxNew(getString(R.string.zipcode),
                additionalSettingsAddressField.isEditableZipcode(),
                8,
                "A",
                !additionalSettingsAddressField.isMandatoryZipcode(),
                null);

        city = new TTTextBoxNew(getString(R.string.city),
                additionalSettingsAddressField.isEditableCity(),
                100,
                "A",
                !additionalSettingsAddressField.isMandatoryCity(),
                null);

        state = new TTTextBoxNew(getString(R.string.state),
                additionalSettingsAddressField.isEditableState(),
                100,
                "A",
                !additionalSettingsAddressField.isMandatoryState(),
                null);

        country = new TTTextBoxNew(getString(R.string.country),
                additionalSettingsAddressField.isEditableCountry(),
                100,
                "A",
                !additionalSettingsAddressField.isMandatoryCountry(),
                null);

        geocoordinate = new TTTextBoxNew(getString(R.string.geocoordinate),
                additionalSettingsAddressField.isEditableGeocoordinate(),
                100,
                "A",
                !additionalSettingsAddressField.isMandatoryGeocoordinate(),
                null);

        if (additionalSettingsAddressField.isVisibleStreet()) {
            addressFieldsContainer.addView(street.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleNumber()) {
            addressFieldsContainer.addView(number.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleComplement()) {
            addressFieldsContainer.addView(complement.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleNeighborhood()) {
            addressFieldsContainer.addView(neighborhood.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleZipcode()) {
            addressFieldsContainer.addView(zipcode.createView(this, false));
            // Restricts the zipcode edit text to digits, matching the digits-only form that
            // getZipcodeWithOnlyNumbers writes into it.
            zipcode.setDigitsAllowedOfEditText("0123456789");
        }


        if (additionalSettingsAddressField.isVisibleCity()) {
            addressFieldsContainer.addView(city.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleState()) {
            addressFieldsContainer.addView(state.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleCountry()) {
            addressFieldsContainer.addView(country.createView(this, false));
        }

        if (additionalSettingsAddressField.isVisibleGeocoordinate()) {
            addressFieldsContainer.addView(geocoordinate.createView(this, false));
        }

    }

    /**
     * Clears only the most specific non-empty level, checking city, then state, then country, in
     * both AppRuntime and the adapter. For example, with city and state set, the first tap clears
     * the city and the label then shows the state; a second tap clears the state.
     */
    private void clearLocationContext() {
        String addressSectionFieldCityContext = AppRuntime.getInstance().getAddressSectionFieldCityContext();
        String addressSectionFieldStateContext = AppRuntime.getInstance().getAddressSectionFieldStateContext();
        String addressSectionFieldCountryContext = AppRuntime.getInstance().getAddressSectionFieldCountryContext();

        if (!TextUtils.isEmpty(addressSectionFieldCityContext)){
            AppRuntime.getInstance().setAddressSectionFieldCityContext("");
            suggestedAddressAdapter.setCityContext("");
        } else if (!TextUtils.isEmpty(addressSectionFieldStateContext)){
            AppRuntime.getInstance().setAddressSectionFieldStateContext("");
            suggestedAddressAdapter.setStateContext("");
        } else if (!TextUtils.isEmpty(addressSectionFieldCountryContext)){
            AppRuntime.getInstance().setAddressSectionFieldCountryContext("");
            suggestedAddressAdapter.setCountryContext("");
        }

        // Redraws the label for whatever context level remains, or hides the container if none
        // does.
        showLocationContext(true);
    }

    private void defineSearchCriteriaMaxLenght(int maxLenght) {
        // Replaces any filters already on the search box with a single length filter.
        InputFilter[] editFilters = new InputFilter[1];
        editFilters[0] = new InputFilter.LengthFilter(maxLenght);
        searchCriteria.setFilters(editFilters);
    }

    private void loadAdditionalSettings() {
        additionalSettingsAsJson = getIntent().getStringExtra(UMOVADDRESS_ADDITIONAL_SETTINGS);
        // The settings object is required by addAddressFields for every box's visibility,
        // editability and mandatory flag.
        additionalSettingsAddressField = (AdditionalSettingsAddressField) AdditionalSettingsFactory.INSTANCE.createAdditionalSettings(AdditionalSettingsAddressField.class, additionalSettingsAsJson);
    }

    private void loadAddressFromAddressField() {
        String addressReceivedByAddressField = getIntent().getStringExtra(UMOVADDRESS_RECEIVED_BY_ADDRESS_FIELD);
        // A missing or empty extra leaves every box empty.
        if (!TextUtils.isEmpty(addressReceivedByAddressField)) {
            UMovAddress umovAddress = gson.fromJson(addressReceivedByAddressField, UMovAddress.class);
            // false makes the zipcode be written straight from the parsed address instead of going
            // through validateZipcode.
            fillFieldsFromUMovAddress(umovAddress, false);
        }
    }

    private void loadData() {

        // Both geocoordinate modes share one loader, which branches on mode again; any other mode
        // value loads nothing.
        switch (mode) {

            case MANUAL_MODE:
                loadAddressFromAddressField();
                break;
            case LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE:
            case LOAD_LOCATION_CONTEXT_MODE:
                loadLocationFromGeocoordinate();
                break;

        }

    }

    /**
     * The two modes differ only in the boolean passed to ActionLoadAddressFromGeoCoordinates: true
     * for LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE, false for LOAD_LOCATION_CONTEXT_MODE.
     */
    private void loadLocationFromGeocoordinate() {
        switch (mode) {
            case LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE:
                ActionLoadAddressFromGeoCoordinates actionLoadCurrentLocation = new ActionLoadAddressFromGeoCoordinates(this, true, suggestedAddressAdapter);
                actionLoadCurrentLocation.executeOnCurrentThread();
                break;
            case LOAD_LOCATION_CONTEXT_MODE:
                ActionLoadAddressFromGeoCoordinates actionLoadLocationContext = new ActionLoadAddressFromGeoCoordinates(this, false, suggestedAddressAdapter);
                actionLoadLocationContext.executeOnCurrentThread();
                break;
        }
    }

    private void manageSearchOptions() {

        // The initial radio states are set before the listeners are attached below, so these
        // setChecked calls do not fire the listeners and do not start a second load.
        if (mode == LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE) {
            showCurrentLocationOption();
            loadCurrentLocation.setChecked(true);
        } else {
            // A stored search mode other than 0 or 1 leaves both search options unchecked.
            int addressSectionFieldSearchMode = AppRuntime.getInstance().getAddressSectionFieldSearchMode();

            // Search mode 0 searches by address, 1 by zipcode
            switch (addressSectionFieldSearchMode) {
                case 0:
                    searchByAddressOption.setChecked(true);
                    manageSearchCriteriaOnChangeSearchMode(addressSectionFieldSearchMode);
                    // The location context is shown only for address search; zipcode search hides
                    // it.
                    showLocationContext(true);
                    break;
                case 1:
                    searchByZipCodeOption.setChecked(true);
                    manageSearchCriteriaOnChangeSearchMode(addressSectionFieldSearchMode);
                    showLocationContext(false);
                    break;
            }
        }

        searchByAddressOption.setOnCheckedChangeListener(this::onSelectAddressOption);

        searchByZipCodeOption.setOnCheckedChangeListener(this::onSelectZipcodeOption);

        loadCurrentLocation.setOnCheckedChangeListener(this::onSelectLoadCurrentLocationOption);

    }

    /**
     * Radio exclusivity is kept by hand. Unchecking the other two buttons fires their listeners
     * with isChecked false, which they ignore.
     */
    private void onSelectAddressOption(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            searchCriteria.setVisibility(View.VISIBLE);
            searchByZipCodeOption.setChecked(false);
            loadCurrentLocation.setChecked(false);
            // Storing 0 in AppRuntime makes the next opening of this screen start in address
            // search, through doSearchCriteriaInitialSettings and manageSearchOptions.
            AppRuntime.getInstance().setAddressSectionFieldSearchMode(0);
            suggestedAddressAdapter.setSearchMode(SuggestedAddressAdapter.ADDRESS_SEARCH_MODE);
            manageSearchCriteriaOnChangeSearchMode(0);
            showLocationContext(true);
        }
    }

    private void onSelectLoadCurrentLocationOption(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            // showCurrentLocationOption must run first, because it sets mode so that
            // loadLocationFromGeocoordinate takes the LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE branch.
            showCurrentLocationOption();
            loadLocationFromGeocoordinate();
        }
    }

    private void onSelectZipcodeOption(CompoundButton compoundButton, boolean isChecked) {
        if (isChecked) {
            searchCriteria.setVisibility(View.VISIBLE);
            searchByAddressOption.setChecked(false);
            loadCurrentLocation.setChecked(false);
            // Storing 1 makes zipcode search the default the next time this screen opens.
            AppRuntime.getInstance().setAddressSectionFieldSearchMode(1);
            suggestedAddressAdapter.setSearchMode(SuggestedAddressAdapter.ZIPCODE_SEARCH_MODE);
            manageSearchCriteriaOnChangeSearchMode(1);
            showLocationContext(false);
        }
    }

    /**
     * Geocodes the current street, number, neighborhood, city, state and country and replaces the
     * boxes with the first match. Complement and zipcode are not sent.
     */
    private void reloadAddressWithNumber() {

        String streetValue = street.getAnswer();
        String numberValue = number.getAnswer();
        String neighborhoodValue = neighborhood.getAnswer();
        String cityValue = city.getAnswer();
        String stateValue = state.getAnswer();
        String countryValue = country.getAnswer();

        // Parts are joined with commas in a fixed order; for example, street "Main St" and number
        // "100" with the rest empty give "Main St,100,,,,".
        String addressQuery = streetValue + "," + numberValue + "," + neighborhoodValue + "," + cityValue + "," + stateValue + "," + countryValue;
        GeocoderAsyncTaskByAddress geocoderAsyncTaskByAddress = new GeocoderAsyncTaskByAddress(this);
        geocoderAsyncTaskByAddress.execute(addressQuery);

        // Waits for the geocoder result on a worker thread, then fills the fields on the UI thread
        new Thread(() -> {
            try {
                List<UMovAddress> uMovAddresses = geocoderAsyncTaskByAddress.get();

                // A null or empty result leaves every box unchanged, and so does any exception
                // from get().
                if (uMovAddresses != null && !uMovAddresses.isEmpty()){

                    UMovAddress reloadedAddress = uMovAddresses.get(0);
                    runOnUiThread(() -> {
                        // The typed complement is copied onto the result so that filling the boxes
                        // does not replace it.
                        reloadedAddress.setComplement(complement.getAnswer());
                        // true routes the zipcode through validateZipcode instead of overwriting
                        // it directly.
                        fillFieldsFromUMovAddress(reloadedAddress, true);
                    });
                }

            } catch (Exception ignored){}
        }).start();
    }

    /**
     * Hides the search box and the location context, and sets mode so later loads use the
     * geocoordinate-address path.
     */
    private void showCurrentLocationOption(){
        searchCriteria.setVisibility(View.GONE);
        locationContextContainer.setVisibility(View.GONE);
        mode = LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE;
    }

    private void showLocationContext(boolean manageLocationContext){
        // Only the most specific non-empty context is shown, with city ahead of state and state
        // ahead of country. City and state get their field label in parentheses; country gets
        // none.
        if (manageLocationContext){

            String addressSectionFieldCityContext = AppRuntime.getInstance().getAddressSectionFieldCityContext();
            String addressSectionFieldStateContext = AppRuntime.getInstance().getAddressSectionFieldStateContext();
            String addressSectionFieldCountryContext = AppRuntime.getInstance().getAddressSectionFieldCountryContext();

            if (!TextUtils.isEmpty(addressSectionFieldCityContext)){
                locationContextContainer.setVisibility(View.VISIBLE);
                locationContextDescription.setText(getString(R.string.atCapital) + " " + addressSectionFieldCityContext + " (" + getString(R.string.city) + ")");
            } else if (!TextUtils.isEmpty(addressSectionFieldStateContext)) {
                locationContextContainer.setVisibility(View.VISIBLE);
                locationContextDescription.setText(getString(R.string.atCapital) + " " + addressSectionFieldStateContext + " (" + getString(R.string.state) + ")");
            } else if (!TextUtils.isEmpty(addressSectionFieldCountryContext)){
                locationContextContainer.setVisibility(View.VISIBLE);
                locationContextDescription.setText(getString(R.string.atCapital) + " " + addressSectionFieldCountryContext);
            } else {
                locationContextContainer.setVisibility(View.GONE);
            }

        } else {
            // false is passed for zipcode search, which never shows a location context.
            locationContextContainer.setVisibility(View.GONE);
        }
    }

    public void doSearchCriteriaInitialSettings() {

        searchCriteria.setHint(getResources().getString(R.string.search));
        searchCriteria.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_search_hint_gray, 0, 0, 0);

        // Picking a suggestion fills the boxes from the chosen UMovAddress; false sends its
        // zipcode straight into the zipcode box.
        searchCriteria.setOnItemClickListener((parent, view, position, id) -> {
            UMovAddress uMovAddress = (UMovAddress) parent.getItemAtPosition(position);
            fillFieldsFromUMovAddress(uMovAddress, false);
        });

        int addressSectionFieldSearchMode = AppRuntime.getInstance().getAddressSectionFieldSearchMode();

        // The length limit follows the stored search mode: 200 characters for address search (0)
        // and 8 for zipcode search (1).
        switch (addressSectionFieldSearchMode) {

            case 0:
                defineSearchCriteriaMaxLenght(200);
                suggestedAddressAdapter.setSearchMode(SuggestedAddressAdapter.ADDRESS_SEARCH_MODE);
                break;
            case 1:
                defineSearchCriteriaMaxLenght(8);
                suggestedAddressAdapter.setSearchMode(SuggestedAddressAdapter.ZIPCODE_SEARCH_MODE);
                break;

        }

        // The adapter is attached after its search mode is set.
        searchCriteria.setAdapter(suggestedAddressAdapter);

    }

    public void fillFieldsFromUMovAddress(UMovAddress uMovAddress, boolean executedByReloadAddressWithNumber) {

        // Clears the search box so the chosen or loaded address is not left there as a pending
        // query.
        searchCriteria.setText("");

        try {

            // Each null or empty value is written as "", so a field missing from the source clears
            // that box instead of keeping its old text.
            street.setAnswer(TextUtils.isEmpty(uMovAddress.getStreet()) ? "" : uMovAddress.getStreet());

            number.setAnswer(TextUtils.isEmpty(uMovAddress.getStreetNumber()) ? "" : uMovAddress.getStreetNumber());

            complement.setAnswer(TextUtils.isEmpty(uMovAddress.getComplement()) ? "" : uMovAddress.getComplement());

            neighborhood.setAnswer(TextUtils.isEmpty(uMovAddress.getNeighborhood()) ? "" : uMovAddress.getNeighborhood());

            // On a reload, a zipcode the user already typed may be kept; otherwise the source's
            // zipcode is written with any hyphen removed.
            if (executedByReloadAddressWithNumber) {
                validateZipcode(uMovAddress);
            } else {
                zipcode.setAnswer(TextUtils.isEmpty(uMovAddress.getZipCode()) ? "" : getZipcodeWithOnlyNumbers(uMovAddress.getZipCode()));
            }

            city.setAnswer(TextUtils.isEmpty(uMovAddress.getCity()) ? "" : uMovAddress.getCity());

            state.setAnswer(TextUtils.isEmpty(uMovAddress.getState()) ? "" : uMovAddress.getState());

            country.setAnswer(TextUtils.isEmpty(uMovAddress.getCountry()) ? "" : uMovAddress.getCountry());

            geocoordinate.setAnswer(TextUtils.isEmpty(uMovAddress.getGeocoordinate()) ? "" : uMovAddress.getGeocoordinate());

        } catch (Exception e) {

        }

    }

    private void validateZipcode(UMovAddress uMovAddress) {

        String zipCodeAnswer = zipcode.getAnswer();

        // With no zipcode typed, or fewer than 5 characters, the geocoded zipcode is written, for
        // example an empty box receiving "12345-678" becomes "12345678".
        if (TextUtils.isEmpty(zipCodeAnswer) || zipCodeAnswer.length() < 5) {

            try {
                zipcode.setAnswer(TextUtils.isEmpty(uMovAddress.getZipCode()) ? "" : getZipcodeWithOnlyNumbers(uMovAddress.getZipCode()));
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            // Otherwise the first five characters of the typed zipcode and of the geocoded one are
            // taken for comparison.
            String zipCodeAnswer5Positions = zipCodeAnswer.substring(0, 5);
            String zipCodeAnswer5PositionsUMovAddress = "";

            if (!TextUtils.isEmpty(uMovAddress.getZipCode()) && uMovAddress.getZipCode().length() >= 5) {
                zipCodeAnswer5PositionsUMovAddress = uMovAddress.getZipCode().substring(0, 5);
            }

            if (zipCodeAnswer5PositionsUMovAddress.length() > zipCodeAnswer5Positions.length()) {

                if (zipCodeAnswer5Positions.equals(zipCodeAnswer5PositionsUMovAddress)) {

                    try {
                        zipcode.setAnswer(TextUtils.isEmpty(uMovAddress.getZipCode()) ? "" : getZipcodeWithOnlyNumbers(uMovAddress.getZipCode()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }

    }

    /**
     * Removes the first hyphen only, so "12345-678" gives "12345678" and "1-2-3" gives "12-3".
     * Input without a hyphen is returned unchanged. A null input throws, which is why callers
     * check TextUtils.isEmpty first.
     */
    public String getZipcodeWithOnlyNumbers(String zipCode) {

        String zipCodeToReturn = "";

        if (zipCode.contains("-")) {

            String zipCode7Positions = zipCode.substring(0, zipCode.indexOf("-"));
            String zipCode8Positions = zipCode.substring(zipCode.indexOf("-") + 1, zipCode.length());

            zipCodeToReturn = zipCode7Positions + zipCode8Positions;

        } else {
            zipCodeToReturn = zipCode;
        }

        return zipCodeToReturn;
    }

    public void manageSearchCriteriaOnChangeSearchMode(int newSearchMode) {

        // Every mode change starts from an empty search box with the keyboard closed, so text
        // typed for one mode is not kept into the other.
        searchCriteria.setText("");
        uMovUtils.closeKeyboard(searchCriteria);

        switch (newSearchMode) {

            case 0:
                defineSearchCriteriaMaxLenght(200);
                searchCriteria.setInputType(InputType.TYPE_CLASS_TEXT);
                searchCriteria.setHint(getString(R.string.searchByAddressHint));
                break;

            case 1:
                // Zipcode search takes numeric input of at most 8 characters, the same limit as
                // the zipcode box.
                defineSearchCriteriaMaxLenght(8);
                searchCriteria.setInputType(InputType.TYPE_CLASS_NUMBER);
                searchCriteria.setHint(getString(R.string.searchByZipcodeHint));
                break;
        }
    }

    /**
     * All nine answers are read, including hidden boxes, which still hold any value written by
     * fillFieldsFromUMovAddress.
     */
    public void onConfirmAddress(View v) {

        String streetValue = street.getAnswer();
        String numberValue = number.getAnswer();
        String complementValue = complement.getAnswer();
        String neighborhoodValue = neighborhood.getAnswer();
        String zipCodeValue = zipcode.getAnswer();
        String cityValue = city.getAnswer();
        String stateValue = state.getAnswer();
        String countryValue = country.getAnswer();
        String geoCoordinateValue = geocoordinate.getAnswer();

        ActionConfirmAddress actionConfirmAddress = new ActionConfirmAddress(this, streetValue, numberValue,
                complementValue, neighborhoodValue, zipCodeValue, cityValue, stateValue, countryValue, geoCoordinateValue,
                suggestedAddressAdapter, additionalSettingsAsJson);
        actionConfirmAddress.execute();

    }


}
