/*
 * A Robolectric test opens the web router from a bare activity with ActionShowWebRouter and feeds
 * it one GPS fix, with a Geocoder shadow answering every lookup. It then checks the URL the
 * WebView loads, the JavaScript call the page gets once it has finished loading, and how the app
 * handles a route answer sent back on its own scheme. Because the shadow is registered in @Config,
 * every reverse lookup returns the same address, so the address text in the JavaScript call is
 * known in advance. SignedInBackend supplies the logged-in backend with one extra record and a
 * system parameter.
 */
package com.cyvavik.umovandroid.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.action.ActionShowWebRouter;
import com.cyvavik.umovandroid.util.AppRuntime;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** Side menu "router": the current position and its address, the tasks that can be routed, the router page and its JavaScript call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class, shadows = WebRouterTest.GeocoderAnsweringOneAddress.class)
public class WebRouterTest {

    /** The device's geocoder, answering every position with one address. */
    @Implements(Geocoder.class)
    public static class GeocoderAnsweringOneAddress {
        /**
         * Stands in for Geocoder.getFromLocation on every call during the test; the coordinates
         * and maxResults are not used, and a list with one address is returned.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(new Locale("pt", "BR"));
            // These parts make up the text "Rua A, 10 - Centro, Porto Alegre - RS" that the
            // JavaScript call is later asserted to contain.
            address.setThoroughfare("Rua A");
            address.setSubThoroughfare("10");
            address.setSubLocality("Centro");
            address.setSubAdminArea("Porto Alegre");
            address.setAdminArea("RS");
            return Collections.singletonList(address);
        }
    }

    /**
     * Stays null if the test fails before assigning it, which is why tearDown checks for null.
     */
    private SignedInBackend backend;

    @After
    public void tearDown() {
        if (backend != null) backend.stop();
    }

    @Test
    public void theRouterOpensWithTheTasksToRouteFromHere() throws Exception {
        // the task type of both tasks can be routed; the workspace gives the tasks no order
        backend = new SignedInBackend(data -> {
            // Added before the login, so the first sync delivers it; the string is passed through
            // as it stands.
            data.addRecord("TIPOTAREFA", "10|Field visit|0|0|0|0|0|TT10|0|1|1");
            data.setSystemParameter("ordinationWayTask", "0");
        });
        UMovApplication app = (UMovApplication) RuntimeEnvironment.getApplication();
        // Location permissions are granted before the action runs, so it can ask the
        // LocationManager for a position.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // A bare Activity is enough to host the action, which is given null as its second
        // argument.
        Activity tasks = Robolectric.buildActivity(Activity.class).setup().get();
        new ActionShowWebRouter(tasks, null).execute();

        LocationManager locationManager = app.getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-30.03);
        here.setLongitude(-51.23);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Waits up to 1000 rounds of 10 ms until the app has registered a GPS request, because
        // simulateLocation only reaches listeners that are already registered.
        for (int i = 0; i < 1000 && shadowOf(locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(locationManager).simulateLocation(here);

        // Once the location arrives, the router screen is started; next builds it and checks its
        // class.
        ActivityWebRouter router = SignedInBackend.next(ActivityWebRouter.class);
        WebView web = router.findViewById(R.id.webRouterWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // Local server on any port, an authorization of "webRouter." plus word characters, any
        // word language, and schema gorgulho.
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/webrouter/\\?authorization=webRouter\\.\\w+&language=\\w+&schema=gorgulho"));

        // once the page has loaded, it gets the routing parameters through its JavaScript function
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        // The page's JavaScript is called through loadUrl, so the call shows up as the last loaded
        // URL.
        String call = shadowOf(web).getLastLoadedUrl();
        assertTrue(call, call.startsWith("javascript:setRoutingParameters({"));
        // The position appears as "-30.03,-51.23", the fix simulated above, and the address comes
        // from the Geocoder shadow.
        assertTrue(call, call.contains("\"last_known_position\":\"-30.03,-51.23\"") && call.contains("Rua A, 10 - Centro, Porto Alegre - RS"));
        // Both task ids 100 and 101 must appear, each followed by a comma, so one id cannot match
        // as the prefix of a longer one.
        assertTrue(call, call.contains("\"id\":100,") && call.contains("\"id\":101,") && call.contains("Central Bakery"));

        // the page answers through the app's scheme: the chosen route settings are kept and the router closes
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "gorgulho://route?settings.routeType=1&settings.transportType=2&mustDoSync=false");
        // Polls up to 500 rounds of 10 ms for the router to finish after it handles the scheme
        // URL.
        for (int i = 0; i < 500 && !router.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The stored values 1 and 2 come from settings.routeType=1 and settings.transportType=2 in
        // the URL handed to shouldOverrideUrlLoading.
        assertEquals(1, AppRuntime.getInstance().getWebRouterRouteType());
        assertEquals(2, AppRuntime.getInstance().getWebRouterTransportType());
        assertTrue(router.isFinishing());
    }
}
