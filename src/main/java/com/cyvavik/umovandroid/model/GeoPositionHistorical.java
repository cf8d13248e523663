/*
 * Records one captured position, shaped for Gson, with its date, hour, identifier, coordinates,
 * device status values and the action that triggered it. Fields marked @Expose are the ones
 * exported when Gson is set to require that annotation, and the three flags under the internal-use
 * comment are not marked. Numeric fields travel as JSON strings through the two nested adapters.
 * LongTypeAdapter maps a zero id to an empty string and back, while GenericStringTypeAdapter
 * writes values with String.valueOf and reads them back as Integer, Long or Double.
 */
package com.cyvavik.umovandroid.model;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.cyvavik.umovandroid.model.interfaces.AutoIncrementIndex;

import java.io.IOException;

public class GeoPositionHistorical extends BaseEntity implements AutoIncrementIndex {

	private static final long serialVersionUID = 1L;
	/**
	 * Named action codes for the action field; the setter accepts any int, so nothing limits
	 * action to these two.
	 */
	public static final int ACTION_AUTOMATICALLY = 2;
	public static final int ACTION_START_ACTIVITYTASK = 3;
	/**
	 * The text fields start empty rather than null, so getKey does not put the word null into the
	 * key unless a setter stores null.
	 */
	@Expose
	private String date = "";
	@Expose
	private String hour = "";
	@Expose
	private String identifier = "";
	@Expose
	private String observation = "";
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private double latitude;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private double longitude;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private double locationLatitude;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private double locationLongitude;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private long precision;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private double distanceLastExecution;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private double distanceLastGeocoordinate;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private int action;

	/**
	 * Serialized as actionReference through LongTypeAdapter, so an id of 0 is written as an empty
	 * string and an empty string reads back as 0.
	 */
	@Expose
    @JsonAdapter(LongTypeAdapter.class)
	@SerializedName("actionReference")
	private long taskId;

	/**
	 * Serialized as actionComplement through GenericStringTypeAdapter instead, so 0 is written as
	 * the text "0" rather than an empty string.
	 */
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	@SerializedName("actionComplement")
	private long activityTaskId;

	@Expose
	private String provider = "";
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private Integer phoneBatteryLevel;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private Integer hasGPS;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private Integer gpsEnabled;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private Integer networkEnabled;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private Integer geocoordinateValid;
	@Expose
    @JsonAdapter(GenericStringTypeAdapter.class)
	private Integer numberOfRetries;
	
	/*internal use*/
	private boolean activitySynchronized;
	private boolean activityComplete;
	private boolean onGoing;

	/**
	 * Writes 0 as "" and any other id as its decimal text; read undoes this, so "" gives 0 and
	 * "17" gives 17.
	 */
	public static class LongTypeAdapter extends TypeAdapter<Long> {

        @Override
        public void write(JsonWriter out, Long value) throws IOException {
            if (value == 0L) {
                out.value("");
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public Long read(JsonReader in) throws IOException {
            // An empty string is the unset id written as zero. Otherwise the text holds the id.
            String text = in.nextString();
            return text.isEmpty() ? 0L : Long.parseLong(text);
        }
    }

    /**
     * Writes any non-null value as a JSON string via String.valueOf and a null as JSON null, and
     * reads a string back as the narrowest number it parses to.
     */
    public static class GenericStringTypeAdapter<T> extends TypeAdapter<T> {

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            if (value == null) {
                out.nullValue();
            } else {
                out.value(String.valueOf(value));
            }
        }

        @Override
        public T read(JsonReader in) throws IOException {
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return null;
            }
            // For example "42" gives Integer 42, "3000000000" gives Long because it does not fit
            // an int, and "12.5" fails the long parse and gives Double 12.5.
            String text = in.nextString();
            Object number;
            try {
                long l = Long.parseLong(text);
                // Casting to int and back keeps the value only inside the int range, which is how
                // the smaller box is chosen.
                if (l == (int) l) {
                    number = Integer.valueOf((int) l);
                } else {
                    number = Long.valueOf(l);
                }
            } catch (NumberFormatException e) {
                // Text that is not a number, such as "abc", makes Double.valueOf throw, and that
                // exception leaves read.
                number = Double.valueOf(text);
            }
            return (T) number;
        }
    }

	public int getAction() {
		return action;
	}

	public long getActivityTaskId() {
		return activityTaskId;
	}

	public String getDate() {
		return date;
	}

	public double getDistanceLastExecution() {
		return distanceLastExecution;
	}

	public double getDistanceLastGeocoordinate() {
		return distanceLastGeocoordinate;
	}
	
	public Integer getGeocoordinateValid() {
		return geocoordinateValid;
	}

	public Integer getGpsEnabled() {
		return gpsEnabled;
	}
	
	public Integer getHasGPS() {
		return hasGPS;
	}

	public String getHour() {
		return hour;
	}

	public String getIdentifier() {
		return identifier;
	}
	
	/**
	 * Joins date, hour, identifier, latitude and longitude with no separator; for example an empty
	 * date, hour "10:00", identifier "A", latitude -30.5 and longitude -51.0 give
	 * "10:00A-30.5-51.0".
	 */
	public String getKey(){
		return getDate()+getHour()+getIdentifier()+getLatitude()+getLongitude();
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public double getLocationLatitude() {
		return locationLatitude;
	}
	
	public double getLocationLongitude() {
		return locationLongitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public Integer getNetworkEnabled() {
		return networkEnabled;
	}

	public Integer getNumberOfRetries() {
		return numberOfRetries;
	}
	
	public String getObservation() {
		return observation;
	}

	public Integer getPhoneBatteryLevel() {
		return phoneBatteryLevel;
	}
	
	public long getPrecision() {
		return precision;
	}

	public String getProvider() {
		return provider;
	}

	public long getTaskId() {
		return taskId;
	}

	public boolean isActivityComplete() {
		return activityComplete;
	}

	public boolean isActivitySynchronized() {
		return activitySynchronized;
	}

	public boolean isOnGoing() {
		return onGoing;
	}

	/**
	 * Valid only when neither coordinate is exactly 0.0, so a record whose coordinates were never
	 * set reads as invalid.
	 */
	public boolean isValid() {
		return latitude != 0.0 && longitude != 0.0;
	}	

	public void setAction(int action) {
		this.action = action;
	}
	public void setActivityComplete(boolean complete) {
		this.activityComplete = complete;
	}

	public void setActivitySynchronized(boolean sync) {
		this.activitySynchronized = sync;
	}
	public void setActivityTaskId(long activityTaskId) {
		this.activityTaskId = activityTaskId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDistanceLastExecution(double distLEx) {
		this.distanceLastExecution = distLEx;
	}

	public void setDistanceLastGeocoordinate(double distLGX) {
		this.distanceLastGeocoordinate = distLGX;
	}
	
	public void setGeocoordinateValid(Integer geoValid) {
		this.geocoordinateValid = geoValid;
	}
	
	public void setGpsEnabled(Integer gpsEnab) {
		this.gpsEnabled = gpsEnab;
	}
	
	public void setHasGPS(Integer hasGPS) {
		this.hasGPS = hasGPS;
	}

	public void setHour(String time) {
		this.hour = time;
	}

	public void setIdentifier(String identifier) {
		this.identifier = identifier;
	}

	public void setLatitude(double lat) {
		this.latitude = lat;
	}
	
	public void setLocationLatitude(double latitude) {
		this.locationLatitude = latitude;
	}
	
	public void setLocationLongitude(double longitude) {
		this.locationLongitude = longitude;
	}
	
	public void setLongitude(double lng) {
		this.longitude = lng;
	}

	public void setNetworkEnabled(Integer networkEnable) {
		this.networkEnabled = networkEnable;
	}	

	public void setNumberOfRetries(Integer numberOfRetries) {
		this.numberOfRetries = numberOfRetries;
	}

	public void setObservation(String obs) {
		this.observation = obs;
	}

	public void setOnGoing(boolean onGoing) {
		this.onGoing = onGoing;
	}

	public void setPhoneBatteryLevel(Integer level) {
		this.phoneBatteryLevel = level;
	}
	
	public void setPrecision(long precision) {
		this.precision = precision;
	}

	public void setProvider(String provider) {
		this.provider = provider;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

}
