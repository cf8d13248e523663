/*
 * Checks the tolerance arithmetic of the compliance service directly, with no Android or database:
 * each test builds moments relative to the service's own now(), passes tolerances in minutes, and
 * finally checks that the start-task report lists only the checks the task type switches on.
 */
package com.cyvavik.umovandroid.service.nonconformities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cyvavik.umovandroid.model.TaskType;

import org.joda.time.DateTime;
import org.junit.Test;

import java.util.Collections;

/**
 * The tolerance rules that mark a task's start or finish early or late in the working journey.
 */
public class TaskOutOfComplianceServiceTest {

    private final TaskOutOfComplianceService service = new TaskOutOfComplianceService();

    @Test
    public void lateOnlyPastTheTolerance() {
        // Twenty minutes past counts as late with a 10-minute tolerance but not with 30; a moment
        // five minutes ahead is not late even with zero tolerance.
        DateTime twentyMinutesAgo = service.now().minusMinutes(20);
        assertTrue(service.isLate(twentyMinutesAgo, 10));
        assertFalse(service.isLate(twentyMinutesAgo, 30));
        assertFalse(service.isLate(service.now().plusMinutes(5), 0));
    }

    @Test
    public void earlyOnlyBeforeTheTolerance() {
        DateTime inTwentyMinutes = service.now().plusMinutes(20);
        assertTrue(service.isAnticipated(inTwentyMinutes, 10));
        assertFalse(service.isAnticipated(inTwentyMinutes, 30));
        assertFalse(service.isAnticipated(service.now().minusMinutes(5), 0));
    }

    @Test
    public void onlyTheChecksThatTheTaskTypeEnablesAreReported() {
        TaskType taskType = new TaskType();
        taskType.hasAnticipatedControlOnStartTask = true;
        taskType.hasLateControlOnStartTask = false;
        // Only the early-start check is on, so an hour ahead with 10 minutes of tolerance reports
        // EARLY_START alone, while an hour ago and a null moment report nothing.
        DateTime inAnHour = service.now().plusHours(1);
        assertEquals(Collections.singletonList(TaskOutOfComplianceType.EARLY_START.getValue()),
                service.getTaskOutOfComplianceOnStartTask(taskType, inAnHour, 10, 10));
        assertEquals(Collections.emptyList(), service.getTaskOutOfComplianceOnStartTask(taskType, service.now().minusHours(1), 10, 10));
        assertEquals(Collections.emptyList(), service.getTaskOutOfComplianceOnStartTask(taskType, null, 10, 10));
    }
}
