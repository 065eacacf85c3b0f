/*
 * Carries four ints through a Parcel: writeToParcel writes x, y, width and height, and the Parcel
 * constructor reads them back in that same order.
 */
package com.selvirel.video.qkdcontent.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * On-screen bounds of the list item's player, handed to the video detail (extra "extra_attr") so
 * the detail can slide in from where the video was.
 */
public class ViewAttr implements Parcelable {

    private int x;
    private int y;
    private int width;
    private int height;

    public ViewAttr() {
    }

    /**
     * The reads must follow the order writeToParcel writes; a new field has to go at the same
     * place in both methods.
     */
    protected ViewAttr(Parcel in) {
        x = in.readInt();
        y = in.readInt();
        width = in.readInt();
        height = in.readInt();
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Creator<ViewAttr> CREATOR = new Creator<ViewAttr>() {
        @Override
        public ViewAttr createFromParcel(Parcel in) {
            return new ViewAttr(in);
        }

        @Override
        public ViewAttr[] newArray(int size) {
            return new ViewAttr[size];
        }
    };

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public int describeContents() {
        // 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(x);
        dest.writeInt(y);
        dest.writeInt(width);
        dest.writeInt(height);
    }
}
