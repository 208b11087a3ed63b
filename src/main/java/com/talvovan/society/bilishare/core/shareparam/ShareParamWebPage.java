/*
 * Carries web-page share data (a thumbnail, a share type and a mini program path) on top of the
 * base title, description and url, and moves it across Android Parcels. The parcel constructor
 * must read values in the order writeToParcel writes them: base fields first, then thumb,
 * shareType and miniProgramPath.
 */
package com.talvovan.society.bilishare.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

public class ShareParamWebPage extends BaseShareParam {
    public String shareType;
    public ShareImage thumb;

    // Page path used when sharing as a mini program
    public String miniProgramPath;


    public ShareParamWebPage(String title, String description) {
        super(title, description);
    }

    public ShareParamWebPage(String title, String description, String url) {
        super(title, description, url);
    }

    public ShareParamWebPage(Parcel parcel) {
        super(parcel);

        // Reading out of this order would put each string into the wrong field, since the two
        // strings are not tagged.
        thumb = parcel.readParcelable(ShareImage.class.getClassLoader());
        shareType = parcel.readString();
        miniProgramPath = parcel.readString();
    }

    /**
     * All three fields of this class start null here.
     */
    public ShareParamWebPage() {
        super();

    }

    public String getMiniProgramPath() {
        return miniProgramPath;
    }

    public String getShareType() {
        return shareType;
    }

    public ShareImage getThumb() {
        return thumb;
    }

    public void setMiniProgramPath(String miniProgramPath) {
        this.miniProgramPath = miniProgramPath;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public void setThumb(ShareImage thumb) {
        this.thumb = thumb;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        super.writeToParcel(parcel, flags);

        // A null thumb is written as a null marker and read back as null.
        parcel.writeParcelable(thumb, 0);
        parcel.writeString(shareType);
        parcel.writeString(miniProgramPath);
    }

    /**
     * Android uses this CREATOR to rebuild instances from a Parcel through the parcel constructor.
     */
    public static final Parcelable.Creator<ShareParamWebPage> CREATOR = new Parcelable.Creator<ShareParamWebPage>() {
        @Override
        public ShareParamWebPage createFromParcel(Parcel source) {
            return new ShareParamWebPage(source);
        }

        @Override
        public ShareParamWebPage[] newArray(int size) {
            return new ShareParamWebPage[size];
        }
    };

}
