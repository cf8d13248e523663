/*
 * Turns stored LocationField rows into form fields for creating, editing or showing a Location,
 * and copies values in both directions between those fields and a Location object. Each fieldId
 * drives three parallel switches. The first picks a language key for the label, a length limit, a
 * numeric flag or a list of choices. The other two copy the value to or from the matching Location
 * property. The retrieve methods read a filtered list from the DAO and, for edit and show, fill
 * its values from a Location. They then pass the list through loadTransientAttributesAndSort,
 * which labels the fields, drops ids it does not know and sorts. A new field id needs a case in
 * all three switches, because an id missing from loadTransientAttributes is removed from every
 * list the retrieve methods return.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;


import com.cyvavik.umovandroid.dao.LocationFieldDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationField;

import java.util.Collections;
import java.util.List;

public class LocationFieldService extends CrudService<LocationField> {
    /**
     * Same DAO object the superclass holds, kept with its concrete type so the field-specific
     * queries can be called directly.
     */
    public final LocationFieldDAO locationFieldDao;

    public LocationFieldService(Context pContext) {
        super(new LocationFieldDAO(pContext));
        // The cast holds as long as getDAO returns the LocationFieldDAO built on the line above
        // and handed to the superclass constructor.
        this.locationFieldDao = (LocationFieldDAO) getDAO();
    }

    /**
     * Shared last step of the three retrieve methods. It labels every field, then removes unknown
     * ids, then sorts, all in place on the given list, which is also the list inside the returned
     * result. The result always reports success with an empty message.
     */
    private DataResult<LocationField> loadTransientAttributesAndSort(List<LocationField> list) {
        // Loading also sets limits, numeric flags and choice lists, and it is where ids without a
        // case get the -1 marker.
        for (LocationField locationField : list) {
            loadTransientAttributes(locationField);
        }

        // Must run after the loop above, because the -1 marker it looks for is only set while
        // loading.
        removeInvalidFields(list);

        // Uses LocationField's natural ordering, so the type must be Comparable, and the list must
        // be mutable.
        Collections.sort(list);
        // The returned result wraps the same list object the caller passed in, not a copy made
        // here.
        return new DataResult<>(true, "", list);
    }

    /**
     * Removes in place every field whose id is -1, the marker loadTransientAttributes gives ids it
     * has no case for. The list must support removal by index. An empty list is left as it is.
     */
    private void removeInvalidFields(List<LocationField> list) {
        int i = 0;
        while (i < list.size()) {
            if (list.get(i).getFieldId() == -1) {
                list.remove(i);
                // Removal shifts later elements left, so the index is stepped back and the same
                // slot is checked again after the increment below. Example: [-1, -1, 5] removes at
                // index 0 twice, leaving [5], and the loop then stops at index 1.
                --i;
            }
            ++i;
        }
    }

    /**
     * Builds a new Location whose properties take the values stored on the LocationField rows from
     * retrieveAll. No visibility filter is applied here, so those stored values act as defaults.
     */
    public Location createLocationWithDefaultValues() {
        Location location = new Location();

        List<LocationField> listOfLocationFieldsToCreateANewLocation = retrieveAll().getQueryResult();
        // Each field is relabelled on the way. Id 0 and ids marked -1 match no case, so they leave
        // the Location untouched.
        populateLocationValuesWithFieldsValues(listOfLocationFieldsToCreateANewLocation, location);

        return location;
    }

    /**
     * Carrega os atributos transientes do campo (rótulo, tamanho máximo, lista de valores).
     * <p>
     * Os rótulos dos campos são carregados de acordo com o idioma. Campos desconhecidos
     * recebem o id -1 e são descartados depois.
     */
    public void loadTransientAttributes(LocationField locationField) {
        // Maximum lengths for text fields, passed with each label key to configureTextField. Numeric fields set
        // their limits inline below.
        final int MAX_TEXT_FIELD_LENGTH = 100;
        // The street-type limit is also used for the street complement field, id 7.
        final int MAX_TEXT_FIELD_LENGTH_STREET_TYPE = 50;
        final int MAX_TEXT_FIELD_LENGTH_NEIGHBORHOOD = 250;
        final int MAX_TEXT_FIELD_LENGTH_CITY = 250;
        final int MAX_TEXT_FIELD_LENGTH_EMAIL = 50;
        final int MAX_TEXT_FIELD_LENGTH_STATE = 50;
        final int MAX_TEXT_FIELD_LENGTH_COUNTRY = 50;
        final int MAX_TEXT_FIELD_LENGTH_ZIP_CODE = 10;
        final int MAX_TEXT_FIELD_LENGTH_OBSERVATIONS = 1000;

        // Created on every call, though only the choice fields 41 to 46 use it, to load their
        // options.
        LocationFieldValueService locationFieldValueService = new LocationFieldValueService(getContext());

        // Ids 6, 9–14 and 21–25 are numeric fields with an inline limit. Ids 41–46 are choice
        // fields whose options come from LocationFieldValueService. Id 0 only gets a label. Every
        // other listed id is a text field set up by configureTextField.
        switch (locationField.getFieldId()) {
            // Id 0 gets a label only; it keeps whatever limit and numeric flag it had. Neither
            // populate method has a case for it, so its value is never copied to or from a
            // Location.
            case 0:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.createsNewTask"));
                break;
            case 2:
                configureTextField("local.description", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            // Example: id 6 ends with the upper-cased text of local.addressNumber as its label, a
            // limit of 8 characters and the numeric flag set.
            case 6:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.addressNumber"));
                locationField.setMaxLength(8);
                locationField.setNumeric(true);
                break;
            case 9:
                // DDI and DDD parts are limited to 3 digits and the numbers themselves to 12, for
                // both the cellphone (9–11) and the phone (12–14).
                locationField.setLabel(LanguageService.getValue(getContext(), "local.ddiCellphone"));
                locationField.setMaxLength(3);
                locationField.setNumeric(true);
                break;
            case 10:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.dddCellphone"));
                locationField.setMaxLength(3);
                locationField.setNumeric(true);
                break;
            case 11:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.cellphoneNumber"));
                locationField.setMaxLength(12);
                locationField.setNumeric(true);
                break;
            case 12:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.ddiPhone"));
                locationField.setMaxLength(3);
                locationField.setNumeric(true);
                break;
            case 13:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.dddPhone"));
                locationField.setMaxLength(3);
                locationField.setNumeric(true);
                break;
            case 14:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.phoneNumber"));
                locationField.setMaxLength(12);
                locationField.setNumeric(true);
                break;
            case 5:
                configureTextField("local.street", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 8:
                // The zip code gets a 10-character limit, the smallest of the text fields.
                configureTextField("local.zipCode", locationField, MAX_TEXT_FIELD_LENGTH_ZIP_CODE);
                break;
            case 7:
                configureTextField("local.streetComplement", locationField, MAX_TEXT_FIELD_LENGTH_STREET_TYPE);
                break;
            case 4:
                configureTextField("local.streetType", locationField, MAX_TEXT_FIELD_LENGTH_STREET_TYPE);
                break;
            case 16:
                configureTextField("local.neighborhood", locationField, MAX_TEXT_FIELD_LENGTH_NEIGHBORHOOD);
                break;
            case 17:
                configureTextField("local.city", locationField, MAX_TEXT_FIELD_LENGTH_CITY);
                break;
            case 3:
                configureTextField("local.corporateName", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 20:
                // Observations get the largest limit, 1000 characters.
                configureTextField("local.obs", locationField, MAX_TEXT_FIELD_LENGTH_OBSERVATIONS);
                break;
            case 1:
                configureTextField("local.alternativeId", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 18:
                configureTextField("local.state", locationField, MAX_TEXT_FIELD_LENGTH_STATE);
                break;
            case 19:
                configureTextField("local.country", locationField, MAX_TEXT_FIELD_LENGTH_COUNTRY);
                break;
            case 15:
                configureTextField("local.email", locationField, MAX_TEXT_FIELD_LENGTH_EMAIL);
                break;
            case 21:
                // The five generic numeric fields, ids 21–25, each allow 18 digits.
                locationField.setLabel(LanguageService.getValue(getContext(), "local.number1"));
                locationField.setMaxLength(18);
                locationField.setNumeric(true);
                break;
            case 22:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.number2"));
                locationField.setMaxLength(18);
                locationField.setNumeric(true);
                break;
            case 23:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.number3"));
                locationField.setMaxLength(18);
                locationField.setNumeric(true);
                break;
            case 24:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.number4"));
                locationField.setMaxLength(18);
                locationField.setNumeric(true);
                break;
            case 25:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.number5"));
                locationField.setMaxLength(18);
                locationField.setNumeric(true);
                break;
            case 26:
                // Custom text fields 1–5 use ids 26–30 and custom fields 6–10 use ids 47–51, all
                // with the general 100-character limit.
                configureTextField("local.customField1", locationField, MAX_TEXT_FIELD_LENGTH);

                break;
            case 27:
                configureTextField("local.customField2", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 28:
                configureTextField("local.customField3", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 29:
                configureTextField("local.customField4", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 30:
                configureTextField("local.customField5", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 47:
                configureTextField("local.customField6", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 48:
                configureTextField("local.customField7", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 49:
                configureTextField("local.customField8", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 50:
                configureTextField("local.customField9", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            case 51:
                configureTextField("local.customField10", locationField, MAX_TEXT_FIELD_LENGTH);
                break;
            // Choice fields get no length limit or numeric flag here. Their options are read for
            // this field id and start with the empty-selection entry that
            // LocationFieldValueService puts first.
            case 41:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.level6"));
                locationField.setValuesList(locationFieldValueService.retrieveValuesToLocationField(locationField).getQueryResult());
                break;
            case 42:
                locationField.setLabel(LanguageService.getValue(getContext(), "menu.serviceLocalType"));
                locationField.setValuesList(locationFieldValueService.retrieveValuesToLocationField(locationField).getQueryResult());
                break;
            case 43:
                locationField.setLabel(LanguageService.getValue(getContext(), "menu.classification"));
                locationField.setValuesList(locationFieldValueService.retrieveValuesToLocationField(locationField).getQueryResult());
                break;
            case 44:
                locationField.setLabel(LanguageService.getValue(getContext(), "menu.localGroups"));
                locationField.setValuesList(locationFieldValueService.retrieveValuesToLocationField(locationField).getQueryResult());
                break;
            case 45:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.levelA"));
                locationField.setValuesList(locationFieldValueService.retrieveValuesToLocationField(locationField).getQueryResult());
                break;
            case 46:
                locationField.setLabel(LanguageService.getValue(getContext(), "local.levelX"));
                locationField.setValuesList(locationFieldValueService.retrieveValuesToLocationField(locationField).getQueryResult());
                break;
            // Any id without a case, such as 31–40, a negative id or one above 51, is marked -1 so
            // that removeInvalidFields drops it. Its label is not set here and keeps whatever it
            // held before the upper-casing below.
            default:
                locationField.setFieldId(-1);
        }

        // Os rótulos dos campos são mostrados em caixa alta no app
        locationField.setLabel(locationField.getLabel().toUpperCase());
    }

    /**
     * Copies Location properties into the fields' values and sets each field's value description.
     * Choice fields take the Location's description, and every other field reuses the value. Each
     * field is labelled first, so fields with unknown ids are already marked -1 when the switch
     * runs.
     */
    public void populateFieldsValuesWithLocationValues(List<LocationField> listOfLocationFields, Location location) {
        for (LocationField locationField : listOfLocationFields) {
            loadTransientAttributes(locationField);

            // Cleared first so the fallback at the end can tell whether a choice case supplied a
            // description. Without this, a description left from an earlier call would survive.
            locationField.setValueDescription(null);

            // The ids here mirror loadTransientAttributes. A field marked -1, and id 0, match no
            // case and keep the value they already had.
            switch (locationField.getFieldId()) {
                case 2:
                    locationField.setValue(location.getDescription());
                    break;
                case 6:
                    locationField.setValue(location.getStreetNumber());
                    break;
                case 9:
                    locationField.setValue(location.getDdiCellphone());
                    break;
                case 10:
                    locationField.setValue(location.getDddCellphone());
                    break;
                case 11:
                    locationField.setValue(location.getNumberCellphone());
                    break;
                case 12:
                    locationField.setValue(location.getDdiPhone());
                    break;
                case 13:
                    locationField.setValue(location.getDddPhone());
                    break;
                case 14:
                    locationField.setValue(location.getNumberPhone());
                    break;
                case 5:
                    locationField.setValue(location.getStreet());
                    break;
                case 8:
                    locationField.setValue(location.getZipCode());
                    break;
                case 7:
                    locationField.setValue(location.getStreetComplement());
                    break;
                case 4:
                    locationField.setValue(location.getStreetType());
                    break;
                case 16:
                    locationField.setValue(location.getNeighborhood());
                    break;
                case 17:
                    locationField.setValue(location.getCity());
                    break;
                case 3:
                    locationField.setValue(location.getCorporateName());
                    break;
                case 20:
                    locationField.setValue(location.getObservation());
                    break;
                case 1:
                    locationField.setValue(location.getAlternativeId());
                    break;
                case 18:
                    locationField.setValue(location.getState());
                    break;
                case 19:
                    locationField.setValue(location.getCountry());
                    break;
                case 15:
                    locationField.setValue(location.getEmail());
                    break;
                case 21:
                    locationField.setValue(location.getNumber1());
                    break;
                case 22:
                    locationField.setValue(location.getNumber2());
                    break;
                case 23:
                    locationField.setValue(location.getNumber3());
                    break;
                case 24:
                    locationField.setValue(location.getNumber4());
                    break;
                case 25:
                    locationField.setValue(location.getNumber5());
                    break;
                case 26:
                    locationField.setValue(location.getCustomField1());
                    break;
                case 27:
                    locationField.setValue(location.getCustomField2());
                    break;
                case 28:
                    locationField.setValue(location.getCustomField3());
                    break;
                case 29:
                    locationField.setValue(location.getCustomField4());
                    break;
                case 30:
                    locationField.setValue(location.getCustomField5());
                    break;
                case 47:
                    locationField.setValue(location.getCustomField6());
                    break;
                case 48:
                    locationField.setValue(location.getCustomField7());
                    break;
                case 49:
                    locationField.setValue(location.getCustomField8());
                    break;
                case 50:
                    locationField.setValue(location.getCustomField9());
                    break;
                case 51:
                    locationField.setValue(location.getCustomField10());
                    break;
                // Choice fields carry both the selected id and its readable description from the
                // Location.
                case 41:
                    locationField.setValue(location.getLevel6Id());
                    locationField.setValueDescription(location.getLevel6Description());
                    break;
                case 42:
                    locationField.setValue(location.getLocationTypeId());
                    locationField.setValueDescription(location.getLocationTypeDescription());
                    break;
                case 43:
                    locationField.setValue(location.getClassificationId());
                    locationField.setValueDescription(location.getClassificationDescription());
                    break;
                case 44:
                    locationField.setValue(location.getDimension3Id());
                    locationField.setValueDescription(location.getDimension3Description());
                    break;
                case 45:
                    locationField.setValue(location.getLevelAId());
                    locationField.setValueDescription(location.getLevelADescription());
                    break;
                case 46:
                    locationField.setValue(location.getLevelXId());
                    locationField.setValueDescription(location.getLevelXDescription());
                    break;
            }

            // Text and numeric fields, and choice fields whose Location description is null, show
            // the raw value instead. Example: a Location city of "Springfield" gives field 17 the
            // value "Springfield" and the same description.
            if (locationField.getValueDescription() == null) {
                locationField.setValueDescription(locationField.getValue());
            }
        }
    }

    /**
     * Reverse of populateFieldsValuesWithLocationValues: writes each field's value into the
     * matching Location property. Choice fields 41–46 need a non-null value, since its length is
     * read to decide whether to keep the description.
     */
    public void populateLocationValuesWithFieldsValues(List<LocationField> listOfLocationFields, Location location) {
        for (LocationField locationField : listOfLocationFields) {
            loadTransientAttributes(locationField);

            // Fields marked -1, id 0 and any id with no case below are skipped without touching
            // the Location.
            switch (locationField.getFieldId()) {
                case 2:
                    location.setDescription(locationField.getValue());
                    break;
                case 6:
                    location.setStreetNumber(locationField.getValue());
                    break;
                case 9:
                    location.setDdiCellphone(locationField.getValue());
                    break;
                case 10:
                    location.setDddCellphone(locationField.getValue());
                    break;
                case 11:
                    location.setNumberCellphone(locationField.getValue());
                    break;
                case 12:
                    location.setDdiPhone(locationField.getValue());
                    break;
                case 13:
                    location.setDddPhone(locationField.getValue());
                    break;
                case 14:
                    location.setNumberPhone(locationField.getValue());
                    break;
                case 5:
                    location.setStreet(locationField.getValue());
                    break;
                case 8:
                    location.setZipCode(locationField.getValue());
                    break;
                case 7:
                    location.setStreetComplement(locationField.getValue());
                    break;
                case 4:
                    location.setStreetType(locationField.getValue());
                    break;
                case 16:
                    location.setNeighborhood(locationField.getValue());
                    break;
                case 17:
                    location.setCity(locationField.getValue());
                    break;
                case 3:
                    location.setCorporateName(locationField.getValue());
                    break;
                case 20:
                    location.setObservation(locationField.getValue());
                    break;
                case 1:
                    location.setAlternativeId(locationField.getValue());
                    break;
                case 18:
                    location.setState(locationField.getValue());
                    break;
                case 19:
                    location.setCountry(locationField.getValue());
                    break;
                case 15:
                    location.setEmail(locationField.getValue());
                    break;
                case 21:
                    location.setNumber1(locationField.getValue());
                    break;
                case 22:
                    location.setNumber2(locationField.getValue());
                    break;
                case 23:
                    location.setNumber3(locationField.getValue());
                    break;
                case 24:
                    location.setNumber4(locationField.getValue());
                    break;
                case 25:
                    location.setNumber5(locationField.getValue());
                    break;
                case 26:
                    location.setCustomField1(locationField.getValue());
                    break;
                case 27:
                    location.setCustomField2(locationField.getValue());
                    break;
                case 28:
                    location.setCustomField3(locationField.getValue());
                    break;
                case 29:
                    location.setCustomField4(locationField.getValue());
                    break;
                case 30:
                    location.setCustomField5(locationField.getValue());
                    break;
                case 47:
                    location.setCustomField6(locationField.getValue());
                    break;
                case 48:
                    location.setCustomField7(locationField.getValue());
                    break;
                case 49:
                    location.setCustomField8(locationField.getValue());
                    break;
                case 50:
                    location.setCustomField9(locationField.getValue());
                    break;
                case 51:
                    location.setCustomField10(locationField.getValue());
                    break;
                case 41:
                    location.setLevel6Id(locationField.getValue());
                    // An empty value means no choice was made, so an empty string is stored as the
                    // description instead of the empty-selection text. Example: value "7" with
                    // description "Shop" stores both, while value "" stores "" for both the id and
                    // the description.
                    location.setLevel6Description(locationField.getValue().length() != 0 ? locationField.getValueDescription() : "");
                    break;
                case 42:
                    location.setLocationTypeId(locationField.getValue());
                    location.setLocationTypeDescription(locationField.getValue().length() != 0 ? locationField.getValueDescription() : "");
                    break;
                case 43:
                    location.setClassificationId(locationField.getValue());
                    location.setClassificationDescription(locationField.getValue().length() != 0 ? locationField.getValueDescription() : "");
                    break;
                case 44:
                    location.setDimension3Id(locationField.getValue());
                    location.setDimension3Description(locationField.getValue().length() != 0 ? locationField.getValueDescription() : "");
                    break;
                case 45:
                    location.setLevelAId(locationField.getValue());
                    location.setLevelADescription(locationField.getValue().length() != 0 ? locationField.getValueDescription() : "");
                    break;
                case 46:
                    location.setLevelXId(locationField.getValue());
                    location.setLevelXDescription(locationField.getValue().length() != 0 ? locationField.getValueDescription() : "");
                    break;
            }
        }
    }

    /**
     * Faz com que o label de cada LocationField seja carregado com o rótulo do campo de um determinado idioma.
     *
     * @return lista de LocationField com valores carregados para criação de uma nova Location
     */
    public DataResult<LocationField> retrieveLocationFieldsToCreateNewLocation() {
        // Values on these fields are whatever the DAO loaded; no Location is read.
        List<LocationField> listOfLocationFields = locationFieldDao.retrieveVisibleLocationFieldsAndUsedOnCreateNewLocation().getQueryResult();

        // Labels, prunes unknown ids and sorts the DAO's own list, which the returned result then
        // holds.
        return loadTransientAttributesAndSort(listOfLocationFields);
    }

    /**
     * Faz com que o label de cada LocationField seja carregado com o rótulo do campo de um determinado idioma.
     *
     * @return lista de LocationField com valores carregados para edição de uma Location
     */
    public DataResult<LocationField> retrieveLocationFieldsToEdit(Location location) {
        // Only fields that are visible and used when editing are listed.
        List<LocationField> listOfLocationFields = locationFieldDao.retrieveVisibleLocationFieldsAndUsedOnEditLocation().getQueryResult();
        // Values are filled before the list is labelled, pruned and sorted, so fields marked -1
        // during filling are still removed afterwards.
        populateFieldsValuesWithLocationValues(listOfLocationFields, location);

        return loadTransientAttributesAndSort(listOfLocationFields);
    }

    /**
     * Faz com que o label de cada LocationField seja carregado com o rótulo do campo de um determinado idioma.
     *
     * @return lista de LocationField
     */
    public DataResult<LocationField> retrieveLocationFieldsToShow(Location location) {
        // Unlike the create and edit lists, these fields are filtered only by visibility.
        List<LocationField> listOfLocationFields = locationFieldDao.retrieveVisibleLocationFields().getQueryResult();

        populateFieldsValuesWithLocationValues(listOfLocationFields, location);

        return loadTransientAttributesAndSort(listOfLocationFields);
    }

    /**
     * A text field: its label from the language key and its maximum length.
     */
    private void configureTextField(String labelKey, LocationField locationField, int maxLength) {
        locationField.setLabel(LanguageService.getValue(getContext(), labelKey));
        // The numeric flag is not touched, so the field keeps whatever value it had.
        locationField.setMaxLength(maxLength);
    }
}
