/*
 * Wraps an image URL so it can travel in a Parcel as a single string.
 */
package com.talvovan.society.bilishare.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An image given by its url.
 */
public class ShareImage implements Parcelable {
    private final String url;

    public ShareImage(String url) {
        this.url = url;
    }

    /**
     * Reads back the one string writeToParcel writes.
     */
    protected ShareImage(Parcel parcel) {
        url = parcel.readString();
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(url);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild a ShareImage through the Parcel constructor
     * and to make typed arrays.
     */
    public static final Parcelable.Creator<ShareImage> CREATOR = new Parcelable.Creator<ShareImage>() {
        @Override
        public ShareImage createFromParcel(Parcel source) {
            return new ShareImage(source);
        }

        @Override
        public ShareImage[] newArray(int size) {
            return new ShareImage[size];
        }
    };
}
