/*
 * Runs the activity-task service against the app's own database under Robolectric. Each test
 * builds activities, links them to task 10 through relationship rows, marks some as executed or
 * adds unlock ancestors, and then checks what the service returns. setUp clears the database
 * manager singleton and puts a new application object in its static field before building the
 * service. tearDown closes the database and clears both fields again, so the next test gets its
 * own manager. The helpers assert that every insert succeeds, so a failed write stops the test at
 * the step where it happened.
 */
package com.cyvavik.umovandroid.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.AncestorActivityTask;
import com.cyvavik.umovandroid.model.SuspendedActivityAndTask;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.model.TaskActivityTaskRelationship;
import com.cyvavik.umovandroid.type.AncestorActivitiesValidationMode;
import com.cyvavik.umovandroid.type.AncestorActivityTaskType;
import com.cyvavik.umovandroid.util.AppRuntime;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Task execution on the app's database: the activities of a task as the activities screen lists
 * them, and the ancestor activities that unlock one.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTaskServiceTest {

    private Context context;
    private ActivityTaskService service;
    /**
     * Every helper links activities to this task, so its id 10 is the taskId of each relationship
     * row.
     */
    private Task task;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // With the field cleared, the next getInstance call builds a new manager instead of
        // returning the previous test's.
        DataBaseManager.instance = null;
        // The static application field is filled for the length of this test; tearDown sets it
        // back to null.
        UMovApplication.instance = new UMovApplication();
        service = new ActivityTaskService(context);
        task = new Task();
        task.setId(10);
    }

    @After
    public void tearDown() {
        // The database is closed through the current manager before the field is cleared; in the
        // other order, getInstance would build a new manager only to close it.
        DataBaseManager.getInstance(context).closeDataBase();
        DataBaseManager.instance = null;
        UMovApplication.instance = null;
    }

    /**
     * Inserts an active activity with both ancestor validation modes set to one ancestor, then
     * links it to the test task. Tests that need another mode change the field on the returned
     * object and pass that object to the service.
     */
    private ActivityTask activity(long id, String description) {
        ActivityTask activityTask = new ActivityTask();
        activityTask.setId(id);
        activityTask.setDescription(description);
        activityTask.setActivated(true);
        activityTask.ancestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ONE_ANCESTOR_ACTIVITY;
        activityTask.obstructiveAncestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ONE_ANCESTOR_ACTIVITY;
        assertTrue(service.create(activityTask, false).isOk());
        TaskActivityTaskRelationship relationship = new TaskActivityTaskRelationship();
        relationship.setTaskId(task.getId());
        relationship.setActivityTaskId(id);
        assertTrue(new TaskActivityTaskRelationshipService(context).create(relationship).isOk());
        return activityTask;
    }

    /**
     * Marks the relationship row of the test task and this activity as executed.
     */
    private void executed(long activityTaskId) {
        TaskActivityTaskRelationshipService relationships = new TaskActivityTaskRelationshipService(context);
        relationships.updateToExecuted(task.getId(), activityTaskId, false);
    }

    /**
     * Records ancestorId as an ancestor that unlocks execution of activityTaskId; two calls for
     * the same activity give it two ancestors.
     */
    private void ancestor(long activityTaskId, long ancestorId) {
        AncestorActivityTask ancestor = new AncestorActivityTask();
        ancestor.setActivityTaskId(activityTaskId);
        ancestor.setAncestorActivityTaskId(ancestorId);
        ancestor.setType(AncestorActivityTaskType.UNLOCK_EXECUTION);
        assertTrue(new AncestorActivityTaskService(context).create(ancestor).isOk());
    }

    @Test
    public void theSuspendedActivityOfTheTaskIsListedAsIncomplete() {
        activity(1, "Check-in");
        activity(2, "Inspection");
        // Builds a suspension record for activity 2 in task 10 and stores it, so activity 2 is the
        // suspended one.
        SuspendedActivityAndTask suspended = new SuspendedActivityAndTaskService(context).getSuspendedActivityAndTask(2, task.getId(), 0, 0, 0);
        assertTrue(new SuspendedActivityAndTaskService(context).create(suspended).isOk());

        // The service loads the task's activities and flags as incomplete those with a stored
        // suspension.
        List<ActivityTask> activities = service.retrieveActivitiesFromTaskAndSetAsIncompletedIfNecessary(task, TaskExecutionManager.getInstance()).getQueryResult();

        assertEquals(2, activities.size());
        for (ActivityTask activityTask : activities) {
            // Only activity 2 should carry the incomplete flag, because activity 1 has no
            // suspension.
            assertEquals(activityTask.getId() == 2, activityTask.isIncompleted());
        }
    }

    /**
     * Activity 3 has ancestors 1 and 2. With only 1 executed, the all-ancestors mode fails and the
     * one-ancestor mode passes; once 2 is executed as well, all-ancestors passes too.
     */
    @Test
    public void allAncestorsMustRunUnlessOneIsEnough() {
        activity(1, "First");
        activity(2, "Second");
        ActivityTask third = activity(3, "Third");
        ancestor(3, 1);
        ancestor(3, 2);
        executed(1);

        third.ancestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ALL_ANCESTOR_ACTIVITIES;
        assertFalse(service.validateAncestorActivitiesThatUnlockExecution(third, task).getStatus());

        third.ancestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ONE_ANCESTOR_ACTIVITY;
        assertTrue(service.validateAncestorActivitiesThatUnlockExecution(third, task).getStatus());

        executed(2);
        third.ancestorActivityValidationType = AncestorActivitiesValidationMode.VALIDATE_ALL_ANCESTOR_ACTIVITIES;
        assertTrue(service.validateAncestorActivitiesThatUnlockExecution(third, task).getStatus());
    }

    /**
     * The side-menu activity is stored without any task relationship; activity 1 is linked to the
     * task but is not a side-menu activity, so only id 5 can be returned.
     */
    @Test
    public void theSideMenuActivityMarkedMandatoryFirstIsTheOneToRunFirst() {
        activity(1, "Check-in");
        ActivityTask sideMenu = new ActivityTask();
        sideMenu.setId(5);
        sideMenu.setDescription("Vehicle check");
        sideMenu.setActivated(true);
        sideMenu.setSideMenu(true);
        // 1: mandatory as the agent's first execution
        sideMenu.setSideMenuOptionExecution(1);
        assertTrue(service.create(sideMenu, false).isOk());

        ActivityTask mandatory = service.retrieveMandatorySideMenuActivityTask();

        assertEquals(5, mandatory.getId());
    }

    /**
     * An agent whose last execution date is seven days back counts as not having executed any
     * activity.
     */
    @Test
    public void anAgentWhoseLastExecutionWasAWeekAgoStillRunsTheMandatorySideMenuActivityFirst() {
        // The runtime singleton loads its shared preferences from the test context before the
        // agent service runs.
        AppRuntime.getInstance().loadSharedPreferences(context);
        Agent agent = new Agent();
        // yyyyMMdd followed by a fixed 090000 gives a 14-digit date-time string at 09:00:00, seven
        // days before today.
        agent.setLastExecutionDate(new LocalDate().minusDays(7).toString("yyyyMMdd") + "090000");
        AgentService agents = new AgentService(context);
        assertTrue(agents.create(agent).isOk());
        agents.releaseAgent();

        assertFalse(agents.currentAgentHasExecutedSomeActivity());
        agents.releaseAgent();
    }
}
