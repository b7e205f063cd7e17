package cn.brivovia.reserve.core;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * Carries an IResultListener in a Bundle (dialog arguments). The listener travels as a local
 * binder, so within the process the same listener comes back; elsewhere onResult does nothing.
 */
public class ParcelableResultListener implements IResultListener, Parcelable {

    private final IResultListener mListener;

    public ParcelableResultListener(IResultListener listener) {
        mListener = listener;
    }

    @Override
    public void onResult(Bundle result) {
        if (mListener != null) {
            mListener.onResult(result);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStrongBinder(new ListenerBinder(mListener));
    }

    public static final Creator<ParcelableResultListener> CREATOR = new Creator<ParcelableResultListener>() {
        @Override
        public ParcelableResultListener createFromParcel(Parcel in) {
            IBinder binder = in.readStrongBinder();
            return new ParcelableResultListener(binder instanceof ListenerBinder ? ((ListenerBinder) binder).listener : null);
        }

        @Override
        public ParcelableResultListener[] newArray(int size) {
            return new ParcelableResultListener[size];
        }
    };

    private static class ListenerBinder extends Binder {
        final IResultListener listener;

        ListenerBinder(IResultListener listener) {
            this.listener = listener;
        }
    }
}
