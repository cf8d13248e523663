/*
 * Rebuilds a LocationRequestParams from a field-tagged parcel. It reads fields by id up to the
 * header's end position and skips ids it does not know. Each field the parcel lacks keeps its
 * declared default.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.WorkSource;

import app.binder.ClientIdentity;
import app.parcel.ParcelReader;

/**
 * Creator.
 */
public final class LocationRequestInternalCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Reading the header first does not affect the defaults below, which are plain locals.
        int parcelableSize = ParcelReader.validateHeader(parcel);
        // Defaults: fields 1 and 4 are Long.MAX_VALUE, field 3 is 102, fields 2 and 7 are zero,
        // field 6 is an empty WorkSource and field 9 is null.
        long expireAt = Long.MAX_VALUE;
        int mode = 0;
        int priority = 102;
        long interval = Long.MAX_VALUE;
        int extra = 0;
        WorkSource workSource = new WorkSource();
        boolean hideFromAppOps = false;
        ClientIdentity clientIdentity = null;
        while (parcel.dataPosition() < parcelableSize) {
            int type = parcel.readInt();
            switch ((char) type) {
                case 1:
                    expireAt = ParcelReader.readLong(parcel, type);
                    break;
                case 2:
                    mode = ParcelReader.readInt(parcel, type);
                    break;
                case 3:
                    priority = ParcelReader.readInt(parcel, type);
                    break;
                case 4:
                    interval = ParcelReader.readLong(parcel, type);
                    break;
                case 5:
                    hideFromAppOps = ParcelReader.readBoolean(parcel, type);
                    break;
                case 6:
                    workSource = ParcelReader.createParcelable(parcel, type, WorkSource.CREATOR);
                    break;
                case 7:
                    extra = ParcelReader.readInt(parcel, type);
                    break;
                // '\t' is id 9; id 8 has no case and goes to skipField.
                case '\t':
                    clientIdentity = ParcelReader.createParcelable(parcel, type, ClientIdentity.CREATOR);
                    break;
                default:
                    ParcelReader.skipField(parcel, type);
                    break;
            }
        }
        ParcelReader.ensureAtEnd(parcel, parcelableSize);
        // Field 7 is passed before field 6; the other arguments follow id order.
        return new LocationRequestParams(expireAt, mode, priority, interval, hideFromAppOps, extra, workSource, clientIdentity);
    }

    @Override
    public final Object[] newArray(int i) {
        return new LocationRequestParams[i];
    }
}
