/*
 * Asks a location client for a current location and completes a shared BufferHolder with the
 * outcome, taking one of three paths according to what the client reports it supports. accept
 * receives the client and the holder as its arguments, and reads the request parameters from
 * target. It first tries the receiver-based current-location call, then the plain current-location
 * call. Only when neither is supported does it register a listener transport for updates built
 * from the request's fields, and it then forwards that update call's completion to the shared
 * holder. onFailure logs a failed session open, then closes and releases target treated as a
 * ProcessingSession.
 */
package location

import android.os.RemoteException
import camera.ProcessingSession
import cameralog.CaptureLogger
import checks.ArgumentChecks
import com.google.android.gms.location.LocationRequest
import futures.CompletionCallback
import listeners.CompletionForwarder
import locationapi.LocationFeatures
import app.location.LocationRequestParams
import locationservice.CallbackParams
import locationservice.CurrentLocationListener
import locationservice.LocationApis
import locationservice.LocationClient
import locationservice.LocationService
import locationservice.LocationTransport
import locationservice.TaskResultCallback
import remote.ListenerWrapper
import app.rpc.RemoteConsumer
import app.buffer.BufferHolder
import java.util.Objects

class LocationRequestCallback(val target: Any?) : RemoteConsumer, CompletionCallback {
    @Throws(RemoteException::class)
    override fun accept(t: Any?, v: Any?) {
        val challenge = v as BufferHolder<Any?>
        val client = t as LocationClient
        val api = LocationApis.api
        val locationRequest = target as LocationRequestParams
        // The feature checks run in this order, so a client that supports both gets the
        // receiver-based call. Each supported branch returns at once, which means the fallback
        // below runs only when neither feature is reported.
        if (client.isFeatureSupported(LocationFeatures.CURRENT_LOCATION_WITH_RECEIVER)) {
            val service = client.getService() as LocationService
            val callback = TaskResultCallback(challenge)
            service.getCurrentLocationWithReceiver(
                locationRequest,
                CallbackParams(4, null, callback, null, null)
            )
            return
        }
        if (client.isFeatureSupported(LocationFeatures.CURRENT_LOCATION)) {
            (client.getService() as LocationService).getCurrentLocation(locationRequest, TaskResultCallback(challenge))
            return
        }
        // Otherwise request location updates through a listener transport.
        val listener = CurrentLocationListener(client, challenge)
        val holder = ListenerWrapper(listener)
        // This throws before any transport is built if the wrapper has no key.
        Objects.requireNonNull(holder.key)
        val transport = LocationTransport(holder, challenge)
        val updateResult = BufferHolder<Any?>()
        val options = LocationRequest.a_2(locationRequest.priority, 0L)
        options.d(0L)
        val durationMillis = locationRequest.durationMillis
        // A duration of 0 or less is rejected here, before any update is requested from the
        // client.
        ArgumentChecks.check(durationMillis > 0L, "durationMillis must be greater than 0")
        options.e = durationMillis
        options.b(locationRequest.maxUpdateAgeMillis)
        options.c(locationRequest.granularity)
        options.l = locationRequest.bypass
        val throttleBehavior = locationRequest.throttleBehavior
        // Only throttle behaviors 0, 1 and 2 are accepted.
        val isValidThrottle = throttleBehavior == 0 || throttleBehavior == 1 || throttleBehavior == 2
        ArgumentChecks.checkFormatted(
            isValidThrottle,
            "throttle behavior %d must be a ThrottleBehavior.THROTTLE_* constant",
            throttleBehavior
        )
        options.k = throttleBehavior
        options.h = true
        options.m = locationRequest.workSource
        client.requestUpdates(transport, options.a(), updateResult)
        // requestUpdates completes its own holder, and this listener passes that outcome on to
        // challenge, which is the holder handed to accept.
        updateResult.task.addCompletionListener(CompletionForwarder(challenge))
    }

    override fun onSuccess(result: Any?) {
        // Nothing to do on success.
    }

    override fun onFailure(throwable: Throwable) {
        CaptureLogger.error(
            "ProcessingCaptureSession",
            "open session failed ",
            throwable
        )
        val session = target as ProcessingSession
        session.close()
        session.release()
    }
}
