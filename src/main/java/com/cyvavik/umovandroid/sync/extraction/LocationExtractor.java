/*
 * Applies location records from a sync batch to the location store, keyed by central id.
 * onExtractBegin loads the stored central ids. Each record is then read column by column, with '#'
 * in the observation turned into line breaks and two columns dropped. The location is created or
 * updated, and afterwards its custom field values are deleted through CustomFieldValueService. No
 * delete flag is read, so every record is saved.
 */
package com.cyvavik.umovandroid.sync.extraction;

import android.content.Context;

import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.service.CrudService;
import com.cyvavik.umovandroid.service.CustomFieldValueService;
import com.cyvavik.umovandroid.service.LocationService;

import java.util.HashSet;

public class LocationExtractor extends EntityExtractor {
    private LocationService locationService;
    private CustomFieldValueService customFieldValueService;
    /**
     * Stored central ids from onExtractBegin; null until then, and it grows as locations are
     * created.
     */
    private HashSet<Long> ids;

    public LocationExtractor(Context context) {
        customFieldValueService = new CustomFieldValueService(context);
        locationService = new LocationService(context);
    }

    @Override
    public void onExtractBegin() {
        ids = locationService.retrieveAllIds();
    }

    /**
     * Reads values in sequence; every call here must keep its place, because a moved call shifts
     * every later column.
     */
    @Override
    public void extractRecord(RecordData recordData) {
        Location location = new Location();
        location.setCentralId(recordData.getNextLong());
        location.setAlternativeId(recordData.getNextString());
        location.setDescription(recordData.getNextString());
        location.setCorporateName(recordData.getNextString());
        location.setStreetType(recordData.getNextString());
        location.setStreet(recordData.getNextString());
        location.setStreetNumber(recordData.getNextString());
        location.setStreetComplement(recordData.getNextString());
        location.setZipCode(recordData.getNextString());
        location.setDdiCellphone(recordData.getNextString());
        location.setDddCellphone(recordData.getNextString());
        location.setNumberCellphone(recordData.getNextString());
        location.setDdiPhone(recordData.getNextString());
        location.setDddPhone(recordData.getNextString());
        location.setNumberPhone(recordData.getNextString());
        location.setEmail(recordData.getNextString());
        location.setNeighborhood(recordData.getNextString());
        location.setCity(recordData.getNextString());
        location.setState(recordData.getNextString());
        location.setCountry(recordData.getNextString());
        // For example, an observation received as "a#b" is stored as "a" and "b" on two lines.
        location.setObservation(translateSharpToBreakLine(recordData.getNextString()));
        // The column after the observation is read and discarded so that the following values keep
        // their positions.
        recordData.skip();
        location.setNumber1(recordData.getNextString());
        location.setNumber2(recordData.getNextString());
        location.setNumber3(recordData.getNextString());
        location.setNumber4(recordData.getNextString());
        location.setNumber5(recordData.getNextString());
        location.setCustomField1(recordData.getNextString());
        location.setCustomField2(recordData.getNextString());
        location.setCustomField3(recordData.getNextString());
        location.setCustomField4(recordData.getNextString());
        location.setCustomField5(recordData.getNextString());
        location.setDate1(recordData.getNextString());
        location.setDate2(recordData.getNextString());
        location.setDate3(recordData.getNextString());
        location.setDate4(recordData.getNextString());
        location.setDate5(recordData.getNextString());
        location.setValue1(recordData.getNextString());
        location.setValue2(recordData.getNextString());
        location.setValue3(recordData.getNextString());
        location.setValue4(recordData.getNextString());
        location.setValue5(recordData.getNextString());
        location.setLevel6Id(recordData.getNextString());
        location.setLevel6Description(recordData.getNextString());
        location.setLocationTypeId(recordData.getNextString());
        location.setLocationTypeDescription(recordData.getNextString());
        location.setClassificationId(recordData.getNextString());
        location.setClassificationDescription(recordData.getNextString());
        location.setDimension3Id(recordData.getNextString());
        location.setDimension3Description(recordData.getNextString());
        location.setLevelAId(recordData.getNextString());
        location.setLevelADescription(recordData.getNextString());
        location.setLevelXId(recordData.getNextString());
        location.setLevelXDescription(recordData.getNextString());
        location.setCustomField6(recordData.getNextString());
        location.setCustomField7(recordData.getNextString());
        location.setCustomField8(recordData.getNextString());
        location.setCustomField9(recordData.getNextString());
        location.setCustomField10(recordData.getNextString());
        // A second discarded column, between the tenth custom field and the geo coordinate.
        recordData.skip();
        location.setGeoCoordinate(recordData.getNextString());
        location.setDenyEdition(recordData.getNextBooleanAs1Or0());
        location.setUrlIconDownload(recordData.getNextString());

        createOrUpdate(location);

        // Runs after the save, for every record whether it was created or updated, so this
        // location's custom field values are removed each time it is extracted.
        customFieldValueService.deleteByLocal(location);
    }

    @Override
    public CrudService getService() {
        return locationService;
    }

    /**
     * New central ids join the set, so a repeated central id in the same batch is updated on its
     * second record.
     */
    private void createOrUpdate(Location location) {
        if (ids.contains(location.getCentralId())) {
            locationService.update(location);
        } else {
            ids.add(location.getCentralId());
            locationService.create(location);
        }
    }

    // Replaces '#' separators with line breaks
    private String translateSharpToBreakLine(String text) {
        // A null observation stays null instead of failing on replace, and every '#' is replaced,
        // not only the first.
        if (text != null) {
            return text.replace("#", "\n");
        }
        return null;
    }

    /**
     * Replaces the service built in the constructor; later onExtractBegin, extractRecord and
     * getService calls use the new one.
     */
    public void setLocationService(LocationService locationService) {
        this.locationService = locationService;
    }

    /**
     * Replaces the service built in the constructor; extractRecord uses it for the cleanup that
     * follows each save.
     */
    public void setCustomFieldValueService(CustomFieldValueService customFieldValueService) {
        this.customFieldValueService = customFieldValueService;
    }
}
