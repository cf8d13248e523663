package com.cyvavik.umovandroid.action;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

import com.cyvavik.gorgulho.R;
import com.cyvavik.umovandroid.action.constraint.TaskAndActivityAvailabilityConstraint;
import com.cyvavik.umovandroid.model.FeatureToggle;
import com.cyvavik.umovandroid.model.Location;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.FeatureToggleService;
import com.cyvavik.umovandroid.service.LanguageService;
import com.cyvavik.umovandroid.service.LocationService;
import com.cyvavik.umovandroid.service.ServiceProvider;
import com.cyvavik.umovandroid.util.ValidateUtils;

/**
 * Opens the task location in a map app, built from geocoordinates or from the street address.
 * Which one is used depends on feature toggles and on what data exists.
 */
public class ActionShowGeoCoordinatesOrAddressOnMap extends LinkedAction {
    private final Task task;
    private final FeatureToggle featureToggle;

    public ActionShowGeoCoordinatesOrAddressOnMap(Activity activity, Task task) {
        super(activity, true);
        addConstraint(new TaskAndActivityAvailabilityConstraint(task, null));
        this.task = task;

        FeatureToggleService featureToggleService = new FeatureToggleService(getActivity());
        this.featureToggle = featureToggleService.getFeatureToggle();
    }

    @Override
    public void undoAction() {
    }

    @Override
    public void saveStateForRestore() {
    }

    @Override
    public void doAction() {
        Location location = task.getLocation();

        //Quando a localizacao estiver null, entao buscamos a localizacao da tarefa.
        if (location == null) {
            Location finalLocation = retrieveTaskLocal();
            location = finalLocation;
            // The loaded location is stored on the task, so a later run reuses it instead of
            // querying again.
            task.setLocation(finalLocation);
        }

        String[] latAndLong = getLatitudeAndLongitude(location);
        boolean hasAddress = location != null && ValidateUtils.INSTANCE.checkLocationIfHasStreetAndCity(location);
        boolean hasGeocoordinate = isValidGeoCoordinates(latAndLong);
        // The action goes on when either valid coordinates or a street and city are present.
        // Otherwise only the no-geocoordinate message is set.
        boolean mustGoToAction = hasGeocoordinate || hasAddress;

        if (mustGoToAction) {
            try {

                Uri gmmIntentUri = null;
                // With the coordinates-first toggle, valid coordinates are used before the
                // address. Invalid coordinates fall back to the address when it is valid.
                if (this.featureToggle.isUseCoordinatesBeforeAddressOnShowMap() && hasGeocoordinate) {
                    gmmIntentUri = mountURI(latAndLong);
                } else if (hasAddress) {
                    gmmIntentUri = mountURIFromAddress(location);
                } else {
                    gmmIntentUri = mountURI(latAndLong);
                }

                //Create an Intent from gmmIntentUri. Set the action to ACTION_VIEW
                Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                mapIntent.setData(gmmIntentUri);
                // Pins the intent to Google Maps. Without this toggle, the system picks any app
                // that handles the URI.
                if (this.featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {
                    mapIntent.setPackage("com.google.android.apps.maps");
                }
                getResult().setIntent(mapIntent);

            } catch (Exception e) {
                String message = getActivity().getString(R.string.locationWithoutAddressOrGeocoordinatesOnShowMap);
                getResult().setMessage(message);
            }

        } else {
            String message = LanguageService.getValue(getActivity(), "geoCoordinate.locationWithoutGeocoordinate");
            getResult().setMessage(message);
        }
    }

    /**
     * Metodo responsável por formatar os dados de endereço.
     * Neste metodo é feito o uso do caractere %20 responsável por espaço entre as palavras.
     * O objetivo é nao mostrar os espaços em braco ao criar o Uri.
     */
    private String getAddressWithFormatingForUri(Location location) {
        // Street and city are always appended, and every part ends with %20, while spaces inside a
        // field stay as they are. Example: type "Rua", street "Augusta", number "100", city "Sao
        // Paulo", with no neighborhood or state, gives "Rua%20Augusta%20100%20Sao Paulo%20".
        StringBuilder street = new StringBuilder();
        //Formating address Ex: Rua Business%20Center%201 Paulista Sao Paulo%20SP
        if (!TextUtils.isEmpty(location.getStreetType())) {
            street.append(location.getStreetType()).append("%20");
        }

        street.append(location.getStreet()).append("%20");
        if (!TextUtils.isEmpty(location.getStreetNumber())) {
            street.append(location.getStreetNumber()).append("%20");
        }

        if (!TextUtils.isEmpty(location.getNeighborhood())) {
            street.append(location.getNeighborhood()).append("%20");
        }

        street.append(location.getCity()).append("%20");
        if (!TextUtils.isEmpty(location.getState())) {
            street.append(location.getState()).append("%20");
        }

        return street.toString();
    }


    /**
     * Busca a localizacao da task
     */
    private Location retrieveTaskLocal() {
        ServiceProvider serviceProvider = new ServiceProvider(getActivity());
        LocationService locationService = serviceProvider.getService(LocationService.class);
        // Takes the first result of the lookup by the task's central location id.
        List<?> queryResult = locationService.retrieveByCentralId(task.getLocationId())
                .getQueryResult();
        if (queryResult.isEmpty()) {
            return null;
        }
        return (Location) queryResult.get(0);
    }

    /**
     * Monta gmmIntentUri com Geocoordenadas
     */
    public Uri mountURI(String[] latAndLong) {
        // Example for "-23.5,-46.6": with the Google Maps toggle this gives "google.navigation:q=-
        // 23.5,- 46.6". Otherwise it gives "geo:- 23.5,- 46.6?q=- 23.5,- 46.6&ll=-23.5,-46.6".
        StringBuilder geocoordinatesForGoogleMapsNavigation = new StringBuilder();
        if (this.featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {

            geocoordinatesForGoogleMapsNavigation.append("google.navigation:q=")
                    .append(this.getGeoCoordinatesParameter(latAndLong));

        } else {


            // Monta longitude e latitude.
            geocoordinatesForGoogleMapsNavigation.append("geo:")
                    .append(this.getGeoCoordinatesParameter(latAndLong))
                    //Sinalizador de query conforme documentacao.
                    .append("?q=")
                    .append(this.getGeoCoordinatesParameter(latAndLong))
                    //Define a latitude e longitude em decimais que o Waze entende.
                    .append("&ll=")
                    .append(this.getGeoCoordinatesParameterOfWaze(latAndLong));
        }
        return Uri.parse(geocoordinatesForGoogleMapsNavigation.toString());
    }


    /**
     * Monta gmmIntentUri com Endereço
     */
    public Uri mountURIFromAddress(Location location) {
        StringBuilder geocoordinatesForGoogleMapsNavigation = new StringBuilder();
        if (this.featureToggle.isEnableOpenGeocoordinatesOrAddressOnlyOnGoogleMaps()) {

            geocoordinatesForGoogleMapsNavigation.append("google.navigation:q=");

        } else {
            geocoordinatesForGoogleMapsNavigation.append("geo:")
                    //Define um local através do endereço.
                    .append("?q=");
        }

        //Concatena com a rua formatada.
        geocoordinatesForGoogleMapsNavigation.append(getAddressWithFormatingForUri(location));
        //Cria a URI com formatacao correta.
        return Uri.parse(geocoordinatesForGoogleMapsNavigation.toString());
    }

    /**
     * Metodo responsavel por converter as Geocoordenadas em uma string que obedece as regras de URI.
     * No caso i valor negativo, o sinal de menos "-" e deslocado e colocado um espaço entre o sinal.
     */
    public String getGeoCoordinatesParameter(String[] geocoordinates) {
        StringBuilder geoCoordinatesParameter = new StringBuilder();
        // Every "-" gets a space after it, so " -23.5" becomes "- 23.5" after trimming.
        geoCoordinatesParameter.append(geocoordinates[0].trim().replace("-", "- "))
                .append(",")
                .append(geocoordinates[1].trim().replace("-", "- "));

        return geoCoordinatesParameter.toString();
    }

    /**
     * Same as getGeoCoordinatesParameter, but the minus sign stays attached.
     */
    public String getGeoCoordinatesParameterOfWaze(String[] geocoordinates) {
        StringBuilder geoCoordinatesParameter = new StringBuilder();
        geoCoordinatesParameter.append(geocoordinates[0].trim())
                .append(",")
                .append(geocoordinates[1].trim());

        return geoCoordinatesParameter.toString();
    }

    public String[] getLatitudeAndLongitude(Location location) {
        try {
            // TextUtils.split returns an empty array for "". A null value throws, which is caught
            // here and gives null.
            return TextUtils.split(location.getGeoCoordinate(), ",");

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Only checks that there are exactly two parts. The parts are not parsed as numbers.
     */
    public boolean isValidGeoCoordinates(String[] geocoordinates) {
        return geocoordinates != null && geocoordinates.length == 2;
    }

}
