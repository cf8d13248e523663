/*
 * Decides whether the agent may work at the current time, using the stored weekly working-journey
 * schedules. With no schedules at all, working is always allowed. Otherwise only the entries for
 * today's weekday are checked. Each entry's three start and finish windows go through
 * checkIntervals in order, and the first window that contains the current minute returns true.
 */
package com.cyvavik.umovandroid.service;

import android.content.Context;

import com.cyvavik.umovandroid.dao.WorkingJourneyScheduleDAO;
import com.cyvavik.umovandroid.lib.util.DateFormatter;
import com.cyvavik.umovandroid.model.DataResult;
import com.cyvavik.umovandroid.model.WorkingJourneySchedule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class WorkingJourneyScheduleService extends CrudService<WorkingJourneySchedule> {

    public WorkingJourneyScheduleService(Context context) {
        super(new WorkingJourneyScheduleDAO(context));
    }

    public boolean agentIsEnableToWorkNow() {

        DateFormatter dateFormatter = new DateFormatter();

        DataResult<WorkingJourneySchedule> dataResult = retrieveAll();
        List<WorkingJourneySchedule> workingJourneySchedules = dataResult.getQueryResult();
        if (workingJourneySchedules.isEmpty()) {
            return true;
        } else {

            Calendar calendarInstance = Calendar.getInstance();

            // Cria um time sem o campo "seconds" para permitir a comparacao entre horarios
            calendarInstance.set(Calendar.SECOND, 0);

            // Cria um time sem o campo "millisenconds" para permitir a comparacao entre horarios
            calendarInstance.set(Calendar.MILLISECOND, 0);
            // Seconds and milliseconds are cleared so that equals can match a window boundary at
            // an exact minute.
            Date nowWithoutSeconds = calendarInstance.getTime();

            for (WorkingJourneySchedule workingJourneySchedule : workingJourneySchedules) {

                // calendarInstance.get(Calendar.DAY_OF_WEEK) gera valor de 1 a 7 e nosso
                // getDayOfWeek() gera valores de 0 a 6, por isso precisamos subtrair 1
                int dayOfWeekNowIndex = calendarInstance.get(Calendar.DAY_OF_WEEK);

                // janela horaria aplicada apenas para o dia atual
                if (workingJourneySchedule.getDayOfWeek() == dayOfWeekNowIndex - 1) {

                    // For example, on a Tuesday DAY_OF_WEEK is 3, so only entries with
                    // getDayOfWeek() 2 are checked. The windows are tried in the order 1, 2, 3. A
                    // window that is missing or cannot be parsed yields false, and the next window
                    // is tried.
                    boolean enableToWork = checkIntervals(dateFormatter, nowWithoutSeconds,
                            workingJourneySchedule.getStartTime1(), workingJourneySchedule.getFinishTime1());
                    if (enableToWork) {
                        return true;
                    }

                    enableToWork = checkIntervals(dateFormatter, nowWithoutSeconds,
                            workingJourneySchedule.getStartTime2(), workingJourneySchedule.getFinishTime2());
                    if (enableToWork) {
                        return true;
                    }

                    enableToWork = checkIntervals(dateFormatter, nowWithoutSeconds,
                            workingJourneySchedule.getStartTime3(), workingJourneySchedule.getFinishTime3());
                    if (enableToWork) {
                        return true;
                    }
                }

            }
        }
        // Reached when no window of today's entries contains the current time, including when no
        // entry matches today.
        return false;
    }

    /**
     * Both ends are inclusive: with start 8:00 and finish 12:00, both 8:00 and 12:00 match but
     * 12:01 does not. A window whose finish is before its start, such as 22:00 to 2:00, never
     * matches. Any exception, for example from a null or unparsable time, is printed and counted
     * as outside the window.
     */
    private boolean checkIntervals(DateFormatter dateFormatter, Date nowWithoutSeconds, String strJourneyStartTime, String strJourneyFinishTime) {
        try {
            Date journeyStartTime = dateFormatter.createDateFromTime(strJourneyStartTime);
            Date journeyFinishTime = dateFormatter.createDateFromTime(strJourneyFinishTime);

            if (nowWithoutSeconds.equals(journeyStartTime) || nowWithoutSeconds.after(journeyStartTime)) {
                if (nowWithoutSeconds.equals(journeyFinishTime)) {
                    return true;
                } else if (nowWithoutSeconds.before(journeyFinishTime)) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
