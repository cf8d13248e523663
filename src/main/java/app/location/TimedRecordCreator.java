/*
 * Rebuilds a TimedRecord from a field-tagged parcel, reading ids 1 to 4 up to the header's end
 * position and skipping any others.
 */
package app.location;

import android.os.Parcel;
import android.os.Parcelable;

import app.parcel.ParcelReader;

/**
 * Creator.
 */
public final class TimedRecordCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Fields 3 and 4 default to -1, and fields 1 and 2 default to 1.
        long digit = -1;
        long accuracy = -1;
        int senorLatitude = 1;
        int longitude = 1;
        int parcelableSize = ParcelReader.validateHeader(parcel);
        while (parcel.dataPosition() < parcelableSize) {
            int type = parcel.readInt();
            char fieldId = (char) type;

            switch (fieldId) {
                case 1: senorLatitude = ParcelReader.readInt(parcel, type);
                    // continue restarts the loop directly; with nothing after the switch, it has
                    // the same effect as break.
                    continue;

                case 2: longitude = ParcelReader.readInt(parcel, type);
                    continue;

                case 3: digit = ParcelReader.readLong(parcel, type);
                    continue;

                case 4: accuracy = ParcelReader.readLong(parcel, type);
                    continue;

                // Unknown ids are skipped, after which control reaches the next loop test.
                default: ParcelReader.skipField(parcel, type);
            }
        }

        ParcelReader.ensureAtEnd(parcel, parcelableSize);

        // Field 3 goes second, ahead of field 2, so the argument order differs from the id order.
        return new TimedRecord(senorLatitude, digit, longitude, accuracy);
    }

    @Override
    public final Object[] newArray(int i) {
        return new TimedRecord[i];
    }
}
