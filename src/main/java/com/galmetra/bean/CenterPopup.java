/*
 * A Parcelable description of a centered Lottie popup, so it can be passed between screens in an
 * Intent. The no-argument constructor builds an empty one, and the parcel constructor rebuilds one
 * from a Parcel.
 */
package com.galmetra.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Lottie popup: the animation source, whether it loops, and the url a tap opens.
 */
public class CenterPopup implements Parcelable {

    public boolean lottie_loop;
    public String url;
    public String source;

    public CenterPopup() {
    }

    /**
     * Reads in the order writeToParcel writes: loop flag as a byte, then url, then source.
     * Changing one order without the other scrambles the fields.
     */
    protected CenterPopup(Parcel in) {
        lottie_loop = in.readByte() != 0;
        url = in.readString();
        source = in.readString();
    }

    public static final Creator<CenterPopup> CREATOR = new Creator<CenterPopup>() {
        @Override
        public CenterPopup createFromParcel(Parcel in) {
            return new CenterPopup(in);
        }

        @Override
        public CenterPopup[] newArray(int size) {
            return new CenterPopup[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag travels as a byte, 1 for true and 0 for false.
        dest.writeByte((byte) (lottie_loop ? 1 : 0));
        dest.writeString(url);
        dest.writeString(source);
    }
}
