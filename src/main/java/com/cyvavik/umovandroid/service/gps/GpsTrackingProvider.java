/*
 * Abstract base for location tracking. Subclasses start and stop their own location updates and
 * report a provider type. Each Location they receive goes to saveAndSendGeoCoordinates, which
 * works on a fresh background thread. There it filters the point, builds a GeoPositionHistorical
 * record and marks whether the point is valid. It then optionally runs execution-radius checks and
 * traveled-distance accounting, and finally saves and syncs the record. gpsTrackingParameters must
 * be set before any of this runs, because the interval, change-detection and validity methods
 * dereference it without a null check.
 */
package com.cyvavik.umovandroid.service.gps;

import com.cyvavik.umovandroid.service.SystemParametersService;
import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.text.TextUtils;


import com.google.gson.GsonBuilder;
import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.lib.expressions.operand.geocoordinate.GeoCoordinateCalculator;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.GeoPositionHistorical;
import com.cyvavik.umovandroid.model.GpsTrackingParameters;
import com.cyvavik.umovandroid.model.SystemParameters;
import com.cyvavik.umovandroid.service.ActivityTaskService;
import com.cyvavik.umovandroid.service.ActivityTypeService;
import com.cyvavik.umovandroid.service.AgentService;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.GeoCoordinateCapturePolicyService;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.service.PhoneParametersService;
import com.cyvavik.umovandroid.service.TaskGPSExecutionService;
import com.cyvavik.umovandroid.service.TraveledDistanceService;
import com.cyvavik.umovandroid.sync.GeoPositionSyncController;
import com.cyvavik.umovandroid.type.ActivityTaskStructuralFunctionType;
import com.cyvavik.umovandroid.util.AppRuntime;
import com.cyvavik.umovandroid.util.GPSUtils;

import androidx.core.content.ContextCompat;

public abstract class GpsTrackingProvider {

    /**
     * Left null by the constructor, and hasGpsTrackingParameters reports whether it has been set.
     * Once a location is accepted or a settings comparison is made, its fields are read directly.
     */
    public GpsTrackingParameters gpsTrackingParameters;

    public final Context context;
    public final AgentService agentService;
    public final GeoCoordinateCapturePolicyService geoCoordinateCapturePolicyService;
    public final PhoneParametersService phoneParametersService;
    public final GeoPositionHistoricalService geoPositionHistoricalService;
    public final TaskGPSExecutionService taskGpsExecutionService;
    public final GeoCoordinateCalculator geoCoordinateCalculator;
    public final SystemParameters systemParameters;
    public final FeatureToggle featureToggle;

    public final GPSUtils gpsUtils;

    /**
     * Computed once during construction and never refreshed. It is true when at least one template
     * activity carries one of the four execution-radius structural functions.
     */
    public boolean checksTasksExecutionRadius;

    /**
     * Computed once during construction from the activity types. It gates both the
     * traveled-distance observation notes and the call into TraveledDistanceService.
     */
    public boolean calculatesTraveledDistance;
    /**
     * Reference point for the minimal-distance filter. It stays null until the first point is
     * accepted, so that first point always passes. It is written from the worker threads started
     * by saveAndSendGeoCoordinates.
     */
    public Location lastLocation;

    // Indica se as observações de log da distância percorrida já foram adicionadas
    public boolean traveledDistanceLogAdded;

    /**
     * A single builder is handed to every sync controller created per accepted point.
     */
    public final GsonBuilder gsonBuilder;

    public GpsTrackingProvider(Context context) {
        this.context = context;
        this.agentService = new AgentService(context);
        this.geoCoordinateCapturePolicyService = new GeoCoordinateCapturePolicyService(context);
        this.phoneParametersService = new PhoneParametersService(context);
        this.geoPositionHistoricalService = new GeoPositionHistoricalService(context);
        this.taskGpsExecutionService = new TaskGPSExecutionService(context);
        this.geoCoordinateCalculator = new GeoCoordinateCalculator();
        this.systemParameters = new SystemParametersService(context).getSystemParameters();
        this.featureToggle = new FeatureToggleService(context).getFeatureToggle();
        this.gpsUtils = new GPSUtils(context);
        this.gsonBuilder = new GsonBuilder();

        // Both flags are derived from the data present at construction time, so a provider built
        // before that data changes keeps the old answers.
        mustCheckTasksExecutionRadius();
        mustCalculateTraveledDistance();
    }

    public Context getContext() {
        return context;
    }

    public GpsTrackingParameters getGpsTrackingParameters() {
        return gpsTrackingParameters;
    }

    public void setGpsTrackingParameters(GpsTrackingParameters gpsTrackingParameters) {
        this.gpsTrackingParameters = gpsTrackingParameters;
    }

    public abstract void startUpdates();

    public abstract void removeUpdates();

    public abstract int getProviderType();

    public boolean hasGpsTrackingParameters() {
        return gpsTrackingParameters != null;
    }

    /**
     * Returns milliseconds, with a floor of 20 seconds unless the feature toggle allows shorter
     * intervals. For example, an interval of 30 gives 30000. An interval of 5 gives 20000, or 5000
     * when the toggle is on.
     */
    public long getInterval() {
        if (getGpsTrackingParameters().getGpsTimeInterval() >= 20) {
            return getGpsTrackingParameters().getGpsTimeInterval() * 1000L;
        }
        if (featureToggle.isEnableGpsTrackingIntervalLessThanMinimalValue()) {
            return getGpsTrackingParameters().getGpsTimeInterval() * 1000L;
        }
        return 20 * 1000L;
    }

    /**
     * Both fine and coarse location must be granted.
     */
    public boolean isLocationPermissionsGranted() {
        return (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                && (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED);

    }

    /**
     * Compares five numeric settings of the current parameters against the given ones and returns
     * true if any differ. Both the current parameters and the argument must be non-null.
     */
    public boolean someGpsTrackingSettingsHasChanged(GpsTrackingParameters parameters) {
        return gpsTrackingParameters.getGpsTimeInterval() != parameters.getGpsTimeInterval()
                || gpsTrackingParameters.getGpsDistanceInterval() != parameters.getGpsDistanceInterval()
                || gpsTrackingParameters.getGpsCaptureAccuracy() != parameters.getGpsCaptureAccuracy()
                || gpsTrackingParameters.getGpsMinimalDistanceBetweenTwoCoordinates()
                != parameters.getGpsMinimalDistanceBetweenTwoCoordinates()
                || gpsTrackingParameters.getGpsMinimalCoordinatePrecision() != parameters.getGpsMinimalCoordinatePrecision();
    }

    /**
     * Every call starts its own thread, so the caller is never blocked. Several points may be
     * processed at the same time, and the order in which they finish depends on thread scheduling.
     */
    public void saveAndSendGeoCoordinates(final Location location) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean mustSaveGpsFromTracking = mustSaveAndSendGeoCoordinates(location);

                // The && short-circuits, so isValidLocation is skipped whenever the location is
                // null or capture is not allowed.
                boolean isValidLocation = mustSaveGpsFromTracking && isValidLocation(location);

                if (mustSaveGpsFromTracking && isValidLocation) {
                    // The reference point moves before the precision check, so an imprecise point
                    // still becomes the origin for the next distance comparison.
                    lastLocation = location;
                    GeoPositionHistorical geoPositionHistorical = new GeoPositionHistorical();

                    geoPositionHistorical.setAction(GeoPositionHistorical.ACTION_AUTOMATICALLY);
                    geoPositionHistorical.setLatitude(location.getLatitude());
                    geoPositionHistorical.setLongitude(location.getLongitude());

                    boolean isMockLocation = gpsUtils.isUsingMockLocation(location);
                    geoPositionHistorical.setObservation(
                            context.getResources().getString(isMockLocation ? R.string.mockLocation : R.string.tracking)
                    );

                    // A mock location overrides whatever provider name the location reports.
                    geoPositionHistorical.setProvider(isMockLocation ? "Fake GPS" : getProviderDescription(location));
                    geoPositionHistorical.setIdentifier("0");
                    geoPositionHistorical.setHasGPS(phoneParametersService.hasGPS() ? 1 : 0);
                    geoPositionHistorical.setGpsEnabled(phoneParametersService.isGPSEnabled() ? 1 : 0);
                    geoPositionHistorical.setNetworkEnabled(phoneParametersService.isNetworkEnabled() ? 1 : 0);
                    // Accuracy is rounded to whole meters, for example 12.5 becomes 13. The
                    // precision checks below compare against this rounded value.
                    geoPositionHistorical.setPrecision(Math.round(location.getAccuracy()));

                    boolean isValidGeocoordinatePrecision = isValidGeocoordinatePrecision(geoPositionHistorical);

                    // The agent's last coordinates are updated only when precision is acceptable.
                    // The radius check, however, also runs on imprecise points when the toggle
                    // says to ignore precision for it.
                    if (isValidGeocoordinatePrecision) {
                        agentService.updateLastCapturedGeoCoordinatesOnAgent(location, gpsUtils);
                        //Verifica se o técnico está entrando ou saindo de alguma tarefa com raio de execução
                        executeCheckTasksExecutionRadius(location);
                    } else if (featureToggle.isIgnoreTrackingGpsPrecisionOnExecutionRadius()) {
                        //Verifica se o técnico está entrando ou saindo de alguma tarefa com raio de execução
                        executeCheckTasksExecutionRadius(location);
                    }
                    //Marca se a geoposição é válida ou não.
                    boolean geocoordinateValid = setGeoCoordinateStatusAndAddObservation(geoPositionHistorical);

                    if (calculatesTraveledDistance) {
                        // Notes are appended before the record reaches the distance service and
                        // storage, so they are saved with it.
                        addTraveledDistanceLogOnObservationField(geoPositionHistorical);
                        TraveledDistanceService.getInstance(getContext()).onGetGeoCoordinatesFromTracking(geoPositionHistorical, geocoordinateValid);
                    }

                    // The record is stored first, and then a new sync controller runs on this same
                    // worker thread, sharing the service instance that just saved it.
                    geoPositionHistoricalService.createAndUpdateDateAndHour(geoPositionHistorical, false);
                    GeoPositionSyncController geoPositionSyncController = new GeoPositionSyncController(context);
                    geoPositionSyncController.setGeoPositionHistoricalService(geoPositionHistoricalService);
                    geoPositionSyncController.setGsonBuilder(gsonBuilder);
                    geoPositionSyncController.sync();
                }
            }
        }).start();
    }

    /**
     * Adds the pending logoff and user-change notes to the first point that reaches here, clearing
     * each global flag so its note is written only once. traveledDistanceLogAdded becomes true
     * even when neither note applies, so later points from this instance never get these notes.
     */
    private void addTraveledDistanceLogOnObservationField(GeoPositionHistorical geoPositionHistorical) {
        if (traveledDistanceLogAdded) return;

        if (AppRuntime.getInstance().geoPositionHistoricalLogUserDidLogoff()) {
            geoPositionHistorical.setObservation(
                    geoPositionHistorical.getObservation() +
                            "\nfirstGepositionAfterUserDoLogoff:true (Tracking ficou parado por algum tempo. Métrica de distância percorrida prejudicada)\n"
            );
            AppRuntime.getInstance().setGeoPositionHistoricalLogUserDoLogoff(false);
        }

        if (AppRuntime.getInstance().geoPositionHistoricalLogChangedUser()) {
            geoPositionHistorical.setObservation(
                    geoPositionHistorical.getObservation() +
                            "\nfirstGepositionAfterChangeUser:true (As métricas de distância percorrida foram zeradas com a troca de usuário)\n"
            );
            AppRuntime.getInstance().setGeoPositionHistoricalLogChangeUser(false);
        }
        traveledDistanceLogAdded = true;
    }

    /**
     * Does nothing unless template activities with execution-radius functions existed when the
     * provider was built.
     */
    private void executeCheckTasksExecutionRadius(Location location) {
        if (checksTasksExecutionRadius) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            taskGpsExecutionService.checkTasksExecutionRadius(latitude, longitude);
        }
    }

    /**
     * Requires a non-null location, an agent allowed to take tracking coordinates under the system
     * parameters, and a capture policy that currently asks for capture. The checks run in that
     * order and stop at the first false.
     */
    private boolean mustSaveAndSendGeoCoordinates(Location location) {
        return location != null &&
                agentService.agentCanGetGeoCoordinatesFromTracking(systemParameters) &&
                geoCoordinateCapturePolicyService.mustCaptureGeoCoordinate();
    }

    /**
     * Provider type 1 always gets a fixed label. Otherwise the location's own provider name is
     * used, falling back to a localized string when that name is null or empty.
     */
    private String getProviderDescription(Location location) {
        if (getProviderType() == 1)
            return "Google Play Services";

        return TextUtils.isEmpty(location.getProvider()) ? context.getString(R.string.gpsProviderNotIdentified) : location.getProvider();
    }

    /**
     * A minimal precision of zero or less turns the check off. For example, with a minimum of 50,
     * a precision of 50 passes and 51 fails.
     */
    private boolean isValidGeocoordinatePrecision(GeoPositionHistorical geoPositionHistorical) {
        //Verifica se a precisão da geoposição é válida
        if (gpsTrackingParameters.getGpsMinimalCoordinatePrecision() <= 0) {
            return true;
        }

        return geoPositionHistorical.getPrecision() <= gpsTrackingParameters.getGpsMinimalCoordinatePrecision();
    }

    /**
     * Accepts the point when there is no previous point, when the filter is zero, or when the
     * calculator returns null. Otherwise the distance must be at most 100 km and strictly greater
     * than the configured meters. For example, with 10 m configured, 0.008 km gives 8 m and is
     * rejected, while 0.015 km gives 15 m and is accepted.
     */
    private boolean isValidLocation(Location location) {
        //Se a distância mínima entre duas coordenadas estiver configurada, filtra pontos muito próximos do anterior
        if ((lastLocation == null) || gpsTrackingParameters.getGpsMinimalDistanceBetweenTwoCoordinates() == 0) {
            return true;
        }
        double fromLatitude = lastLocation.getLatitude();
        double fromLongitude = lastLocation.getLongitude();
        double toLatitude = location.getLatitude();
        double toLongitude = location.getLongitude();
        Double distanceInKm = geoCoordinateCalculator.calculateDistance(fromLatitude, fromLongitude, toLatitude, toLongitude, false);
        if (distanceInKm == null) return true;

        // Converts the calculator's kilometers to meters so it can be compared with the configured
        // minimal distance.
        double gpsMinimalDistanceBetweenTwoCoordinatesTemp = distanceInKm * 1000;

        // se a distancia entre o ponto é maior que 100 km, não considera o ponto
        return distanceInKm <= 100 && gpsMinimalDistanceBetweenTwoCoordinatesTemp > gpsTrackingParameters.getGpsMinimalDistanceBetweenTwoCoordinates();
    }

    /**
     * Applies the same precision rule as isValidGeocoordinatePrecision but also appends a reason
     * to the observation. A precision failure returns before the date and time check, so only one
     * reason is ever appended. It sets the valid flag to 1 or 0 and returns the same answer as a
     * boolean.
     */
    private boolean setGeoCoordinateStatusAndAddObservation(GeoPositionHistorical geoPositionHistorical) {
        //Verifica se a precisão da geoposição respeita a precisão mínima configurada, quando habilitada
        if (gpsTrackingParameters.getGpsMinimalCoordinatePrecision() > 0) {

            if (geoPositionHistorical.getPrecision() > gpsTrackingParameters.getGpsMinimalCoordinatePrecision()) {
                geoPositionHistorical.setObservation(geoPositionHistorical.getObservation() + " - "
                        + context.getString(R.string.invalidGpsPrecision)
                        + " " + gpsTrackingParameters.getGpsMinimalCoordinatePrecision()
                        + " " + context.getString(R.string.meters)
                );

                geoPositionHistorical.setGeocoordinateValid(0);
                return false;
            }
        }

        // Verifica se está ativo o settings automatico de data e hora
        if (phoneParametersService.automaticDateAndTimeSettingsValidation(false).isOk()) {
            geoPositionHistorical.setGeocoordinateValid(1);
            return true;
        } else {
            geoPositionHistorical.setObservation(geoPositionHistorical.getObservation() + " - "
                    + context.getString(R.string.invalidGpsDateAndTimeSettings)
            );

            geoPositionHistorical.setGeocoordinateValid(0);
            return false;
        }
    }

    /**
     * Queries the template activities for any entry with one of the enter or leave radius
     * functions, with or without alert. A non-empty result enables radius checks for the lifetime
     * of this instance.
     */
    private void mustCheckTasksExecutionRadius() {
        ActivityTaskService activityTaskService = new ActivityTaskService(context);
        this.checksTasksExecutionRadius = activityTaskService.retrieveTemplateActivities(
                ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER,
                ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE,
                ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_ENTER_WITH_ALERT,
                ActivityTaskStructuralFunctionType.EXECUTION_RADIUS_LEAVE_WITH_ALERT
        ).size() > 0;
    }

    /**
     * Delegates the decision to the activity type service. The result is cached in
     * calculatesTraveledDistance and not re-evaluated later.
     */
    private void mustCalculateTraveledDistance() {
        ActivityTypeService activityTypeService = new ActivityTypeService(context);
        this.calculatesTraveledDistance = activityTypeService.thereAreActivitiesTypesWithTraveledDistance();
    }

}
