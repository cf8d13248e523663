/*
 * Serializes each stored location data historical into one DADOSLOCALATENDIMENTO record. The
 * record describes the location (address, contacts, numbered slots, dimension ids) and adds the
 * row's JSON custom fields and sync counter. Row ids are kept for HistoricalManager, which deletes
 * those rows when clearHistoricalData runs. After the loop the service is also told to drop
 * new-location historicals, so that cleanup happens during generation, inside generateData's
 * transaction when the stat is 23.
 */
package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.service.LocationDataHistoricalService;

import java.util.ArrayList;
import java.util.List;

public class LocationDataHistoricalSync extends EntityHistoricalDataGenerator {

    private static final String LOCATION_DATA_HISTORICAL = "DADOSLOCALATENDIMENTO";

    /**
     * Used both to read the rows and for the cleanup that follows the loop.
     */
    public final LocationDataHistoricalService locationDataHistoricalService;

    /**
     * Ids of the rows written, in record order; the getter below returns this list without copying
     * it.
     */
    public final ArrayList<Long> locationDataHistoricalIds;

    public LocationDataHistoricalSync(StringBuilder stringBuilder, Context context) {
        super(LOCATION_DATA_HISTORICAL, stringBuilder);
        locationDataHistoricalService = new LocationDataHistoricalService(context);
        locationDataHistoricalIds = new ArrayList<>();
        
    }

    @Override
    public void generateRecordsData() {

        // getLocation() is read for almost every field, so each row must carry a location.
        for (LocationDataHistorical locationDataHistorical : locationDataHistoricalService.retrieveAll().getQueryResult()) {
            HistoricalRecord record = new HistoricalRecord();
            
            // The flag comes first: true is sent as 1 and false as 0.
            record.addField(locationDataHistorical.getCreateTaskToNewLocation()? 1 : 0);
            
            // The central id goes through plain addField. The text fields that follow are escaped
            // with backslash escaping on, so a street of Main|St is written as Main\|St.
            record.addField(locationDataHistorical.getLocation().getCentralId());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getAlternativeId());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDescription());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCorporateName());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getStreetType());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getStreet());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getStreetNumber());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getStreetComplement());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getZipCode());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDdiCellphone());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDddCellphone());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumberCellphone());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDdiPhone());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDddPhone());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumberPhone());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getEmail());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNeighborhood());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCity());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getState());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCountry());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getObservation());

            // The five numbered, five custom, five date and five value slots are written in a
            // fixed order. The record carries no field names, so position alone tells these slots
            // apart, and inserting or removing one shifts every later field.
            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumber1());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumber2());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumber3());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumber4());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getNumber5());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField1());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField2());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField3());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField4());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField5());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDate1());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDate2());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDate3());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDate4());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDate5());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getValue1());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getValue2());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getValue3());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getValue4());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getValue5());

            // The dimension ids are also sent through the escaping variant; their values pass
            // unchanged unless they contain one of the escaped characters.
            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getLevel6Id());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getLocationTypeId());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getClassificationId());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getDimension3Id());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getLevelAId());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getLevelXId());

            // Custom fields 6 to 10 come after the dimension ids, not next to custom field 5.
            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField6());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField7());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField8());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField9());

            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getLocation().getCustomField10());
            
            // The JSON text uses the backslash-escaping variant as well, so a backslash inside it
            // is doubled and a double quote becomes %%22.
            record.addFieldWithEscapeOfProtocolCharactersAndUrlEncode(locationDataHistorical.getCustomFieldsJson());
            
            // This is the last field, which brings the record to 55 fields in total.
            record.addField(locationDataHistorical.getSyncCounter());

            addRecord(record);

            // The id is recorded only after addRecord, so a row whose record failed to build
            // leaves no id.
            locationDataHistoricalIds.add(locationDataHistorical.getId());
        }


        // Runs once after the loop, even when no rows were found, and is separate from the
        // id-based deletion that HistoricalManager performs later.
        locationDataHistoricalService.deleteNewLocationHistoricals();
    }

    /**
     * HistoricalManager reads this right after generating and stores it in its
     * locationDataHistoricalIds field.
     */
    public List<Long> getLocationDataHistoricalsIdsToBeDeletedAfterSent(){
        return locationDataHistoricalIds;
    }
}
