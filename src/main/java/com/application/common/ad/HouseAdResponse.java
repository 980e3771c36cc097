/*
 * Parcelable holder for a house ad passed to HouseAdFullScreenView, with a default 5-second
 * timeout and empty strings. The icon travels as text: writeToParcel compresses it to PNG and
 * Base64-encodes it, and the Parcel constructor turns it back into a bitmap through Codec.decode
 * and BitmapFactory. If decoding fails, the icon is left null instead of throwing.
 */
package com.application.common.ad;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import unnamed.Codec;

/**
 * writeToParcel and the Parcel constructor must use the same order: timeoutSeconds, five strings, then
 * the icon as a Base64 PNG string.
 */
public class HouseAdResponse implements Parcelable {
    /**
     * CountdownStarter multiplies this value by 1000 to get the close countdown, so the default of
     * 5 gives 5000 ms.
     */
    public int timeoutSeconds = 5;
    public String appName = "";
    /**
     * Stays null until assigned. The Parcel constructor also leaves it null when the stored image
     * cannot be decoded.
     */
    public Bitmap icon;
    public String rating;
    public String downloads;
    public String description;
    public String infoLine;

    public HouseAdResponse() {
        icon = null;
        rating = "";
        downloads = "";
        description = "";
        this.infoLine = "";
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        dest.writeInt(timeoutSeconds);
        dest.writeString(appName);
        dest.writeString(rating);
        dest.writeString(downloads);
        dest.writeString(description);
        dest.writeString(infoLine);
        final ByteArrayOutputStream data = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        icon.compress(Bitmap.CompressFormat.PNG, 100, data);
        final String imgStr = Base64.encodeToString(data.toByteArray(), Base64.DEFAULT);
        dest.writeString(imgStr);
    }

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(final Parcel source) {
            return new HouseAdResponse(source);
        }

        @Override
        public Object[] newArray(final int size) {
            return new HouseAdResponse[size];
        }
    };

    public HouseAdResponse(final Parcel in) {
        // These defaults are overwritten straight away by the reads below, and readString can
        // return null for any of them.
        icon = null;
        rating = "";
        downloads = "";
        description = "";
        infoLine = "";
        timeoutSeconds = in.readInt();
        appName = in.readString();
        rating = in.readString();
        downloads = in.readString();
        description = in.readString();
        infoLine = in.readString();
        final String imgStr = in.readString();
        byte[] iconBytes = null;
        try {
            // Any decoding exception is swallowed, so iconBytes stays null and the icon ends up
            // null.
            iconBytes = Codec.decode(imgStr);
        } catch (final Exception e) {
            // decoding errors are ignored
        }
        Bitmap bitmap = null;
        if (iconBytes != null && iconBytes.length > 0) {
            // decodeByteArray returns null when the bytes are not a supported image. In that case
            // the copy below is skipped.
            bitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            if (null != bitmap) {
                // The decoded bitmap is replaced by a mutable ARGB_8888 copy.
                bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
        }
        icon = bitmap;
    }
}
