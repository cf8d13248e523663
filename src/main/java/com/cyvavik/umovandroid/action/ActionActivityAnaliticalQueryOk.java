/*
 * Checks that the end date is not earlier than the start date. If it is not, runs a foreground
 * sync whose online query string is built from the dates, the activity id, the locale, the filter
 * and the observation held by this action. Otherwise it shows the localized start-after-end
 * message. The anonymous sync listener only supplies that query string, returns no follow-up
 * behavior and does nothing when the sync begins or ends.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.action.lib.ActionBehavior;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.EnabledActivity;
import com.cyvavik.umovandroid.model.SyncResult;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.sync.ForegroundSyncController;
import com.cyvavik.umovandroid.sync.SyncListener;

import java.util.Calendar;
import java.util.Date;

public class ActionActivityAnaliticalQueryOk extends ActionBehavior{

    /**
     * Inclusive date range: run() accepts the pair when endDate is the same instant as startDate
     * or later.
     */
    private final Date startDate;
    private final Date endDate;
    private final EnabledActivity activityTask;
    private final DateFormatter dateFormatter = new DateFormatter();
    private final int filter;
    private final String localeId;
    private final String observation;

    public ActionActivityAnaliticalQueryOk(Activity activity, boolean confirmationDialog, Date startDate, Date endDate, EnabledActivity activityTask, int filter, String localeId, String observation) {
        super(activity, confirmationDialog);
        this.startDate = startDate;
        this.endDate = endDate;
        this.activityTask = activityTask;
        this.filter = filter;
        this.localeId = localeId;
        this.observation = observation;
    }

    @Override
    public void run() {
        if (isValidDateComparation()) {
            // The listener's query callback delegates to getData(), so the sync sends the string
            // built from this action's fields.
            ForegroundSyncController syncController = new ForegroundSyncController(getActivity(), getProcessingDialog(), 10, new SyncListener() {

                @Override
                public String getDataOnlineQuery() {
                    return getData();
                }

                @Override
                public ActionBehavior getActionBehavior() {
                    return null;
                }

                @Override
                public void onSyncBegin() {

                }

                @Override
                public void onSyncEnd(boolean anyTransmission, SyncResult syncResult, boolean isCommitOnFinishedTasks) {

                }
            });

            syncController.sync();
        } else {
            String message = LanguageService.getValue(getActivity(), "message.startDateForbiddenFinishDate");
            showMessage(message);

        }
    }

    /**
     * Wraps both dates in default-time-zone Calendars and compares them; a null date makes
     * Calendar.setTime throw, which is caught and reported as invalid. Example: start and end both
     * at 10:00 on the same day give true, while an end one minute before the start gives false.
     */
    private boolean isValidDateComparation() {

        boolean bResult = false;

        try {

            Calendar calendarInicio = Calendar.getInstance();

            calendarInicio.setTime(startDate);

            Calendar calendarFinal = Calendar.getInstance();

            calendarFinal.setTime(endDate);

            // Calendar.equals also compares calendar settings, and those match here because both
            // instances come from Calendar.getInstance().
            if( calendarFinal.after( calendarInicio ) || calendarFinal.equals( calendarInicio ) ) {
                bResult = true;
            }

        } catch ( Exception ex ) {
            bResult = false;
        }

        return bResult;

    }

    // Query payload: "30=" followed by the '@'-separated parameters
    private String getData() {
        // Parameters follow the fixed order start date, end date, activity id, locale id, filter,
        // observation. The dates go through DateFormatter's internal format, and a null localeId
        // or observation is appended by StringBuilder as the text null.
        StringBuilder data = new StringBuilder();
        data.append("30");
        data.append("=");
        data.append(dateFormatter.convertDateToStringInternalFormat(startDate));
        data.append("@");
        data.append(dateFormatter.convertDateToStringInternalFormat(endDate));
        data.append("@");
        data.append(activityTask.getId());
        data.append("@");
        data.append(localeId);
        data.append("@");
        data.append(filter);
        data.append("@");
        data.append(observation);

        return data.toString();
    }

}
