/*
 * Carries a server result code and message, and can be passed between Android components as a
 * Parcelable. isSuccess decides success from the code alone, and the parcel constructor reads the
 * fields in the same order that writeToParcel writes them.
 */
package com.r2.diablo.arch.component.maso.core.network.net.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.r2.diablo.arch.component.maso.core.annotation.ModelRef;

/**
 * 该实体类包含了http响应服务器的code
 */
@ModelRef
public class ResultState implements Parcelable {
    public int code;
    public String msg;

    public ResultState() {
    }

    public boolean isSuccess() {
        // Only 200, 2000000 and 2000001 count as success; every other code, including 0 on a
        // freshly constructed object, is a failure, and msg is never looked at.
        switch (code) {
            case 200:
            case 2000000:
            case 2000001:
                return true;
            default:
                return false;
        }
    }

    /**
     * Must read code and then msg, matching writeToParcel; changing one order without the other
     * would mix up the values.
     */
    private ResultState(Parcel in) {
        code = in.readInt();
        msg = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(msg);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable requires this static CREATOR so the platform can rebuild instances and arrays
     * from a Parcel.
     */
    public static final Creator<ResultState> CREATOR = new Creator<ResultState>() {
        @Override
        public ResultState createFromParcel(Parcel in) {
            return new ResultState(in);
        }

        @Override
        public ResultState[] newArray(int size) {
            return new ResultState[size];
        }
    };
}
