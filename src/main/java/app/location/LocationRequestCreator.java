/*
 * Rebuilds a LocationRequest from a field-tagged parcel. Fields are read by id up to the end
 * position from the header. Ids with no case, such as 4 and 14, go to skipField. Every value the
 * parcel lacks keeps the default set before the loop, and the request is built only after the end
 * position is confirmed.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import com.google.android.gms.location.LocationRequest;

import app.binder.ClientIdentity;
import app.parcel.ParcelReader;

/**
 * Creator.
 */
public final class LocationRequestCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int numUpdates = 0;
        int extraMode = 0;
        // Field 6 defaults to Integer.MAX_VALUE, and fields 5 and 10 default to Long.MAX_VALUE
        // below.
        int numUpdates_secondary = Integer.MAX_VALUE;
        int priority = 102;
        // Field 2 defaults to 3600000 and field 3 to 600000, one sixth of it.
        long interval = 3600000;
        long fastestInterval = 600000;
        long intervalMillis = Long.MAX_VALUE;
        long expireTime = Long.MAX_VALUE;
        long expirationDuration = 0;
        float smallestDisplacement = 0.0f;
        boolean waitForAccurateLocation = false;
        // Field 11 defaults to -1, the only negative default here.
        long expireIn = -1;
        boolean hideFromAppOps = false;
        // Field 16 defaults to an empty WorkSource rather than null, unlike field 17, which stays
        // null.
        WorkSource workSource = new WorkSource();
        ClientIdentity clientIdentity = null;
        int parcelableSize = ParcelReader.validateHeader(parcel);
        while (parcel.dataPosition() < parcelableSize) {
            int type = parcel.readInt();
            // The cast keeps the low 16 bits of the tag as the id; the char literals below are ids
            // too: '\n' is 10, '\f' is 12 and '\r' is 13.
            switch ((char) type) {
                case 1:
                    priority = ParcelReader.readInt(parcel, type);
                    break;
                case 2:
                    interval = ParcelReader.readLong(parcel, type);
                    break;
                case 3:
                    fastestInterval = ParcelReader.readLong(parcel, type);
                    break;
                case 5:
                    intervalMillis = ParcelReader.readLong(parcel, type);
                    break;
                case 6:
                    numUpdates_secondary = ParcelReader.readInt(parcel, type);
                    break;
                case 7:
                    smallestDisplacement = ParcelReader.readFloat(parcel, type);
                    break;
                case 8:
                    expirationDuration = ParcelReader.readLong(parcel, type);
                    break;
                case 9:
                    waitForAccurateLocation = ParcelReader.readBoolean(parcel, type);
                    break;
                case '\n':
                    expireTime = ParcelReader.readLong(parcel, type);
                    break;
                case 11:
                    expireIn = ParcelReader.readLong(parcel, type);
                    break;
                case '\f':
                    numUpdates = ParcelReader.readInt(parcel, type);
                    break;
                case '\r':
                    extraMode = ParcelReader.readInt(parcel, type);
                    break;
                case 15:
                    hideFromAppOps = ParcelReader.readBoolean(parcel, type);
                    break;
                case 16:
                    workSource = ParcelReader.createParcelable(parcel, type, WorkSource.CREATOR);
                    break;
                case 17:
                    clientIdentity = ParcelReader.createParcelable(parcel, type, ClientIdentity.CREATOR);
                    break;
                default:
                    // Unrecognised ids, including 4 and 14, are skipped rather than rejected.
                    ParcelReader.skipField(parcel, type);
                    break;
            }
        }
        // Confirms that reading ended exactly at the declared end before the request is built.
        ParcelReader.ensureAtEnd(parcel, parcelableSize);
        // Argument order is not id order: field 8 comes fourth, followed by fields 5, 10, 6, 7 and
        // 9, after which the order follows the ids.
        return new LocationRequest(priority, interval, fastestInterval, expirationDuration, intervalMillis, expireTime, numUpdates_secondary, smallestDisplacement, waitForAccurateLocation, expireIn, numUpdates, extraMode, hideFromAppOps, workSource, clientIdentity);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequest[i];
    }
}
