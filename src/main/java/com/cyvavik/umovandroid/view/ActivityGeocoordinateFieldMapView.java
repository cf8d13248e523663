/*
 * Lets the user confirm a geographic location on a Google map and returns it to the caller. An
 * optional "lat,lng" string from the GEOCOORDINATES_FROM_SECTION_FIELD extra becomes
 * selectedLocation. The MapView is created, receives the activity's lifecycle callbacks and is
 * asked for the map, which arrives in onMapReady. The map then places a marker and the camera on
 * that location, and a button switches between normal and satellite imagery. Confirming returns
 * the location as "lat,lng" under GEOCOORDINATES_FROM_MAPVIEW with RESULT_OK and finishes the
 * activity.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.util.StringUtils;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.MaterialDesignShowMessageService;



public class ActivityGeocoordinateFieldMapView extends AppCompatActivity implements OnMapReadyCallback {

    /**
     * Input extra key holding a comma-separated "latitude,longitude" string, for example
     * "-30.03,-51.23".
     */
    public static final String GEOCOORDINATES_FROM_SECTION_FIELD = "geocoordinates_from_section_field";
    /**
     * Result extra key holding the confirmed location in the same "latitude,longitude" form.
     */
    public static final String GEOCOORDINATES_FROM_MAPVIEW = "geocoordinates_from_mapview";
    private ImageView imageHelp;
    /**
     * Null until onMapReady delivers the map; toggleMapType does nothing before that.
     */
    private GoogleMap map;
    /**
     * Stays null when the input extra is absent, and confirmLocation then does nothing.
     */
    private LatLng selectedLocation;
    private MapView mapView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttgeocoordinate_map_view);

        loadInitialSelectedLocation();

        mapView = (MapView) findViewById(R.id.mapView);

        // creates the map view while disk access is allowed on this thread
        StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
        // The builder copies the current policy and permits everything. The finally block restores
        // the original policy even if onCreate throws, so the relaxed policy covers only that one
        // call.
        StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
        try {
            mapView.onCreate(savedInstanceState);
        } finally {
            StrictMode.setThreadPolicy(threadPolicy);
        }

        // requests the map; the callback is queued until the map view delegate exists
        if (Looper.getMainLooper() != Looper.myLooper()) {
            // getMapAsync must run on the main thread; this check throws only when onCreate is
            // reached from some other thread.
            throw new IllegalStateException("getMapAsync() must be called on the main thread");
        }
        mapView.getMapAsync(this);

        imageHelp = (ImageView) findViewById(R.id.imageHelp);

        Button confirmLocationButton = (Button) findViewById(R.id.confirmLocation);
        confirmLocationButton.setOnClickListener(v -> confirmLocation(v));

        imageHelp.setOnClickListener((v) -> showHelpMessage(v));

        ImageButton toggleButton = (ImageButton) findViewById(R.id.toggleMapType);
        toggleButton.setOnClickListener((v) -> toggleMapType(toggleButton, v));
    }

    private void confirmLocation(View v) {

        if (selectedLocation != null) {
            // Joins the two doubles with a comma, so latitude -30.03 and longitude -51.23 give
            // "-30.03,-51.23". With no location the button does nothing.
            String geocoordinatesValue = selectedLocation.latitude + "," + selectedLocation.longitude;
            Toast.makeText(this, this.getString(R.string.newLocationSelectedFromMapView) + " " + geocoordinatesValue, Toast.LENGTH_SHORT).show();

            Intent result = new Intent();
            result.putExtra(GEOCOORDINATES_FROM_MAPVIEW, geocoordinatesValue);

            this.setResult(Activity.RESULT_OK, result);
            this.finish();
        }

    }


    private void showHelpMessage(View v) {
        MaterialDesignShowMessageService.getInstance().showSimpleMessage(this, LanguageService.getValue(this, "general.message"), this.getString(R.string.mapViewTip), null, true, null);
    }

    private void toggleMapType(ImageButton toggleButton, View v) {
        if (map != null) {

            int mapType = map.getMapType();

            // The value 1 equals GoogleMap.MAP_TYPE_NORMAL, so a normal map switches to satellite
            // and any other type switches back to normal. The help icon's tint and the toggle icon
            // change along with the map type.
            if (mapType == 1) {
                map.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                imageHelp.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_IN);
                toggleButton.setImageResource(R.drawable.icon_map_view_satellite_mode);
            } else {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                imageHelp.setColorFilter(getResources().getColor(R.color.neutral_color_low_medium), PorterDuff.Mode.SRC_IN);
                toggleButton.setImageResource(R.drawable.icon_map_view_normal_mode);
            }
        }
    }

    private void loadInitialSelectedLocation() {
        if (getIntent().hasExtra(GEOCOORDINATES_FROM_SECTION_FIELD)) {
            String geocoordinatesFromSectionField =  getIntent().getStringExtra(GEOCOORDINATES_FROM_SECTION_FIELD);
            // The first two pieces are parsed as latitude and longitude; a non-numeric piece makes
            // Double.parseDouble throw a NumberFormatException while the activity is being
            // created.
            String [] splittedGeocoordinate = new StringUtils().split(geocoordinatesFromSectionField,",",false,false,true);
            selectedLocation = new LatLng(Double.parseDouble(splittedGeocoordinate[0]), Double.parseDouble(splittedGeocoordinate[1]));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each lifecycle method forwards to the MapView after calling super, which keeps the map's
        // state in step with the activity's.
        mapView.onDestroy();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onMapReady(GoogleMap gMap) {
        map = gMap;

        // Without an initial location, the marker and camera update are skipped. Only the camera
        // listener below is registered.
        if(selectedLocation != null) {
            // A draggable marker at the initial location.
            gMap.addMarker(new MarkerOptions().position(selectedLocation).draggable(true));

            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLng(selectedLocation);
            gMap.moveCamera(cameraUpdate);
        }

        GoogleMap.OnCameraMoveListener cameraChangeListener = new GoogleMap.OnCameraMoveListener() {
            public final void onCameraMove() {
            }
        };
        gMap.setOnCameraMoveListener(cameraChangeListener);
    }
}
