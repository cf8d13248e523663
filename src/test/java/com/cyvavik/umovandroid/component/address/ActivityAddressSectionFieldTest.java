/*
 * Drives ActivityAddressSectionField under Robolectric in two ways. In the geocoordinate mode, the
 * test waits for the screen to request GPS updates, feeds it one position, and lets the shadowed
 * geocoder answer. It then confirms and reads the UMovAddress returned in the result. Opened with
 * no mode, the screen is switched to postal-code search and the test waits for the lookup to
 * appear in the log. Every wait idles the main looper in rounds of 10 ms, at most 500 rounds,
 * because results are posted back from other threads.
 */
package com.cyvavik.umovandroid.component.address;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.SafetyAsyncExecution;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.view.SignedInBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The address field's screen opened on the current position: the position the GPS reports is
 * turned into an address by the geocoder, and confirming returns it to the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class, shadows = ActivityAddressSectionFieldTest.GeocoderAnsweringOneAddress.class)
public class ActivityAddressSectionFieldTest {

    /** The device's geocoder, answering every position with the address the test gives it. */
    @Implements(Geocoder.class)
    public static class GeocoderAnsweringOneAddress {
        /**
         * Static because Robolectric creates the shadow together with each Geocoder, which the
         * test never holds. The test sets this list before the screen geocodes, and it starts
         * empty.
         */
        static List<Address> found = Collections.emptyList();

        /**
         * Ignores the coordinates and maxResults and returns the list as set, so any position maps
         * to the test's address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return found;
        }
    }

    @After
    public void tearDown() {
        // Shuts down SafetyAsyncExecution after each test so background work started by the screen
        // does not run on into the next test.
        new SafetyAsyncExecution().shutdownAction();
    }

    @Test
    public void theCurrentPositionIsReturnedAsTheGeocodedAddress() throws Exception {
        UMovApplication app = (UMovApplication) RuntimeEnvironment.getApplication();
        // Grants both location permissions on the application before the screen starts, so it may
        // request location updates.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DataBaseManager.getInstance(app).getSqLiteDatabase().execSQL("insert into AGENT(login, name) values ('ana', 'Ana')");
        Address found = new Address(new Locale("pt", "BR"));
        found.setThoroughfare("Rua A");
        found.setSubThoroughfare("10");
        found.setLocality("Porto Alegre");
        found.setAdminArea("RS");
        found.setPostalCode("90000-000");
        found.setCountryName("Brasil");
        found.setLatitude(-30.03);
        found.setLongitude(-51.23);
        // From here on the geocoder answers any position with this one address. Its postal code
        // has a hyphen, and its coordinates equal the position simulated below.
        GeocoderAnsweringOneAddress.found = Collections.singletonList(found);

        // The MODE extra makes the screen start from the current position instead of from a
        // search.
        Intent open = new Intent(app, ActivityAddressSectionField.class)
                .putExtra(ActivityAddressSectionField.MODE, ActivityAddressSectionField.LOAD_ADDRESS_FROM_GEOCOORDINATE_MODE);
        Activity screen = Robolectric.buildActivity(ActivityAddressSectionField.class, open).setup().get();

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-30.03);
        here.setLongitude(-51.23);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // simulateLocation only reaches listeners that are already registered. This loop therefore
        // idles until a GPS request exists, which is at most about five seconds.
        for (int i = 0; i < 500 && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(locationManager).simulateLocation(here);
        // Idling the looper delivers the simulated position to the screen's listener.
        shadowOf(Looper.getMainLooper()).idle();
        // the geocoder answers off the main thread; the address shows once it has
        for (int i = 0; i < 500 && !SignedInBackend.texts(screen.getWindow().getDecorView()).contains("Rua A"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // Confirm is clicked only once the address text is on screen. The loop below then waits
        // until the screen starts finishing.
        screen.findViewById(R.id.confirmAddress).performClick();
        for (int i = 0; i < 500 && !screen.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertTrue("the screen closes with the address", screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The result intent carries the UMovAddress as a Serializable extra.
        UMovAddress address = (UMovAddress) shadowOf(screen).getResultIntent()
                .getSerializableExtra(ActivityAddressSectionField.UMOVADDRESS_TO_SEND_FOR_ADDRESS_FIELD);
        assertNotNull(address);
        assertEquals("Rua A", address.getStreet());
        // The postal code comes back with its hyphen removed, so 90000-000 becomes 90000000.
        assertEquals("90000000", address.getZipCode());
        // The coordinate is the latitude and the longitude joined by a comma.
        assertEquals("-30.03,-51.23", address.getGeocoordinate());
    }

    /**
     * No search button is pressed, so typing the postal code must by itself start the lookup the
     * loop waits for.
     */
    @Test
    public void aPostalCodeTypedInTheSearchBoxIsLookedUp() throws Exception {
        UMovApplication app = (UMovApplication) RuntimeEnvironment.getApplication();
        DataBaseManager.getInstance(app).getSqLiteDatabase().execSQL("insert into AGENT(login, name) values ('ana', 'Ana')");
        Activity screen = Robolectric.buildActivity(ActivityAddressSectionField.class, new Intent(app, ActivityAddressSectionField.class)).setup().get();
        screen.findViewById(R.id.searchByZipcodeOption).performClick();
        ((EditText) screen.findViewById(R.id.searchCriteria)).setText("90000000");
        // the lookup asks ViaCEP for the postal code typed
        for (int i = 0; i < 500 && ShadowLog.getLogsForTag("MobileApp").stream().noneMatch(l -> l.msg.contains("/ws/90000000/")); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // No log entry may carry a ClassCastException, so a lookup that dies on a cast cannot pass
        // unnoticed.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(l -> l.throwable instanceof ClassCastException));
        // Repeats the loop's condition, so a loop that ran out of rounds fails here instead of
        // passing silently.
        assertTrue(ShadowLog.getLogsForTag("MobileApp").stream().anyMatch(l -> l.msg.contains("/ws/90000000/")));
    }
}
