// Stand-in for androidx.core.os.ParcelCompat: hands on to the framework calls of API 35.
package androidx.core.os;

import android.os.Parcel;

public final class ParcelCompat {

    public static boolean readBoolean(Parcel in) {
        return in.readBoolean();
    }

    public static void writeBoolean(Parcel out, boolean value) {
        out.writeBoolean(value);
    }
}
