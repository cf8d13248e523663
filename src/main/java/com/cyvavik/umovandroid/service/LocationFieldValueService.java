/*
 * Loads the selectable options of a choice location field from LocationFieldValueDAO and puts a
 * localized empty-selection option first.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.LocationFieldValueDAO;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.LocationFieldValue;

public class LocationFieldValueService extends CrudService<LocationFieldValue> {
    public final LocationFieldValueDAO locationFieldValueDao;

    public LocationFieldValueService(Context pContext) {
        super(new LocationFieldValueDAO(pContext));
        this.locationFieldValueDao = (LocationFieldValueDAO) getDAO();
    }

    private LocationFieldValue createEmptyValue(LocationField pLocationField) {
        LocationFieldValue emptyValue = new LocationFieldValue();
        emptyValue.setFieldId(pLocationField.getFieldId());
        emptyValue.setValueDescription(LanguageService.getValue(getContext(), "local.comboBoxEmptySelection"));
        // This empty id is what LocationFieldService.populateLocationValuesWithFieldsValues treats
        // as no selection, storing an empty description for it.
        emptyValue.setValueId("");
        return emptyValue;
    }


    public DataResult<LocationFieldValue> retrieveValuesToLocationField(LocationField pLocationField) {
        DataResult<LocationFieldValue> dr = locationFieldValueDao.retrieveByLocationFieldId(pLocationField.getFieldId());
        // Inserting at index 0 changes the DAO's own result list, so that list must be mutable.
        // The same result object is returned with the placeholder included, and a field with no
        // stored options gets just the placeholder.
        dr.getQueryResult().add(0, createEmptyValue(pLocationField));
        return dr;
    }

}
