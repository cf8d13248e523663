package com.cyvavik.umovandroid.androidservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.androidservice.managers.GpsTrackingServiceManager;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.SystemParametersService;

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
 * tracking service, which listens to the location provider and keeps each position it reports.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class GpsTrackingServiceTest {

    private ServiceController<GpsTrackingService> controller;

    @After
    public void tearDown() {
        if (controller != null) controller.destroy();
        GpsTrackingServiceManager.getInstance().stopGpsTrackingService(RuntimeEnvironment.getApplication());
    }

    @Test
    public void aReportedPositionIsKeptAsATrackingPoint() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        SystemParametersService parametersService = new SystemParametersService(app);
        SystemParameters parameters = parametersService.getSystemParameters();
        parameters.setGpsTrackingTimeInterval(30);
        parametersService.update(parameters);

        GpsTrackingServiceManager.getInstance().manageService(app);
        Intent started = null;
        for (int i = 0; i < 1000 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            started = shadowOf(app).getNextStartedService();
            if (started == null) Thread.sleep(10);
        }
        assertNotNull("the tracking service is started", started);
        assertEquals(GpsTrackingService.class.getName(), started.getComponent().getClassName());

        controller = Robolectric.buildService(GpsTrackingService.class, started).create().startCommand(0, 1);
        LocationManager locationManager = (LocationManager) app.getSystemService(LocationManager.class);
        for (int i = 0; i < 1000 && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(-30.03);
        location.setLongitude(-51.23);
        location.setAccuracy(8f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(locationManager).simulateLocation(location);

        for (int i = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try (Cursor c = DataBaseManager.getInstance(app).getSqLiteDatabase()
                    .rawQuery("select latitude, longitude, action, precision from GEOPOSITIONHISTORICAL", null)) {
                if (c.moveToFirst()) {
                    assertEquals(-30.03, c.getDouble(0), 1e-9);
                    assertEquals(-51.23, c.getDouble(1), 1e-9);
                    assertEquals(2, c.getInt(2));
                    assertEquals(8, c.getInt(3));
                    return;
                }
            }
            Thread.sleep(10);
        }
        fail("no tracking point kept");
    }
}
