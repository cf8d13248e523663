/*
 * Rebuilds a LocationAvailability from a field-tagged parcel. Each field is read by its id until
 * the end position given by the header is reached, and unknown ids are skipped. Fields the parcel
 * lacks keep the defaults declared first.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.LocationAvailability;

import app.parcel.ParcelReader;

/**
 * Creator.
 */
public final class LocationAvailabilityCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // These defaults are used when the parcel omits a field; field 4 defaults to 1000 and
        // field 5 to a null array.
        int elapsedRealtimeNanos = 1;
        int locationStatus = 1;
        long bootNanos = 0L;
        TimedRecord[] timedRecords = null;
        int curPos = 1000;
        int parcelableSize = ParcelReader.validateHeader(parcel);
        while (parcel.dataPosition() < parcelableSize) {
            int type = parcel.readInt();
            // Only the low 16 bits of the tag are compared as the field id; the whole tag is
            // passed to each reader.
            switch ((char) type) {
                case 1:
                    elapsedRealtimeNanos = ParcelReader.readInt(parcel, type);
                    break;
                case 2:
                    locationStatus = ParcelReader.readInt(parcel, type);
                    break;
                case 3:
                    bootNanos = ParcelReader.readLong(parcel, type);
                    break;
                case 4:
                    curPos = ParcelReader.readInt(parcel, type);
                    break;
                case 5:
                    timedRecords = ParcelReader.createTypedArray(parcel, type, TimedRecord.CREATOR);
                    break;
                case 6:
                    // Field 6 is read only to move past it; its value is discarded.
                    ParcelReader.readBoolean(parcel, type);
                    break;
                default:
                    ParcelReader.skipField(parcel, type);
                    break;
            }
        }
        // Checks that reading stopped exactly at the declared end of the parcelable.
        ParcelReader.ensureAtEnd(parcel, parcelableSize);
        // Field 4 is passed first, ahead of fields 1 to 3, so the constructor order differs from
        // the id order.
        return new LocationAvailability(curPos, elapsedRealtimeNanos, locationStatus, bootNanos, timedRecords);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationAvailability[i];
    }
}
