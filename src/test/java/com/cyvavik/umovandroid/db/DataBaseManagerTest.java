/*
 * Opens the database through DataBaseManager and works with AgentDAO and TaskDAO. One test checks
 * the schema version, then stores an agent and a task and reads both back. The other checks what
 * deleteTablesContentOnDataReset keeps for each flag value. setUp clears the DataBaseManager
 * singleton and installs a bare UMovApplication as the static instance. tearDown closes the
 * database and clears both, so no test sees another's state.
 */
package com.cyvavik.umovandroid.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.dao.AgentDAO;
import com.cyvavik.umovandroid.dao.TaskDAO;
import com.cyvavik.umovandroid.model.Agent;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.VersionService;
import com.cyvavik.umovandroid.type.LoginType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The database as the app opens it: DataBaseManager creates the schema at the current version, and
 * the agent and a task are saved and read back through their DAOs.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBaseManagerTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataBaseManager.instance = null;
        // Task reads the feature toggle from the running application, which onCreate registers.
        UMovApplication.instance = new UMovApplication();
    }

    @After
    public void tearDown() {
        DataBaseManager.getInstance(context).closeDataBase();
        DataBaseManager.instance = null;
        UMovApplication.instance = null;
    }

    @Test
    public void anAgentAndATaskAreStoredAndReadBack() {
        DataBaseManager manager = DataBaseManager.getInstance(context);
        // The opened database carries the version that VersionService reports as current.
        assertEquals(new VersionService(context).getCurrentDBVersion(), manager.getSqLiteDatabase().getVersion());

        Agent agent = new Agent();
        agent.setLogin("joao.acme");
        agent.setPassword("s3nh@");
        agent.setName("Joao");
        agent.setLoginType(LoginType.USER_WORKSPACE_PASSWORD);
        AgentDAO agentDAO = new AgentDAO(context);
        assertTrue(agentDAO.create(agent).isOk());
        // create sets the generated id on the agent object itself, which is what retrieveById uses
        // below.
        assertNotEquals(0, agent.getId());

        Agent stored = agentDAO.retrieveById(agent.getId());
        // The DAO hands back the password as it was set, while the raw column read below holds a
        // different string, so the DAO transforms it on the way in and on the way out.
        assertEquals("s3nh@", stored.getPassword());
        // The login joao.acme is split at the dot, and element 1 is acme.
        assertEquals("acme", stored.getLoginAndWorkspace()[1]);
        assertEquals(LoginType.USER_WORKSPACE_PASSWORD, stored.getLoginType());
        Cursor cursor = manager.getSqLiteDatabase().rawQuery("select password from AGENT", null);
        cursor.moveToFirst();
        assertNotEquals("s3nh@", cursor.getString(0));
        cursor.close();

        // The task id 42 is set by the test rather than generated, and retrieveById reads it back
        // by that id.
        Task task = new Task();
        task.setId(42);
        task.setLocationId(7);
        task.setDescription("Visita");
        task.setObservation("Levar amostras");
        TaskDAO taskDAO = new TaskDAO(context);
        assertTrue(taskDAO.create(task).isOk());

        Task storedTask = taskDAO.retrieveById(42);
        assertNotNull(storedTask);
        assertEquals("Visita", storedTask.getDescription());
        assertEquals(7, storedTask.getLocationId());
    }

    @Test
    public void aDataResetEmptiesTheTasksAndKeepsTheAgentUnlessHistoricalsAreReset() {
        DataBaseManager manager = DataBaseManager.getInstance(context);
        Agent agent = new Agent();
        agent.setLogin("joao.acme");
        new AgentDAO(context).create(agent);
        Task task = new Task();
        task.setId(1);
        TaskDAO taskDAO = new TaskDAO(context);
        taskDAO.create(task);

        // With false, the reset empties TASK but leaves the single agent row.
        manager.deleteTablesContentOnDataReset(false);
        assertEquals(0, taskDAO.getRecordsCount());
        assertEquals(1, new AgentDAO(context).getRecordsCount());

        // With true, the agent row is removed as well.
        manager.deleteTablesContentOnDataReset(true);
        assertEquals(0, new AgentDAO(context).getRecordsCount());
    }
}
