/*
 * One ad slot's settings. It is Parcelable and Serializable, so either kind of Intent extra
 * accepts it, and toString gives a log line. The no-argument constructor builds an empty one, and
 * the parcel constructor rebuilds one from a Parcel.
 */
package com.galmetra.bean.ad;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One ad position: the ad network ("channel": QQ, TOUTIAO or TouTiao, topon), the network's app
 * id and the position id, how many ads to ask for, and a lower limit the server sends.
 */
public class AdPosition implements Parcelable, Serializable {

    public String channel;
    public String appId;
    public String positionId;
    public int adCount;
    public int minLimit;

    public AdPosition() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three strings, then adCount and minLimit. A
     * field added to one method must be added to the other at the same place.
     */
    protected AdPosition(Parcel in) {
        channel = in.readString();
        appId = in.readString();
        positionId = in.readString();
        adCount = in.readInt();
        minLimit = in.readInt();
    }

    public static final Creator<AdPosition> CREATOR = new Creator<AdPosition>() {
        @Override
        public AdPosition createFromParcel(Parcel in) {
            return new AdPosition(in);
        }

        @Override
        public AdPosition[] newArray(int size) {
            return new AdPosition[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(channel);
        dest.writeString(appId);
        dest.writeString(positionId);
        dest.writeInt(adCount);
        dest.writeInt(minLimit);
    }

    @Override
    public String toString() {
        // Lists every field, so a single log line shows the whole slot; null fields print as null.
        return "AdPosition{channel=" + channel + ", appId=" + appId + ", positionId=" + positionId
                + ", adCount=" + adCount + ", minLimit=" + minLimit + "}";
    }
}
