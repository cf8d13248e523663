/*
 * Decides whether a geo coordinate should be captured now, from stored capture policies that each
 * hold a day of week and a start and end time. mustCaptureGeoCoordinate loads the policies once
 * per instance and keeps those whose day matches today. It then checks whether the current time,
 * reduced to hour and minute on 1 January 1970, falls within any of their windows. With no stored
 * policies, capture is allowed; with policies but none for today, or on any exception, it is not.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.GeoCoordinateCapturePolicyDAO;
import com.cyvavik.umovandroid.model.GeoCoordinateCapturePolicy;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

/*
* Purpose: Provide CRUD and specific methods to act with entity GeoCoordinateCapturePolicy
 *
* */

public class GeoCoordinateCapturePolicyService extends CrudService<GeoCoordinateCapturePolicy> {

    public final GeoCoordinateCapturePolicyDAO geoCoordinateCapturePolicyDAO;

    /**
     * Starts true so the first load queries the DAO; it is then cleared, so later calls reuse
     * allPolicies unless this public flag is set back to true.
     */
    public boolean policiesLoadPending = true;
    /**
     * Created only when at least one policy exists and stays null otherwise;
     * mustCaptureGeoCoordinate returns before touching it in that case.
     */
    public ArrayList currentDayOfWeekPolicies;
    public List<GeoCoordinateCapturePolicy> allPolicies;


    public GeoCoordinateCapturePolicyService(Context context) {
        super(new GeoCoordinateCapturePolicyDAO(context));
        this.geoCoordinateCapturePolicyDAO = (GeoCoordinateCapturePolicyDAO) getDAO();
    }

    /**
     * Keeps only hour and minute from the local clock. Example: at 14:37:52.400 on any day this
     * returns 1 January 1970 14:37:00.000 in the default time zone.
     */
    private Date getCurrentDateWithOnlyHourAndMinute() {

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, 1970);
        calendar.set(Calendar.MONTH, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();

    }

    @SuppressWarnings("unchecked")
    private boolean isGeoCoordinateCapturePolicyIsAmongTheValid() {
        // Returns at the first of today's policies whose window holds the current time, so the
        // order of the list does not change the result.
        for (GeoCoordinateCapturePolicy currentDayOfWeekPolicy : (ArrayList<GeoCoordinateCapturePolicy>) currentDayOfWeekPolicies) {

            Date currentTimeWithoutSeconds = getCurrentDateWithOnlyHourAndMinute();

            if (mustCaptureGeoCoordinateByGeoCoordinateCapturePolicy(currentTimeWithoutSeconds, currentDayOfWeekPolicy)) {
                return true;
            }
        }
        return false;
    }

    private void loadAllPolicies() {
        if (policiesLoadPending) {
            allPolicies = geoCoordinateCapturePolicyDAO.retrieveAll().getQueryResult();

            if (allPolicies.size() > 0)
                currentDayOfWeekPolicies = new ArrayList();

        }
        // Cleared outside the if, so every later call skips the query, and policies added to
        // storage afterwards are not seen by this instance.
        policiesLoadPending = false;
    }

    @SuppressWarnings("unchecked")
    private void loadCurrentDayOfWeekPolicies() {
        // The list is reused across calls, so it is emptied first; the day may also have changed
        // since the last call.
        currentDayOfWeekPolicies.clear();
        for (GeoCoordinateCapturePolicy geoCoordinateCapturePolicy : allPolicies) {

            // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a policy's day
            // identifier must follow that numbering to match.
            int currentDayOfWeekTypeValue = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            if (geoCoordinateCapturePolicy.getGeoCoordinateCapturePolicyDayOfWeekType().getIdentifier() == currentDayOfWeekTypeValue) {
                currentDayOfWeekPolicies.add(geoCoordinateCapturePolicy);
            }
        }

    }


    public boolean mustCaptureGeoCoordinate() {
        try {
            loadAllPolicies();

            // An empty policy table means capture is unrestricted.
            if (allPolicies.isEmpty() == true) {
                return true;
            } else {
                loadCurrentDayOfWeekPolicies();

                if (currentDayOfWeekPolicies.isEmpty() == false) {
                    return isGeoCoordinateCapturePolicyIsAmongTheValid();
                }
            }

        } catch (Exception e) {
            // Any exception while loading or comparing yields false instead of propagating.
            return false;
        }
        return false;
    }

    public HashSet<Long> retrieveAllIds() {
        return geoCoordinateCapturePolicyDAO.retrieveAllIds("centralId");
    }

    /**
     * Both ends are inclusive: with a window of 08:00 to 12:00, the times 08:00 and 12:00 return
     * true and 12:01 returns false. A window whose end is before its start, such as 22:00 to
     * 06:00, matches only its two exact end times.
     */
    public boolean mustCaptureGeoCoordinateByGeoCoordinateCapturePolicy(Date currentTime, GeoCoordinateCapturePolicy geoCoordinateCapturePolicy) {

        Date startHourPolicy = geoCoordinateCapturePolicy.getStartTimeAsDate();
        Date endHourPolicy = geoCoordinateCapturePolicy.getEndTimeAsDate();

        // A policy missing either time never matches.
        if (startHourPolicy == null || endHourPolicy == null) {
            return false;
        }

        boolean currentTimeIsInsideRange = currentTime
                .equals(startHourPolicy) || currentTime.equals(endHourPolicy)
                || (startHourPolicy.before(currentTime) && endHourPolicy
                .after(currentTime));

        return currentTimeIsInsideRange;
    }


}
