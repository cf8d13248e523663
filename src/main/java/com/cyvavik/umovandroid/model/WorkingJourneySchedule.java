/*
 * Describes one day of a working journey schedule: an id, a second long id, a day-of-week number
 * and three start and finish time pairs. All values are public fields with plain accessors;
 * nothing here parses the times or checks that a pair is ordered or complete.
 */
package com.cyvavik.umovandroid.model;

public class WorkingJourneySchedule {
    public long id;
    public long workingJourneyScheduleId;
    /**
     * Kept as a plain int with no range check, so any number set here is stored unchanged.
     */
    public int dayOfWeek;
    /**
     * Times are strings in pairs numbered 1 to 3, each start matching the finish with the same
     * number; any of them stays null until set.
     */
    public String startTime1;
    public String finishTime1;
    public String startTime2;
    public String finishTime2;
    public String startTime3;
    public String finishTime3;

    public int getDayOfWeek() {
        return dayOfWeek;
    }

    public String getFinishTime1() {
        return finishTime1;
    }

    public String getFinishTime2() {
        return finishTime2;
    }

    public String getFinishTime3() {
        return finishTime3;
    }

    public long getId() {
        return id;
    }

    public String getStartTime1() {
        return startTime1;
    }

    public String getStartTime2() {
        return startTime2;
    }

    public String getStartTime3() {
        return startTime3;
    }

    public long getWorkingJourneyScheduleId() {
        return workingJourneyScheduleId;
    }

    public void setDayOfWeek(int dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public void setFinishTime1(String finishTime1) {
        this.finishTime1 = finishTime1;
    }

    public void setFinishTime2(String finishTime2) {
        this.finishTime2 = finishTime2;
    }

    public void setFinishTime3(String finishTime3) {
        this.finishTime3 = finishTime3;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setStartTime1(String startTime1) {
        this.startTime1 = startTime1;
    }

    public void setStartTime2(String startTime2) {
        this.startTime2 = startTime2;
    }

    public void setStartTime3(String startTime3) {
        this.startTime3 = startTime3;
    }

    public void setWorkingJourneyScheduleId(long workingJourneyScheduleId) {
        this.workingJourneyScheduleId = workingJourneyScheduleId;
    }
}
