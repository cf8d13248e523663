/*
 * Captures a fresh mandatory GPS position for an activity task before finalization goes on.
 * doAction asks GeoPositionHistoricalService whether a position must be requested at task start.
 * When one must, it deletes the coordinates already stored for the activity, starts a request
 * through the retry requester and blocks on that requester up to a timeout from GPSUtils. It then
 * queues ActionFinalizeActivityTask4GpsValidations. When no request is needed, no next action is
 * set.
 */
package com.cyvavik.umovandroid.action;

import android.app.Activity;

import com.cyvavik.umovandroid.geoposition.ActivityGeoPositionRequesterMandatoryRetry;
import com.cyvavik.umovandroid.model.ActivityHistorical;
import com.cyvavik.umovandroid.model.ActivityTask;
import com.cyvavik.umovandroid.model.ActivityType;
import com.cyvavik.umovandroid.model.Task;
import com.cyvavik.umovandroid.service.GeoPositionHistoricalService;
import com.cyvavik.umovandroid.util.GPSUtils;

public class ActionCaptureMandatoryGPS extends LinkedAction {

    private final ActivityHistorical activityHistorical;
    private final ActivityTask activityTask;
    private final GeoPositionHistoricalService geoPositionHistoricalService;
    private final ActivityGeoPositionRequesterMandatoryRetry activityGeoPositionRequesterMandatoryRetry;
    private final GPSUtils gpsUtils;

    public ActionCaptureMandatoryGPS(Activity activity, Task task, ActivityHistorical activityHistorical,
                                     ActivityTask activityTask, ActivityType activityType) {
        super( activity, false );
        this.activityHistorical = activityHistorical;
        this.activityTask = activityTask;
        this.geoPositionHistoricalService = new GeoPositionHistoricalService( activity );
        this.activityGeoPositionRequesterMandatoryRetry = new ActivityGeoPositionRequesterMandatoryRetry( this.getActivity(),
        		task,
        		activityHistorical,
        		activityTask,
        		activityType);

        this.gpsUtils = new GPSUtils( this.getActivity() );
    }

    @Override
    public void doAction() {
         // True when a position must be requested at task start; only then is anything deleted,
         // requested or queued.
         boolean hasTriedToGetGPSLocation = this.geoPositionHistoricalService.
                 mustRequestGeoPositionWhenActivityTaskStarts(this.activityHistorical, this.activityTask);

         if ( hasTriedToGetGPSLocation ) {

            // Cancelar e deletar coordenadas de geolocalizacao previamente armazenadas da atividade
            this.geoPositionHistoricalService.cancelAndDeleteGeoCoordinatesFromActivity( this.activityHistorical );

            // Solicita a captura da localização
            boolean hasRequestedGeoPosition = this.activityGeoPositionRequesterMandatoryRetry.requestGeoPosition( getProcessingDialog() );
            // When the request cannot be started, the wait is skipped but the GPS validations are
            // still queued.
            if ( hasRequestedGeoPosition ) {

                // Aguarda a captura da localização até o tempo limite
                synchronized ( this.activityGeoPositionRequesterMandatoryRetry ) {
                    try {
                        long timout = this.gpsUtils.getWaitGeoCoordinatesCaptureTimeOut();
						this.activityGeoPositionRequesterMandatoryRetry.wait( timout );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

             // Continuar salvamento de dados realizando as validações de GPS
             this.getResult().setNextAction(
                 new ActionFinalizeActivityTask4GpsValidations( this.getActivity()  )
             );
        }
    }

    /**
     * Left empty: nothing is saved, and undoAction has nothing to undo.
     */
    @Override
    public void saveStateForRestore() {

    }

    @Override
    public void undoAction() {

    }
}
