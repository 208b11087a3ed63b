/*
 * Holds the title, content and target URL common to every share type and writes them to a Parcel
 * in a fixed order that subclasses extend.
 */
package com.talvovan.society.bilishare.core.shareparam;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Fields every share carries: title, content and the target url.
 */
public abstract class BaseShareParam implements Parcelable {
    protected String title;
    protected String content;
    protected String targetUrl;

    /**
     * targetUrl stays null with this constructor.
     */
    public BaseShareParam(String title, String content) {
        this.title = title;
        this.content = content;
    }

    public BaseShareParam(String title, String content, String targetUrl) {
        this(title, content);
        this.targetUrl = targetUrl;
    }

    /**
     * Subclasses call this first and then read their own fields, matching writeToParcel, where the
     * base fields are written first.
     */
    protected BaseShareParam(Parcel parcel) {
        title = parcel.readString();
        content = parcel.readString();
        targetUrl = parcel.readString();
    }

    /**
     * Leaves all three fields null.
     */
    public BaseShareParam() {
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keep this order in step with the Parcel constructor.
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(targetUrl);
    }
}
