/*
 * Binder stub that answers incoming location-callback transactions. Codes 1 and 2 read a typed
 * parcel and check it was fully consumed. They then wrap a callback and hand it to the executor of
 * the dispatcher held by the LocationStubImpl. Code 3 releases that stub. Each branch casts this
 * to LocationStubImpl, so the stub works only as that subclass.
 */
package app.location;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationResult;

import app.binder.AvailabilityCallback;
import app.binder.BinderStub;
import app.binder.LocationResultCallback;
import app.binder.LocationStubImpl;
import app.binder.ParcelHelper;
import app.rpc.TaskDispatcher;
import app.runtime.TaskRunnable;

/**
 * Stub.
 */
public abstract class LocationCallbackStub extends BinderStub implements LocationClient {
    public static final int VALUE;

    static {
        VALUE = 0;
    }

    /**
     * The descriptor is passed unchanged to BinderStub.
     */
    public LocationCallbackStub(String descriptor) {
        super(descriptor);
    }

    // Code 1 delivers a location result, 2 a location availability, 3 releases the stub.
    @Override
    public final boolean onTransact(Parcel parcel, int code) throws RemoteException {
        switch (code) {
            case 1:
                LocationResult locationResult =
                    (LocationResult) ParcelHelper.readTyped(parcel, LocationResult.CREATOR);
                // The parcel is checked before dispatch, so the callback is queued only after the
                // whole parcel has been read.
                ParcelHelper.verifyConsumed(parcel);
                // The cast throws ClassCastException unless this instance is a LocationStubImpl.
                TaskDispatcher taskDispatcher = ((LocationStubImpl) this).dispatcherHolder.getDispatcher();
                LocationResultCallback locationResultCallback = new LocationResultCallback(locationResult);
                Runnable runnable = new TaskRunnable(taskDispatcher, locationResultCallback);
                // The executor decides which thread runs the callback; true is returned once the
                // callback has been submitted.
                taskDispatcher.executor.execute(runnable);
                return true;

            case 2:
                LocationAvailability locationAvailability =
                    (LocationAvailability) ParcelHelper.readTyped(parcel, LocationAvailability.CREATOR);
                ParcelHelper.verifyConsumed(parcel);
                taskDispatcher = ((LocationStubImpl) this).dispatcherHolder.getDispatcher();
                AvailabilityCallback availabilityCallback = new AvailabilityCallback();
                runnable = new TaskRunnable(taskDispatcher, availabilityCallback);
                taskDispatcher.executor.execute(runnable);
                return true;

            case 3:
                ((LocationStubImpl) this).release();
                return true;

            default:
                // Unknown codes return false, so the transaction is reported as not handled.
                return false;
        }
    }
}
