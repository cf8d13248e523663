package com.cyvavik.umovandroid.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DAOTest {

    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        DataBaseManager.instance = null;
    }

    @After
    public void tearDown() {
        DataBaseManager.getInstance(context).closeDataBase();
        DataBaseManager.instance = null;
    }

    @Test
    public void systemParametersAreStoredInTheirSingleRowAndReadBack() {
        SystemParameters parameters = new SystemParameters();
        parameters.setUrl1("127.0.0.1");
        parameters.setPort1(8080);
        parameters.setSecureConnection(true);
        parameters.setViewTaskTypeLR(TaskViewType.BANNER);
        parameters.setGreatestTaskId(9000000001L);
        SystemParametersDAO dao = new SystemParametersDAO(context);
        dao.deleteAll(); // the application's start has stored its own row
        assertTrue(dao.create(parameters).isOk());

        parameters.setPort1(8443);
        assertTrue(dao.update(parameters).isOk());

        SystemParameters stored = dao.retrieveAll().getQueryResult().get(0);
        assertEquals(1, dao.getRecordsCount());
        assertEquals("127.0.0.1", stored.getUrl1());
        assertEquals(8443, stored.getPort1());
        assertTrue(stored.isSecureConnection());
        assertEquals(TaskViewType.BANNER, stored.getViewTaskTypeLR());
        assertEquals(9000000001L, stored.getGreatestTaskId());
    }

    @Test
    public void readsPageThroughEveryRowAndStopAtTheLimit() {
        SQLiteDatabase db = DataBaseManager.getInstance(context).getSqLiteDatabase();
        db.beginTransaction();
        for (int i = 1; i <= 1201; i++) {
            db.execSQL("insert into LOCATION(centralId, description) values (" + i + ", 'L" + i + "')");
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        LocationDAO dao = new LocationDAO(context);
        assertEquals(1201, dao.retrieveAll().getQueryResult().size());
        assertEquals(1200, dao.retrieve(new Criteria("centralId", ">", 0), 1200).getQueryResult().size());
        assertEquals("L77", dao.retrieveByCentralId(77).getQueryResult().get(0).getDescription());
    }

    @Test
    public void aLocationHistoricalIsUpdatedByItsLocationAndNewOnesAreDeletedTogether() {
        LocationDataHistoricalDAO dao = new LocationDataHistoricalDAO(context);
        dao.create(historical(5, "Old name"));
        dao.create(historical(0, "New place A"));
        dao.create(historical(0, "New place B"));

        dao.updateByLocationCentralId(historical(5, "New name"));
        assertEquals("New name", dao.retrieve(new Criteria("centralId", 5)).getQueryResult().get(0).getLocation().getDescription());

        dao.deleteByLocationCentralId(0);
        assertEquals(1, dao.getRecordsCount());
    }

    private LocationDataHistorical historical(long centralId, String description) {
        Location location = new Location();
        location.setCentralId(centralId);
        location.setDescription(description);
        LocationDataHistorical historical = new LocationDataHistorical();
        historical.setLocation(location);
        return historical;
    }
}
