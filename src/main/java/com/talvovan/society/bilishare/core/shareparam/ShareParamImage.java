/*
 * Adds an optional ShareImage to the base share fields and parcels it after them.
 */
package com.talvovan.society.bilishare.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Image share parameters: the base fields plus the image.
 */
public class ShareParamImage extends BaseShareParam {
    private ShareImage image;

    /**
     * The image stays null until setImage is called.
     */
    public ShareParamImage(String title, String content) {
        super(title, content);
    }

    protected ShareParamImage(Parcel parcel) {
        super(parcel);
        // readParcelable needs ShareImage's class loader to resolve the class name writeParcelable
        // stored; it must follow the base fields, as in writeToParcel.
        image = parcel.readParcelable(ShareImage.class.getClassLoader());
    }

    public ShareImage getImage() {
        return image;
    }

    public void setImage(ShareImage image) {
        this.image = image;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);
        // A null image is written as null and reads back as null.
        parcel.writeParcelable(image, 0);
    }

    public static final Parcelable.Creator<ShareParamImage> CREATOR = new Parcelable.Creator<ShareParamImage>() {
        @Override
        public ShareParamImage createFromParcel(Parcel source) {
            return new ShareParamImage(source);
        }

        @Override
        public ShareParamImage[] newArray(int size) {
            return new ShareParamImage[size];
        }
    };
}
