package com.cyvavik.umovandroid.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;

import h6.n_2;

import z6.g_2;
import z6.h_2;

/**
 * Lets the user confirm a location on a map. It is returned as comma-separated text in
 * GEOCOORDINATES_FROM_MAPVIEW. A location passed in GEOCOORDINATES_FROM_SECTION_FIELD is
 * preselected.
 */
public class ActivityGeocoordinateFieldMapView extends k.d_2 implements z6.c_2 {

    public static final String GEOCOORDINATES_FROM_SECTION_FIELD = "geocoordinates_from_section_field";
    public static final String GEOCOORDINATES_FROM_MAPVIEW = "geocoordinates_from_mapview";
    private ImageView imageHelp;
    private z6.a_2 map;
    private LatLng selectedLocation;
    private MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttgeocoordinate_map_view);

        // Runs before the map is requested, so onMapReady already sees any initial location.
        loadInitialSelectedLocation();

        mapView = (MapView) findViewById(R.id.mapView);

        // creates the map view while disk access is allowed on this thread
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            h_2 creationHelper = mapView.a;
            creationHelper.b(savedInstanceState, new o6.e_2(creationHelper, savedInstanceState));
            if (creationHelper.a == null) {
                o6.a_2.a(mapView);
            }
        } finally {
            // Restored in finally, so even a failed creation leaves this thread's policy as it
            // was.
            StrictMode.setThreadPolicy(threadPolicy);
        }

        // requests the map; the callback is queued until the map view delegate exists
        if (Looper.getMainLooper() != Looper.myLooper()) {
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        h_2 mapLifecycleHelper = mapView.a;
        g_2 mapViewDelegate = mapLifecycleHelper.a;
        if (mapViewDelegate != null) {
            try {
                // RemoteExceptions here and below are rethrown as the unchecked b7.c_2. They
                // propagate out of the lifecycle callback instead of being ignored.
                mapViewDelegate.b.E(new z6.f_2(this));
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }
        } else {
            mapLifecycleHelper.i.add(this);
        }

        imageHelp = (ImageView) findViewById(R.id.imageHelp);

        Button confirmLocationButton = (Button) findViewById(R.id.confirmLocation);
        confirmLocationButton.setOnClickListener(v -> confirmLocation(v));

        imageHelp.setOnClickListener((v) -> showHelpMessage(v));

        ImageButton toggleButton = (ImageButton) findViewById(R.id.toggleMapType);
        toggleButton.setOnClickListener((v) -> toggleMapType(toggleButton, v));
    }

    private void confirmLocation(View v) {

        // With no selected location the button does nothing: no result is set and the activity
        // stays open.
        if (selectedLocation != null) {
            String geocoordinatesValue = selectedLocation.a + "," + selectedLocation.i;
            Toast.makeText(this, this.getString(R.string.newLocationSelectedFromMapView) + " " + geocoordinatesValue, Toast.LENGTH_SHORT).show();

            Intent result = new Intent();
            result.putExtra(GEOCOORDINATES_FROM_MAPVIEW, geocoordinatesValue);

            // The caller receives RESULT_OK with the extra only when finish follows a confirmed
            // location.
            this.setResult(Activity.RESULT_OK, result);
            this.finish();
        }

    }


    private void showHelpMessage(View v) {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, LanguageService.getValue(this, "general.message"), this.getString(R.string.mapViewTip), null, true, null);
    }

    private void toggleMapType(ImageButton toggleButton, View v) {
        // Until onMapReady stores the map, taps on the toggle are ignored.
        if (map != null) {

            int mapType;
            try {
                mapType = map.a.l();
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }

            // Switches between type values 1 and 2: 1 becomes 2, and any other value becomes 1.
            // The help icon tint and the button image follow the new type.
            if (mapType == 1) {
                try {
                    map.a.G(2);
                } catch (RemoteException e) {
                    throw new b7.c_2(e);
                }
                imageHelp.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                toggleButton.setImageResource(R.drawable.icon_map_view_satellite_mode);
            } else {
                try {
                    map.a.G(1);
                } catch (RemoteException e) {
                    throw new b7.c_2(e);
                }
                imageHelp.setColorFilter(getResources().getColor(R.color.neutral_color_low_medium), PorterDuff.Mode.SRC_IN);
                toggleButton.setImageResource(R.drawable.icon_map_view_normal_mode);
            }
        }
    }

    private void loadInitialSelectedLocation() {
        if (getIntent().hasExtra(GEOCOORDINATES_FROM_SECTION_FIELD)) {
            String geocoordinatesFromSectionField =  getIntent().getStringExtra(GEOCOORDINATES_FROM_SECTION_FIELD);
            // Expects the text in "first,second" form. Fewer than two parts fails on indexing, and
            // a non-numeric part makes parseDouble throw NumberFormatException.
            String [] splittedGeocoordinate = new StringUtils().split(geocoordinatesFromSectionField,",",false,false,true);
            selectedLocation = new LatLng(Double.parseDouble(splittedGeocoordinate[0]), Double.parseDouble(splittedGeocoordinate[1]));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        o6.a_2 mapLifecycleHelper = mapView.a;
        g_2 mapViewDelegate = mapLifecycleHelper.a;
        if (mapViewDelegate != null) {
            try {
                mapViewDelegate.b.f();
                // Once the delegate exists it takes the call directly, and the queue cleanup below
                // is skipped.
                return;
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }
        }
        // map view not created yet: drop the pending lifecycle steps
        while (!mapLifecycleHelper.c.isEmpty() && ((o6.h_2) mapLifecycleHelper.c.getLast()).b() >= 1) {
            mapLifecycleHelper.c.removeLast();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        // Forwarded only when the delegate exists; nothing is queued otherwise.
        g_2 mapViewDelegate = mapView.a.a;
        if (mapViewDelegate != null) {
            try {
                mapViewDelegate.b.onLowMemory();
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        o6.a_2 mapLifecycleHelper = mapView.a;
        g_2 mapViewDelegate = mapLifecycleHelper.a;
        // Same pattern as onDestroy. The queue is trimmed from its end only while the last entry's
        // b() is at least 5.
        if (mapViewDelegate != null) {
            try {
                mapViewDelegate.b.B();
                return;
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }
        }
        // map view not created yet: drop the pending lifecycle steps
        while (!mapLifecycleHelper.c.isEmpty() && ((o6.h_2) mapLifecycleHelper.c.getLast()).b() >= 5) {
            mapLifecycleHelper.c.removeLast();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        o6.a_2 mapLifecycleHelper = mapView.a;
        // Unlike onPause and onDestroy, resume always goes through b with a null bundle, whether
        // or not the delegate exists yet.
        mapLifecycleHelper.b(null, new o6.g_2(mapLifecycleHelper));
    }

    @Override
    public void onMapReady(z6.a_2 gMap) {
        // Stored so toggleMapType can act on it.
        map = gMap;

        // Without an initial location, the options and camera update are skipped. Only the change
        // listener below is registered.
        if(selectedLocation != null) {
            b7.b_2 tileOverlayOptions = new b7.b_2();
            tileOverlayOptions.w = 0.5f;
            tileOverlayOptions.x = 1.0f;
            tileOverlayOptions.z = true;
            tileOverlayOptions.A = false;
            tileOverlayOptions.B = 0.0f;
            tileOverlayOptions.C = 0.5f;
            tileOverlayOptions.D = 0.0f;
            tileOverlayOptions.E = 1.0f;
            tileOverlayOptions.G = 0;

            LatLng latLng = this.selectedLocation;

            if (latLng == null) {
                throw new IllegalArgumentException("latlng cannot be null - a position is required.");
            }
            tileOverlayOptions.a = latLng;

            tileOverlayOptions.y = true;
            a7.b_2 mapDelegate = gMap.a;
            try {
                mapDelegate.p(tileOverlayOptions);
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }

            LatLng latLng2 = this.selectedLocation;
            n_2.i(latLng2, "latLng must not be null");
            o6.b_2 cameraUpdate;

            try {
                a7.a_2 cameraUpdateFactoryDelegate = cc.c_2.a;
                n_2.i(cameraUpdateFactoryDelegate,
                        "CameraUpdateFactory is not initialized");
                cameraUpdate = cameraUpdateFactoryDelegate.o(latLng2);
                n_2.h(cameraUpdate);
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }

            try {
                mapDelegate.Q(cameraUpdate);
            } catch (RemoteException e) {
                throw new b7.c_2(e);
            }
        }

        z6.a_2.d_2 cameraChangeListener = new z6.a_2.d_2() {
            public final void onCameraChange(CameraPosition cameraPosition) {
            }
        };
        // Registered on every ready map, whether or not an initial location was given.
        a7.b_2 mapDelegate = gMap.a;
        try {
            mapDelegate.P(new z6.i_2(cameraChangeListener));
        } catch (RemoteException e) {
            throw new b7.c_2(e);
        }
    }
}
