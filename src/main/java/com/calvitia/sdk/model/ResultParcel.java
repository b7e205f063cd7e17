package com.calvitia.sdk.model;

import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.ConnectException;
import java.security.InvalidParameterException;
import java.util.Set;
import java.util.concurrent.TimeoutException;

/**
 * Result passed between processes. It holds a code (0 on success, one of the CODE_ constants, or
 * -1 when unknown), a message and optional Bundle data.
 */
public final class ResultParcel implements Parcelable {
    public static final int CODE_UNKNOWN = -1;
    public static final int CODE_SUCCEED = 0;
    public static final int CODE_PARAMS_INVALID = 10001;
    public static final int CODE_TIMEOUT = 10002;
    public static final int CODE_FILE_NOT_EXIST = 10003;
    public static final int CODE_PACKAGE_NOT_FOUND = 10004;
    public static final int CODE_NOT_CONNECTED = 10005;
    public static final int CODE_REPEAT_REQUEST = 10006;
    public static final int CODE_STORAGE_LOW = 10007;
    public static final int CODE_DEVICE_ARCH_NOT_SUPPORTED = 10008;
    public static final int CODE_BLACK_LIST_LIMIT = 10009;
    public static final int CODE_WHITE_LIST_LIMIT = 10010;
    public static final int CODE_PACKAGE_CANT_DOWNGRADE = 10011;
    public static final int CODE_INSTALL_BLOCKED = 10012;
    public static final int CODE_DATABASE_OPERATION_ERROR = 10013;

    private int code;
    private String message;
    private Bundle data;

    private ResultParcel(int code, String message, Bundle data) {
        this.code = code;
        this.message = message;
        this.data = data;
    }

    public static ResultParcel failure(int code, String message, Bundle data) {
        return new ResultParcel(code, message, data);
    }

    /**
     * A ResultParcelException hands back its own result unchanged. Other throwables map to a code
     * by class, and unmatched types get CODE_UNKNOWN. A null throwable gives CODE_UNKNOWN with an
     * empty message.
     */
    public static ResultParcel failure(Throwable e) {
        if (e instanceof ResultParcelException) {
            return ((ResultParcelException) e).getResult();
        }
        int code = CODE_UNKNOWN;
        String message = e != null && e.getMessage() != null ? e.getMessage() : "";
        if (e instanceof ConnectException) {
            code = CODE_NOT_CONNECTED;
        } else if (e instanceof TimeoutException) {
            code = CODE_TIMEOUT;
        } else if (e instanceof InvalidParameterException) {
            code = CODE_PARAMS_INVALID;
        } else if (e instanceof FileNotFoundException) {
            code = CODE_FILE_NOT_EXIST;
        } else if (e instanceof PackageManager.NameNotFoundException) {
            code = CODE_PACKAGE_NOT_FOUND;
        } else if (e instanceof SQLException) {
            code = CODE_DATABASE_OPERATION_ERROR;
        }
        return new ResultParcel(code, message, null);
    }

    public static ResultParcel succeed(Bundle data) {
        return new ResultParcel(CODE_SUCCEED, "succeed", data);
    }

    public static ResultParcel succeed() {
        return succeed(null);
    }

    public int getCode() {
        return code;
    }

    public Bundle getData() {
        return data;
    }

    /**
     * Looks for a static int field of this class whose value equals the number in object's string form
     * and returns its name in lower case. A value with no match comes back as its own string. Null
     * input, or text that is not a number, gives null.
     */
    public String getKey(Object object) {
        if (object == null) {
            return null;
        }
        try {
            Field[] fields = ResultParcel.class.getDeclaredFields();
            for (Field field : fields) {
                if (field.getType() == int.class && Modifier.isStatic(field.getModifiers())
                        && field.getInt(null) == Integer.parseInt(object.toString())) {
                    return field.getName().toLowerCase();
                }
            }
            return String.valueOf(object);
        } catch (Exception e) {
            return null;
        }
    }

    public String getMessage() {
        return message;
    }

    public boolean isSucceed() {
        return code == CODE_SUCCEED;
    }

    /**
     * Reads in the order writeToParcel writes: code, message, then the Bundle.
     */
    public void readFromParcel(Parcel in) {
        code = in.readInt();
        message = in.readString();
        readFromParcelV2(in);
    }

    /**
     * If the Bundle cannot be read, data keeps its previous value (null for a new object), and
     * code and message are still kept.
     */
    private void readFromParcelV2(Parcel in) {
        try {
            data = in.readBundle();
        } catch (Exception ignored) {

        }
    }

    @Override
    public String toString() {
        // Prints only the Bundle values, in key-set order, without keys. An error while reading
        // them is swallowed, and data then prints as null or as a partial list.
        StringBuilder dataBuilder = null;
        try {
            if (data != null) {
                dataBuilder = new StringBuilder("[");
                Set<String> keySet = data.keySet();
                int index = 0;
                for (String key : keySet) {
                    dataBuilder.append(data.get(key));
                    if (index != keySet.size() - 1) {
                        dataBuilder.append(", ");
                    }
                    index++;
                }
                dataBuilder.append("]");
            }
        } catch (Exception ignored) {

        }
        return "ResultParcel{" +
                "code=" + code +
                ", message=" + message +
                ", data=" + dataBuilder +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(code);
        out.writeString(message);
        out.writeBundle(data);
    }

    /**
     * Must read in the same order as writeToParcel. CREATOR builds instances through this
     * constructor.
     */
    public ResultParcel(Parcel in) {
        code = in.readInt();
        message = in.readString();
        readFromParcelV2(in);
    }

    public static final Creator<ResultParcel> CREATOR = new Creator<ResultParcel>() {
        @Override
        public ResultParcel createFromParcel(Parcel source) {
            return new ResultParcel(source);
        }

        @Override
        public ResultParcel[] newArray(int size) {
            return new ResultParcel[size];
        }
    };
}
