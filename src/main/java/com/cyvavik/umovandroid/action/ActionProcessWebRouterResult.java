/*
 * Reads the route settings returned by the web router page from query parameters of a URL. It
 * stores them in the AppRuntime singleton, with fallbacks applied to origin and destination.
 * Afterwards it either chains a manual sync or asks for the current activity to finish.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvavik.umovandroid.util.AppRuntime;

public class ActionProcessWebRouterResult extends LinkedAction {

    private final String url;

    public ActionProcessWebRouterResult(Activity activity, String url) {
        super(activity);
        this.url = url;
    }

    @Override
    public void undoAction() {

    }

    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void doAction() {

        Uri uri = Uri.parse(url);

        String routeTypeStr;
        String transportTypeStr;
        String originTypeStr;
        String destinationTypeStr;

        String originAddress;
        String originLatitude;
        String originLongitude;

        String destinationAddress;
        String destinationLatitude;
        String destinationLongitude;

        // Boolean.parseBoolean gives false for a missing parameter or any value other than "true"
        // (case-insensitive), so sync happens only when it is asked for explicitly.
        boolean mustDoSync = Boolean.parseBoolean(uri.getQueryParameter("mustDoSync"));

        // Missing or empty type parameters default to "0". A non-numeric value still reaches
        // Integer.parseInt below and throws NumberFormatException.
        routeTypeStr = TextUtils.isEmpty(uri.getQueryParameter("settings.routeType")) ? "0" : uri.getQueryParameter("settings.routeType");
        transportTypeStr = TextUtils.isEmpty(uri.getQueryParameter("settings.transportType")) ? "0" : uri.getQueryParameter("settings.transportType");
        originTypeStr = TextUtils.isEmpty(uri.getQueryParameter("settings.origin")) ? "0" : uri.getQueryParameter("settings.origin");
        destinationTypeStr = TextUtils.isEmpty(uri.getQueryParameter("settings.destination")) ? "0" : uri.getQueryParameter("settings.destination");

        // Addresses and coordinates are stored as raw strings and may be null when absent.
        originAddress = uri.getQueryParameter("settings.originAddress");
        originLatitude = uri.getQueryParameter("settings.originLat");
        originLongitude = uri.getQueryParameter("settings.originLng");

        destinationAddress = uri.getQueryParameter("settings.destinationAddress");
        destinationLatitude = uri.getQueryParameter("settings.destinationLat");
        destinationLongitude = uri.getQueryParameter("settings.destinationLng");

        int routeType = Integer.parseInt(routeTypeStr);

        int transportType = Integer.parseInt(transportTypeStr);

        int originType = Integer.parseInt(originTypeStr);

        int destination = Integer.parseInt(destinationTypeStr);

        AppRuntime.getInstance().setWebRouterRouteType(routeType);

        AppRuntime.getInstance().setWebRouterTransportType(transportType);

        AppRuntime.getInstance().setWebRouterOriginAddress(originAddress);
        AppRuntime.getInstance().setWebRouterOriginLatitude(originLatitude);
        AppRuntime.getInstance().setWebRouterOriginLongitude(originLongitude);

        AppRuntime.getInstance().setWebRouterDestinationAddress(destinationAddress);
        AppRuntime.getInstance().setWebRouterDestinationLatitude(destinationLatitude);
        AppRuntime.getInstance().setWebRouterDestinationLongitude(destinationLongitude);

        // For example, origin=5 with an empty originLat is stored as origin 2. Destination=5 with
        // a missing address is stored as -1. Every other value is stored unchanged.
        setOrigin(AppRuntime.getInstance(), originType, originAddress, originLatitude, originLongitude);
        setDestination(AppRuntime.getInstance(), destination, destinationAddress, destinationLatitude, destinationLongitude);

        // With sync requested, the activity is not finished here; the manual sync action runs next
        // instead.
        if (mustDoSync) {
            getResult().setNextAction(new ActionManualSync(getActivity(), true));
        } else {
            getResult().setFinishActivity(true);
        }
    }

    // Type 5 needs address data; without it the destination falls back to -1
    private void setDestination(AppRuntime appRuntime, int destination, String destinationAddress, String destinationLatitude, String destinationLongitude) {
        if (destination == 5 && hasNoAddressData(destinationAddress, destinationLatitude, destinationLongitude)) {
            appRuntime.setWebRouterDestination(-1);
        } else {
            appRuntime.setWebRouterDestination(destination);
        }
    }

    // Type 5 needs address data; without it the origin falls back to 2
    private void setOrigin(AppRuntime appRuntime, int origin, String originAddress, String originLatitude, String originLongitude) {
        if (origin == 5 && hasNoAddressData(originAddress, originLatitude, originLongitude)) {
            appRuntime.setWebRouterOrigin(2);
        } else {
            appRuntime.setWebRouterOrigin(origin);
        }
    }

    /**
     * A single empty or null value among address, latitude and longitude is enough to count as no
     * address data.
     */
    private boolean hasNoAddressData(String address, String latitude, String longitute) {
        return TextUtils.isEmpty(address) || TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitute);
    }
}
