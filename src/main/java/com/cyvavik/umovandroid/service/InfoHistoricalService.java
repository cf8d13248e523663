/*
 * Records device status snapshots in the info historical table at login and when an activity
 * finishes. Both entry points build an entity with the sync counter, the current timestamp, the
 * activity historical id and the Play Services status, then set the moment and call create. The
 * overridden create first fills the system fields before the base CRUD create persists the entity.
 * Those fields are API level, OS version, battery, manufacturer, model, device id, and GPS and
 * network state.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;
import android.os.Build;

import com.cyvavik.umovandroid.dao.InfoHistoricalDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.InfoHistorical;
import com.cyvavik.umovandroid.type.StatusGooglePlayServicesType;

import java.util.Date;
import java.util.List;

public class InfoHistoricalService extends CrudService<InfoHistorical> {

    /**
     * Holds the same DAO instance as getDAO(), cast once for the DAO-specific delete queries.
     */
    public final InfoHistoricalDAO infoHistoricalDAO;

    public InfoHistoricalService(Context context) {
        super(new InfoHistoricalDAO(context));
        infoHistoricalDAO = (InfoHistoricalDAO) getDAO();
    }

    /**
     * Returns an empty string instead of failing when the battery level cannot be read.
     */
    private String getBatteryLevel(PhoneParametersService phoneParametersService) {
        try {
            return String.valueOf(phoneParametersService.getDeviceBatteryLevel());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The timestamp is taken at call time and formatted in the internal date format.
     */
    private InfoHistorical fillFieldsInfoHistorical(long idActivityHistorical) {

        InfoHistorical infoHistorical = new InfoHistorical();

        SyncCounterAndVerbasService syncCounterAndVerbasService = SyncCounterAndVerbasService.getInstance();

        long syncCounter = syncCounterAndVerbasService.getSyncCounter();

        infoHistorical.setSyncCounter(syncCounter);

        DateFormatter dateFormatter = new DateFormatter();

        String dateAndTimeFormattedString = dateFormatter.convertDateAndTimeToStringInternalFormat(new Date());

        infoHistorical.setDateAndTime(dateAndTimeFormattedString);

        infoHistorical.setActivityHistoricalId(idActivityHistorical);

        StatusGooglePlayServicesType.Companion statusGooglePlayServicesType = StatusGooglePlayServicesType.Companion;

        infoHistorical.setStatusGooglePlayServices(statusGooglePlayServicesType.getStatusGooglePlayServices(getContext()));

        return infoHistorical;

    }

    /**
     * Uses activity historical id 0, because the snapshot is not tied to an activity.
     */
    public void createInfoHistoricalWhenDoLogin() {

        InfoHistorical infoHistorical = fillFieldsInfoHistorical(0);

        // moment 1: login
        infoHistorical.setMoment(1);

        create(infoHistorical);
    }

    public void createInfoHistoricalWhenFinishActivity(long idActivityHistorical) {

        InfoHistorical infoHistorical = fillFieldsInfoHistorical(idActivityHistorical);

        // moment 0: activity finished
        infoHistorical.setMoment(0);

        create(infoHistorical);
    }

    /**
     * Every create through this service gets the system fields, whether it comes from the two
     * entry points or from a direct call.
     */
    @Override
    public DataResult<InfoHistorical> create(InfoHistorical entity) {

        fillSystemFields(entity);

        return super.create(entity);
    }

    /**
     * If a step throws, the fields set before it are kept, the rest keep their defaults, and the
     * exception is only printed. The IMSI, serial number, phone number, signal level and ICCID get
     * fixed placeholder strings once all earlier steps succeed.
     */
    public void fillSystemFields(InfoHistorical infoHistorical) {

        try {

            PhoneParametersService phoneParametersService = new PhoneParametersService(getContext());


            infoHistorical.setPlatformAPILevel(String.valueOf(Build.VERSION.SDK_INT));

            String batteryLevel = getBatteryLevel(phoneParametersService);

            infoHistorical.setBatteryLevel(batteryLevel);

            infoHistorical.setDeviceManufacturer(Build.MANUFACTURER);

            infoHistorical.setDeviceModel(Build.MODEL);

            String platformVersion = String.valueOf(Build.VERSION.RELEASE);

            infoHistorical.setPlatformVersion(platformVersion);

            String uMovDeviceId = phoneParametersService.getuMovDeviceId();

            infoHistorical.setDeviceId(uMovDeviceId);

            setGpsAndNetworkStateIntoHistorical(infoHistorical, phoneParametersService);

            infoHistorical.setImsi("UNAVAILABLE_IMSI");

            infoHistorical.setDeviceSerialNumber("UNAVAILABLE_DEVICE_SERIAL_NUMBER");

            infoHistorical.setPhoneNumber("UNAVAILABLE_PHONE_NUMBER");

            infoHistorical.setSignalLevel("UNAVAILABLE_SIGNAL_LEVEL");

            infoHistorical.setIccid("UNAVAILABLE_ICCID");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setGpsAndNetworkStateIntoHistorical(InfoHistorical infoHistorical,PhoneParametersService phoneParametersService) {

        infoHistorical.setGpsEnabled(phoneParametersService.isGPSEnabled());

        infoHistorical.setNetworkEnabled(phoneParametersService.isNetworkEnabled());

    }

    /**
     * Deletes the snapshots linked to one activity historical.
     */
    public DataResult<InfoHistorical> deleteByActivityHistoricalId(long activityHistoricalId) {
        return ((InfoHistoricalDAO) getDAO()).deleteByActivityHistoricalId(activityHistoricalId);
    }

    /**
     * The DAO receives the list of activity historical ids whose snapshots are to be removed.
     */
    public DataResult<InfoHistorical>  deleteSentHistoricals(List<Long> idActivityHistoricalList) {
        return infoHistoricalDAO.deleteSentHistoricals(idActivityHistoricalList);
    }
}
