/*
 * Holds the red-packet data attached to a push, an int flag plus four strings, and carries it
 * between Android components as a Parcelable. Both constructors are private, so instances come
 * only from newInstance or from CREATOR. Callers fill an instance through chained setters, each of
 * which returns this. writeToParcel and the Parcel constructor must keep the same field order, the
 * int first and then the four strings, or a read object gets its values shifted into the wrong
 * fields.
 */
package com.selvirel.video.qkdbase.widget.timer.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushRedPacketReportModel implements Parcelable {
    /**
     * These are the values meant for mRedPacketFlag, but the setter accepts any int without
     * checking it.
     */
    public static final int PUSH_RED_PACKET_OFF = 0;
    public static final int PUSH_RED_PACKET_ON = 1;

    public static final Creator<PushRedPacketReportModel> CREATOR = new Creator<PushRedPacketReportModel>() {
        @Override
        public PushRedPacketReportModel createFromParcel(Parcel in) {
            return new PushRedPacketReportModel(in);
        }

        @Override
        public PushRedPacketReportModel[] newArray(int size) {
            return new PushRedPacketReportModel[size];
        }
    };

    /**
     * These defaults apply only to objects made by newInstance. A parcelled copy takes whatever
     * was written, including a null string if a setter stored null. The video id starts as "-1"
     * rather than empty.
     */
    private int mRedPacketFlag = 0;
    private String mRedPacketId = "";
    private String mRedPacketSecret = "";
    private String mRedPacketContentType = "";
    private String mRedPacketVideoId = "-1";

    private PushRedPacketReportModel() {
    }

    private PushRedPacketReportModel(Parcel in) {
        mRedPacketFlag = in.readInt();
        mRedPacketId = in.readString();
        mRedPacketSecret = in.readString();
        mRedPacketContentType = in.readString();
        mRedPacketVideoId = in.readString();
    }

    public static PushRedPacketReportModel newInstance() {
        return new PushRedPacketReportModel();
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mRedPacketFlag);
        dest.writeString(mRedPacketId);
        dest.writeString(mRedPacketSecret);
        dest.writeString(mRedPacketContentType);
        dest.writeString(mRedPacketVideoId);
    }

    public int getmRedPacketFlag() {
        return mRedPacketFlag;
    }

    public PushRedPacketReportModel setmRedPacketFlag(int mRedPacketFlag) {
        this.mRedPacketFlag = mRedPacketFlag;
        return this;
    }

    public String getmRedPacketId() {
        return mRedPacketId;
    }

    public PushRedPacketReportModel setmRedPacketId(String mRedPacketId) {
        this.mRedPacketId = mRedPacketId;
        return this;
    }

    public String getmRedPacketSecret() {
        return mRedPacketSecret;
    }

    public PushRedPacketReportModel setmRedPacketSecret(String mRedPacketSecret) {
        this.mRedPacketSecret = mRedPacketSecret;
        return this;
    }

    public String getmRedPacketContentType() {
        return mRedPacketContentType;
    }

    public PushRedPacketReportModel setmRedPacketContentType(String mRedPacketContentType) {
        this.mRedPacketContentType = mRedPacketContentType;
        return this;
    }

    public String getmRedPacketVideoId() {
        return mRedPacketVideoId;
    }

    public PushRedPacketReportModel setmRedPacketVideoId(String mRedPacketVideoId) {
        this.mRedPacketVideoId = mRedPacketVideoId;
        return this;
    }
}
