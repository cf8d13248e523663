package com.cyvavik.umovandroid.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.UMovApplication;
import com.cyvavik.umovandroid.db.DataBaseManager;
import com.cyvavik.umovandroid.manager.TaskExecutionManager;
import com.cyvavik.umovandroid.model.Field;
import com.cyvavik.umovandroid.view.WaitingNFCActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A GPS field: its capture button asks the location provider and the position reported becomes
 * the field's answer, shown on the field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = UMovApplication.class)
public class TTGeoCoordinateNewTest {

    @Test
    public void theReportedPositionIsTheFieldsAnswer() throws Exception {
        UMovApplication app = (UMovApplication) RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        DataBaseManager.getInstance(app).getSqLiteDatabase().execSQL("insert into AGENT(login, name) values ('ana', 'Ana')");
        Activity screen = Robolectric.buildActivity(WaitingNFCActivity.class).setup().get();
        Field field = new Field();
        field.setId(80);
        field.setFieldType("G");
        field.setAcceptNull(true);
        TTComponent component = ComponentsFactory.getInstance().makeComponent(field, screen, new TaskExecutionManager());
        assertTrue(component.getClass().getName(), component instanceof TTGeoCoordinateNew);
        View view = component.createView(screen, true);

        view.findViewById(R.id.geocoordinateButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-30.03);
        here.setLongitude(-51.23);
        here.setAccuracy(5f);
        here.setTime(System.currentTimeMillis());
        here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(here);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("-30.03,-51.23", component.getAnswer());
        String shown = ((TextView) view.findViewById(R.id.ttGeolocationTextView)).getText().toString();
        assertTrue(shown, shown.startsWith("-30.03,-51.23"));
    }
}
