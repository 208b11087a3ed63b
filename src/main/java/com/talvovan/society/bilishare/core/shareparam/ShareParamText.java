/*
 * Marks a share as plain text without adding a field, so its Parcel holds only the base title,
 * content and target URL.
 */
package com.talvovan.society.bilishare.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Text share parameters: the content is the shared text.
 */
public class ShareParamText extends BaseShareParam {

    /**
     * In BiliShare's WeChat path it is neither a web page nor an image, so its content is sent as
     * a text object.
     */
    public ShareParamText(String title, String content) {
        super(title, content);
    }

    protected ShareParamText(Parcel parcel) {
        super(parcel);
    }

    /**
     * Rebuilds through the Parcel constructor, which reads only the base fields.
     */
    public static final Parcelable.Creator<ShareParamText> CREATOR = new Parcelable.Creator<ShareParamText>() {
        @Override
        public ShareParamText createFromParcel(Parcel source) {
            return new ShareParamText(source);
        }

        @Override
        public ShareParamText[] newArray(int size) {
            return new ShareParamText[size];
        }
    };
}
