/*
 * Decides whether a task's start or finish time falls outside its allowed window and returns
 * matching non-conformity codes as strings. The two public entry points read the task type's
 * anticipated and late control flags for start or finish. Each then hands the time, the two minute
 * tolerances and the matching EARLY/LATE pair to a shared private check. That check calls
 * isAnticipated and isLate, and both compare the shifted time against a fresh clock reading from
 * now(). The returned list can hold zero, one or two codes, and it is empty whenever the time is
 * null or both controls are off.
 */
package com.cyvavik.umovandroid.service.nonconformities;

import com.cyvavik.umovandroid.model.TaskType;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DurationField;
import org.joda.time.base.AbstractInstant;
import org.joda.time.chrono.ISOChronology;

public class TaskOutOfComplianceService {

    /**
     * Each check runs only when its flag is set and the time is non-null, so a null time yields an
     * empty list rather than an exception.
     */
    private List<String> getTaskOutOfCompliance(
            DateTime taskTime,
            int tscAtMinutes,
            int tscBtMinutes,
            boolean checkAnteriorityAtActivityFinishTime,
            boolean checkDelayAtActivityFinishTime,
            TaskOutOfComplianceType anteriorityType,
            TaskOutOfComplianceType delayType
    ) {
        List<String> nonConformity = new ArrayList<>();
        if (checkAnteriorityAtActivityFinishTime && (taskTime != null) && isAnticipated(taskTime, tscAtMinutes)) {
            nonConformity.add(anteriorityType.getValue());
        }
        // The late check is separate from the anticipation check, so negative tolerances can make
        // both codes appear together.
        if (checkDelayAtActivityFinishTime && (taskTime != null) && isLate(taskTime, tscBtMinutes)) {
            nonConformity.add(delayType.getValue());
        }
        return nonConformity;
    }

    public List<String> getTaskOutOfComplianceOnFinishTask(
            TaskType currentTaskType,
            DateTime finishDate,
            int tscAt,
            int tscBt
    ) {
        return getTaskOutOfCompliance(
                finishDate,
                tscAt,
                tscBt,
                currentTaskType.hasAnticipatedControlOnFinishTask(),
                currentTaskType.hasLateControlOnFinishTask(),
                TaskOutOfComplianceType.EARLY_END,
                TaskOutOfComplianceType.LATE_END
        );
    }

    public List<String> getTaskOutOfComplianceOnStartTask(
            TaskType currentTaskType,
            DateTime startDate,
            int tscAt,
            int tscBt
    ) {
        return getTaskOutOfCompliance(
                startDate,
                tscAt,
                tscBt,
                currentTaskType.hasAnticipatedControlOnStartTask(),
                currentTaskType.hasLateControlOnStartTask(),
                TaskOutOfComplianceType.EARLY_START,
                TaskOutOfComplianceType.LATE_START
        );
    }

    /**
     * Shifts the expected time forward by deltaBtMinutes through the chronology's minute field and
     * reports late only when the current time is strictly after it; for example, 10:00 with 15
     * minutes becomes 10:15, so 10:16 is late and exactly 10:15 is not.
     */
    public boolean isLate(DateTime future, int deltaBtMinutes) {
        DateTime now = now();
        if (deltaBtMinutes != 0) {
            long millis = future.getMillis();
            long shifted = future.getChronology().minutes().add(millis, deltaBtMinutes);
            // A new instant is built only when the shift actually moved the millis, so a zero
            // delta keeps the original object.
            if (shifted != millis) {
                future = new DateTime(shifted, future.getChronology());
            }
        }
        return now.compareTo(future) > 0;
    }

    /**
     * Moves the expected time back by deltaAtMinutes and reports anticipated when the current time
     * is strictly before it; for example, 10:00 with 15 minutes becomes 09:45, so 09:40 is early
     * and 09:45 is not.
     */
    public boolean isAnticipated(DateTime passy, int deltaAtMinutes) {
        AbstractInstant now = now();
        if (deltaAtMinutes != 0) {
            // Subtracts the minutes; Integer.MIN_VALUE is widened so that it can be negated
            long millis = passy.getMillis();
            DurationField minutes = passy.getChronology().minutes();
            long shifted;
            if (deltaAtMinutes == Integer.MIN_VALUE) {
                long value = deltaAtMinutes;
                if (value == Long.MIN_VALUE) {
                    throw new ArithmeticException("Long.MIN_VALUE cannot be negated");
                }
                shifted = minutes.add(millis, -value);
            } else {
                shifted = minutes.add(millis, -deltaAtMinutes);
            }
            if (shifted != millis) {
                passy = new DateTime(shifted, passy.getChronology());
            }
        }
        return now.isBefore(passy);
    }

    /**
     * Reads the system clock in ISO chronology; each check calls it separately, so the two checks
     * can see slightly different instants.
     */
    public DateTime now() {
        return new DateTime(System.currentTimeMillis(), ISOChronology.getInstance());
    }

}
