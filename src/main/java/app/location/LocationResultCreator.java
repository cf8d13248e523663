/*
 * Rebuilds a LocationResult whose only field, id 1, is a typed list of Location objects; all other
 * ids are skipped.
 */
package app.location;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationResult;

import java.util.List;

import app.parcel.ParcelReader;

/**
 * Creator.
 */
public final class LocationResultCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Starts from LocationResult.i, which is kept when the parcel has no field 1.
        List list = LocationResult.i;
        int parcelableSize = ParcelReader.validateHeader(parcel);
        while (parcel.dataPosition() < parcelableSize) {
            int type = parcel.readInt();
            if ((char) type == 1) {
                // A repeated field 1 replaces the list read earlier.
                list = ParcelReader.createTypedList(parcel, type, Location.CREATOR);
            } else {
                ParcelReader.skipField(parcel, type);
            }
        }
        ParcelReader.ensureAtEnd(parcel, parcelableSize);
        return new LocationResult(list);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationResult[i];
    }
}
