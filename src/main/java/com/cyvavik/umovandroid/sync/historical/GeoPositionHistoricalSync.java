package com.cyvavik.umovandroid.sync.historical;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;

import java.util.List;

/**
 * Builds a JSON payload from at most 50 geo-position historicals returned by
 * retrieveUniqueHistoricalToSend, and records their ids as a comma-separated list for getIds. It
 * returns "" when nothing is pending. The service and the GsonBuilder are created lazily on first
 * use, and the setters can replace them beforehand.
 */
public class GeoPositionHistoricalSync {

    public GeoPositionHistoricalService geoPositionHistoricalService;
    public final Context context;
    public GsonBuilder gsonBuilder;
    /**
     * Never cleared, so each call to generateRecordsData appends to the ids already held.
     */
    public final StringBuilder ids = new StringBuilder();

    public GeoPositionHistoricalSync(Context context) {
        this.context = context;
    }

    private void addId(long id) {
        // A separator is written only before the second and later ids, e.g. ids 7, 9 and 12 give
        // "7, 9, 12".
        ids.append(ids.length() > 0 ? ", " : "");
        ids.append(id);
    }

    public String generateRecordsData() {
        final GeoPositionHistoricalService geoPositionHistoricalService = getGeoPositionHistoricalService();
        final List<GeoPositionHistorical> historicalToSend = geoPositionHistoricalService.retrieveUniqueHistoricalToSend(50);
        // An empty result returns "" and leaves ids unchanged.
        if(historicalToSend.isEmpty()){
            return "";
        }
        // Only fields marked with Gson's @Expose annotation reach the JSON; the option is applied
        // to the shared builder on each call.
        final Gson gson = getGsonBuilder()
                .excludeFieldsWithoutExposeAnnotation()
                .create();
        for(GeoPositionHistorical historical : historicalToSend){
            addId(historical.getId());
        }
        // Produces data={ "coordinates":[...]}, with the serialized list as the array.
        return "data={ \"coordinates\":" + gson.toJson(historicalToSend) + "}";
    }

    public GeoPositionHistoricalService getGeoPositionHistoricalService() {
        if(geoPositionHistoricalService == null){
            geoPositionHistoricalService = new GeoPositionHistoricalService(context);
        }
        return geoPositionHistoricalService;
    }

    public GsonBuilder getGsonBuilder() {
        if(gsonBuilder == null){
            gsonBuilder = new GsonBuilder();
        }
        return gsonBuilder;
    }

    public String getIds() {
        return ids.toString();
    }

    public void setGeoPositionHistoricalService(GeoPositionHistoricalService geoPositionHistoricalService) {
        this.geoPositionHistoricalService = geoPositionHistoricalService;
    }

    public void setGsonBuilder(GsonBuilder gsonBuilder) {
        this.gsonBuilder = gsonBuilder;
    }

}
