// Stand-in for Android-Image-Cropper (CropImageOptions): the crop screen's settings.
package com.theartofdev.edmodo.cropper;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class CropImageOptions implements Parcelable {
    public boolean fixAspectRatio;
    public int aspectRatioX = 1;
    public int aspectRatioY = 1;
    public boolean autoZoomEnabled = true;
    public boolean multiTouchEnabled;
    public boolean showCropOverlay = true;
    public boolean allowRotation = true;
    public boolean allowFlipping = true;
    public boolean allowCounterRotation;
    public boolean noOutputImage;
    public CharSequence activityTitle = "";
    public Uri outputUri = Uri.EMPTY;
    public Bitmap.CompressFormat outputCompressFormat = Bitmap.CompressFormat.JPEG;
    public int outputCompressQuality = 90;
    public int maxZoom = 4;
    public int initialRotation = -1;

    public CropImageOptions() {}

    protected CropImageOptions(Parcel in) {
        fixAspectRatio = in.readByte() != 0;
        aspectRatioX = in.readInt();
        aspectRatioY = in.readInt();
        autoZoomEnabled = in.readByte() != 0;
        multiTouchEnabled = in.readByte() != 0;
        showCropOverlay = in.readByte() != 0;
        allowRotation = in.readByte() != 0;
        allowFlipping = in.readByte() != 0;
        allowCounterRotation = in.readByte() != 0;
        noOutputImage = in.readByte() != 0;
        activityTitle = in.readString();
        outputUri = in.readParcelable(Uri.class.getClassLoader(), Uri.class);
        outputCompressFormat = Bitmap.CompressFormat.valueOf(in.readString());
        outputCompressQuality = in.readInt();
        maxZoom = in.readInt();
        initialRotation = in.readInt();
    }

    /** Checks the values as the library does before the crop screen starts. */
    public void validate() {
        if (maxZoom < 0) throw new IllegalArgumentException("Cannot set max zoom to a number < 1");
        if (aspectRatioX <= 0) throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        if (aspectRatioY <= 0) throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        if (outputCompressQuality < 0 || outputCompressQuality > 100) throw new IllegalArgumentException("Cannot set output compress quality to a number outside 0-100");
    }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (fixAspectRatio ? 1 : 0));
        dest.writeInt(aspectRatioX);
        dest.writeInt(aspectRatioY);
        dest.writeByte((byte) (autoZoomEnabled ? 1 : 0));
        dest.writeByte((byte) (multiTouchEnabled ? 1 : 0));
        dest.writeByte((byte) (showCropOverlay ? 1 : 0));
        dest.writeByte((byte) (allowRotation ? 1 : 0));
        dest.writeByte((byte) (allowFlipping ? 1 : 0));
        dest.writeByte((byte) (allowCounterRotation ? 1 : 0));
        dest.writeByte((byte) (noOutputImage ? 1 : 0));
        dest.writeString(activityTitle == null ? null : activityTitle.toString());
        dest.writeParcelable(outputUri, flags);
        dest.writeString(outputCompressFormat.name());
        dest.writeInt(outputCompressQuality);
        dest.writeInt(maxZoom);
        dest.writeInt(initialRotation);
    }

    public static final Creator<CropImageOptions> CREATOR = new Creator<CropImageOptions>() {
        @Override public CropImageOptions createFromParcel(Parcel in) { return new CropImageOptions(in); }
        @Override public CropImageOptions[] newArray(int size) { return new CropImageOptions[size]; }
    };
}
