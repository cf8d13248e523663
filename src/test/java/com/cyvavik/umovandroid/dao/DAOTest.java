/*
 * Runs the DAOs against the database that DataBaseManager opens for the test application. The
 * tests cover the system parameters row, reads with and without a row limit, location historicals
 * matched by location centralId, and answers kept apart by groupingDuplicateItem. They also cover
 * Criteria with IN and with null, begin historicals of a task, and the fields offered for a new
 * location. setUp and tearDown clear the DataBaseManager singleton, and tearDown also closes its
 * database, so each test gets a manager opened for its own application.
 */
package com.cyvavik.umovandroid.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyvavik.umovandroid.db.Criteria;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.FieldHistorical;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.LocationDataHistorical;
import com.cyvavik.umovandroid.model.LocationField;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.model.TaskExecutionHistorical;
import com.cyvavik.umovandroid.model.larepublica.TaskViewType;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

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
        // Closing before clearing the singleton releases the database, instead of leaving it open
        // behind a manager no test reaches.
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
        // 9000000001 is above Integer.MAX_VALUE (2147483647), so reading it back shows the
        // greatest task id keeps its full 64-bit value.
        parameters.setGreatestTaskId(9000000001L);
        SystemParametersDAO dao = new SystemParametersDAO(context);
        dao.deleteAll(); // the application's start has stored its own row
        assertTrue(dao.create(parameters).isOk());

        parameters.setPort1(8443);
        // The update rewrites the row that create stored; the count of 1 below shows that no
        // second row was added.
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
        // One transaction around the 1201 inserts keeps them from each committing on their own.
        db.beginTransaction();
        for (int i = 1; i <= 1201; i++) {
            db.execSQL("insert into LOCATION(centralId, description) values (" + i + ", 'L" + i + "')");
        }
        db.setTransactionSuccessful();
        db.endTransaction();

        LocationDAO dao = new LocationDAO(context);
        // retrieveAll returns every row, 1201 of them, while the limit of 1200 passed to retrieve
        // caps the second read one row short.
        assertEquals(1201, dao.retrieveAll().getQueryResult().size());
        assertEquals(1200, dao.retrieve(new Criteria("centralId", ">", 0), 1200).getQueryResult().size());
        // The row inserted when i was 77 has the description L77.
        assertEquals("L77", dao.retrieveByCentralId(77).getQueryResult().get(0).getDescription());
    }

    @Test
    public void aLocationHistoricalIsUpdatedByItsLocationAndNewOnesAreDeletedTogether() {
        LocationDataHistoricalDAO dao = new LocationDataHistoricalDAO(context);
        // Two rows share centralId 0 and one has centralId 5. The update and the delete below both
        // select by that centralId.
        dao.create(historical(5, "Old name"));
        dao.create(historical(0, "New place A"));
        dao.create(historical(0, "New place B"));

        // The update is matched by the centralId of the historical's location, 5, and replaces its
        // description; the criteria on centralId then reads that row.
        dao.updateByLocationCentralId(historical(5, "New name"));
        assertEquals("New name", dao.retrieve(new Criteria("centralId", 5)).getQueryResult().get(0).getLocation().getDescription());

        // A single call removes both rows with centralId 0, leaving only the row for 5.
        dao.deleteByLocationCentralId(0);
        assertEquals(1, dao.getRecordsCount());
    }

    @Test
    public void twoExecutionsOfTheSameItemKeepTheirOwnAnswersAndTheirSectionIsListedOnce() {
        FieldHistoricalDAO dao = new FieldHistoricalDAO(context);
        // All three answers share activity historical 7, section 30, field 40 and item 50, and
        // differ only in groupingDuplicateItem and value.
        dao.createOrUpdate(answer(1, "first"));
        dao.createOrUpdate(answer(2, "second"));
        // The third call repeats groupingDuplicateItem 1, so its value must become the answer for
        // 1, while the answer for 2 stays second.
        dao.createOrUpdate(answer(1, "first, edited"));

        List<FieldHistorical> stored = dao.retrieve(new Criteria("activityHistoricalId", 7).and("groupingDuplicateItem", 2)).getQueryResult();
        assertEquals(1, stored.size());
        assertEquals("second", stored.get(0).getValue());
        assertEquals("first, edited", dao.retrieve(new Criteria("activityHistoricalId", 7).and("groupingDuplicateItem", 1)).getQueryResult().get(0).getValue());

        // Every row is in section 30, so the distinct-section read returns one row, carrying the
        // description Shelf.
        List<FieldHistorical> sections = dao.retrieveFieldHistoricalFromActivityHistoricalDistinctSectionId(7).getQueryResult();
        assertEquals(1, sections.size());
        assertEquals("Shelf", sections.get(0).getSectionDescription());
    }

    @Test
    public void criteriaFindRowsWithoutAValueAndKeepASemicolonInsideAListedValue() {
        LocationDAO dao = new LocationDAO(context);
        SQLiteDatabase db = DataBaseManager.getInstance(context).getSqLiteDatabase();
        // Row 1's value contains a semicolon, row 2 has the same words with a comma, and row 3 has
        // no description.
        db.execSQL("insert into LOCATION(centralId, description) values (1, 'Main; back door')");
        db.execSQL("insert into LOCATION(centralId, description) values (2, 'Main, back door')");
        db.execSQL("insert into LOCATION(centralId, description) values (3, null)");

        // The one listed value containing a semicolon must match row 1 whole and must not match
        // row 2.
        List<Location> found = dao.retrieve(new Criteria("description", "IN", Arrays.asList("Main; back door"))).getQueryResult();
        assertEquals(1, found.size());
        assertEquals(1, found.get(0).getCentralId());
        // A Criteria whose value is null finds the row whose description is null, centralId 3.
        assertEquals(3, dao.retrieve(new Criteria("description", null)).getQueryResult().get(0).getCentralId());
    }

    @Test
    public void onlyTheBeginHistoricalsOfATaskAreFoundAndDeletedAsBeginOnes() {
        TaskExecutionHistoricalDAO dao = new TaskExecutionHistoricalDAO(context);
        dao.create(taskHistorical(1)); // an end historical, stored first
        dao.create(taskHistorical(0));

        // The begin lookup returns the type 0 row, even though the type 1 row was stored first.
        assertEquals(0, dao.retrieveBeginHistoricalByTaskId(9).getQueryResult().get(0).getHistoricalType());
        // Only the type 0 row is deleted, and the type 1 row for task 9 remains.
        dao.deleteBeginExecutionHistoricalByTaskId(9);
        List<TaskExecutionHistorical> left = dao.retrieveByTaskId(9).getQueryResult();
        assertEquals(1, left.size());
        assertEquals(1, left.get(0).getHistoricalType());
    }

    @Test
    public void aNewLocationGetsOnlyTheVisibleFieldsThatCanBeTypedIn() {
        LocationFieldDAO dao = new LocationFieldDAO(context);
        dao.create(locationField(2, true, true));
        dao.create(locationField(3, false, true)); // hidden
        dao.create(locationField(4, true, false)); // shown, not typed in

        // Only field 2 is both shown on view and shown on edit, so it alone comes back.
        List<LocationField> fields = dao.retrieveVisibleLocationFieldsAndUsedOnCreateNewLocation().getQueryResult();
        assertEquals(1, fields.size());
        assertEquals(2, fields.get(0).getFieldId());
    }

    /**
     * Builds an answer for activity historical 7, section 30 named Shelf, field 40 and item 50;
     * only the grouping and the value vary between calls.
     */
    private FieldHistorical answer(long groupingDuplicateItem, String value) {
        FieldHistorical answer = new FieldHistorical();
        answer.setActivityHistoricalId(7);
        answer.setSectionId(30);
        answer.setSectionDescription("Shelf");
        answer.setFieldId(40);
        answer.setItemId(50);
        answer.setGroupingDuplicateItem(groupingDuplicateItem);
        answer.setValue(value);
        return answer;
    }

    /**
     * A historical for task 9 with the given type; the tests use 0 and 1.
     */
    private TaskExecutionHistorical taskHistorical(int historicalType) {
        TaskExecutionHistorical historical = new TaskExecutionHistorical();
        historical.setTaskId(9);
        historical.setHistoricalType(historicalType);
        return historical;
    }

    private LocationField locationField(int fieldId, boolean showOnView, boolean showOnEdit) {
        LocationField field = new LocationField();
        field.setFieldId(fieldId);
        field.setShowOnView(showOnView);
        field.setShowOnEdit(showOnEdit);
        return field;
    }

    /**
     * Wraps a Location with the given centralId and description in a historical, which the DAO
     * matches by that centralId.
     */
    private LocationDataHistorical historical(long centralId, String description) {
        Location location = new Location();
        location.setCentralId(centralId);
        location.setDescription(description);
        LocationDataHistorical historical = new LocationDataHistorical();
        historical.setLocation(location);
        return historical;
    }
}
