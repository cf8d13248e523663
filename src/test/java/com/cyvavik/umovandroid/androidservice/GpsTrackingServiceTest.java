/*
 * Tests GPS tracking under Robolectric with the app's own Application class. trackAndReport sets a
 * tracking interval in the system parameters and asks the manager to manage the service. It then
 * catches the start intent and builds the service itself, waits until the service registers for
 * GPS updates, and simulates one fix. trackingPoint polls the GEOPOSITIONHISTORICAL table for the
 * row that fix leaves. Every wait loop idles the main looper, so work posted there runs, and gives
 * up after 1000 rounds of about 10 ms. Teardown destroys the service, stops tracking, closes the
 * database and clears its singleton, so each test opens its own database.
 */
package com.cyvavik.umovandroid.androidservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;
import com.cyvavik.umovandroid.view.ActivityTaskGPSExecutionAlert;
import com.cyvavik.umovandroid.view.SignedInBackend;
import com.cyvavik.umovandroid.view.materialdesign.ActivityTasks;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

/**
 * GPS tracking as the task list starts it: with a tracking interval set, the manager starts the
 * tracking service, which listens to the location provider and keeps each position it reports;
 * a position inside the execution radius of a task raises the task's alert. After the login, the
 * task list starts it with the interval the server sends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class GpsTrackingServiceTest {

    /**
     * Stays null in the test that never builds the service itself, which is why teardown checks
     * it.
     */
    private ServiceController<GpsTrackingService> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        GpsTrackingServiceManager.getInstance().stopGpsTrackingService(app);
        DataBaseManager.getInstance(app).closeDataBase();
        // With the static instance cleared, the next getInstance cannot hand back the database
        // that was just closed.
        DataBaseManager.instance = null;
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /** Starts tracking as the task list does and reports one position at the given point. */
    private void trackAndReport(double latitude, double longitude) throws Exception {
        // Fine and coarse location are granted before the manager runs, so the tracking starts
        // with the location permissions already in place.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SystemParametersService parametersService = new SystemParametersService(app);
        SystemParameters parameters = parametersService.getSystemParameters();
        // Setting a tracking interval is what makes the manager start the service; the value is
        // saved through the service before manageService reads it.
        parameters.setGpsTrackingTimeInterval(30);
        parametersService.update(parameters);

        GpsTrackingServiceManager.getInstance().manageService(app);
        Intent started = null;
        // Robolectric only records service starts; the loop idles the main looper and takes the
        // next recorded start until one appears.
        for (int i = 0; i < 1000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started == null) Thread.sleep(10);
        }
        assertNotNull("the tracking service is started", started);
        assertEquals(GpsTrackingService.class.getName(), started.getComponent().getClassName());

        // A recorded start does not run the service, so it is created here and given one start
        // command, with flags 0 and start id 1.
        controller = Robolectric.buildService(GpsTrackingService.class, started).create().startCommand(0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        // The fix is simulated only after the service has a GPS-provider request registered;
        // otherwise nothing would be listening for it.
        for (int i = 0; i < 1000 && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // An accuracy of 8 metres turns into the precision of 8 that the first test expects in the
        // stored row.
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        // The wall time and the elapsed realtime are both set to now, so the fix carries the
        // current time.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);
    }

    /** Waits for the tracking point the reported position leaves: latitude, longitude, action, precision. */
    private double[] trackingPoint() throws Exception {
        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = DataBaseManager.getInstance(app).getSqLiteDatabase()
                    .rawQuery("select latitude, longitude, action, precision from GEOPOSITIONHISTORICAL", null)) {
                if (c.moveToFirst()) {
                    // Action and precision are read as ints and widened into the same double array
                    // as the coordinates.
                    return new double[]{c.getDouble(0), c.getDouble(1), c.getInt(2), c.getInt(3)};
                }
            }
            Thread.sleep(10);
        }
        fail("no tracking point kept");
        // fail always throws; this return only ends the method, which has to return a double
        // array.
        return null;
    }

    @Test
    public void aReportedPositionIsKeptAsATrackingPoint() throws Exception {
        trackAndReport(-30.03, -51.23);

        double[] point = trackingPoint();
        assertEquals(-30.03, point[0], 1e-9);
        assertEquals(-51.23, point[1], 1e-9);
        // The stored row must carry action 2 and, from the 8 m accuracy, precision 8.
        assertEquals(2, point[2], 0);
        assertEquals(8, point[3], 0);
    }

    @Test
    public void enteringTheRadiusOfATaskAsksToRunItsActivity() throws Exception {
        SQLiteDatabase db = DataBaseManager.getInstance(app).getSqLiteDatabase();
        // Custom field 90 has the radius function on entity type 4; its value of 100, attached to
        // task 1 further down, is the task's radius.
        db.execSQL("insert into CUSTOMFIELD(centralId, description, entityRelationship, structuralFunction) values (90, 'Radius', 4, 'execucao_raio')");
        // Location 5 sits at -30.03, -51.23, the point the reported fix is measured against.
        db.execSQL("insert into LOCATION(centralId, description, geoCoordinate) values (5, 'Client', '-30.0300,-51.2300')");
        db.execSQL("insert into TASK(id, locationId, priority) values (1, 5, 1)");
        db.execSQL("insert into CUSTOMFIELDVALUE(customFieldId, entityType, entityId, internalValue, externalValue) values (90, 4, 1, '100', '100')");
        // Activity 7 is an activated template of the radius-alert type, linked to task 1 as
        // neither executed nor finalized, so entering the radius concerns it.
        db.execSQL("insert into ACTIVITYTASK(id, description, activated, activityTaskTemplate, activityTaskTemplateType) values (7, 'Arrival', 1, 1, 'execucao_raio_alert')");
        db.execSQL("insert into TASKACTIVITYTASKRELATIONSHIP(taskId, activityTaskId, executed, finalized) values (1, 7, 0, 0)");

        // This fix is 0.0002° of latitude (about 22 m) and 0.0001° of longitude (about 10 m at
        // this latitude) from location 5. That puts it roughly 24 m away, inside the radius value
        // of 100.
        trackAndReport(-30.0302, -51.2301);

        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent alert = shadowOf(app).getNextStartedActivity();
            // Started intents without a component are skipped; the first one with a component must
            // be the GPS execution alert.
            if (alert != null && alert.getComponent() != null) {
                assertEquals(ActivityTaskGPSExecutionAlert.class.getName(), alert.getComponent().getClassName());
                assertEquals(ActivityTaskGPSExecutionAlert.EXECUTION_TYPE_ENTER,
                        alert.getIntExtra(ActivityTaskGPSExecutionAlert.ID_EXTRA_EXECUTION_TYPE, -1));
                // The alert must not replace the tracking point: the reported position has to be
                // kept as well.
                trackingPoint();
                return;
            }
            Thread.sleep(10);
        }
        fail("no alert for the task entered");
    }

    @Test
    public void afterTheLoginTheServersTrackingIntervalStartsTheTracking() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // The backend data gets a tracking interval of 30 before the sign-in, so the task list
        // receives it from the server.
        SignedInBackend backend = new SignedInBackend(data -> data.setSystemParameter("gpsTrackingTimeInterval", "30"));
        try {
            Robolectric.buildActivity(ActivityTasks.class, backend.taskList).setup();
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(app).getNextStartedService();
                if (started != null && GpsTrackingService.class.getName().equals(started.getComponent().getClassName())) {
                    // The manager's tracking parameters must hold the 30 the server sent.
                    assertEquals(30, GpsTrackingServiceManager.getInstance().getGpsTrackingParameters().getGpsTimeInterval());
                    return;
                }
                // The loop only sleeps when no start is recorded, so starts already queued are
                // read without delay.
                if (started == null) Thread.sleep(10);
            }
            fail("the tracking service is not started");
        } finally {
            // The backend is stopped even when the wait fails.
            backend.stop();
        }
    }
}
