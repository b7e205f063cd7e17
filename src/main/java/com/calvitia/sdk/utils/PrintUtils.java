/*
 * Turns framework objects into readable strings for logging and measures parcel sizes.
 * toPrintString dispatches on the runtime type to a formatter for Intent, Bundle, Cursor,
 * ContentValues or JobParameters, and otherwise falls back to String.valueOf. Intent and
 * JobParameters format their extras with the bundle formatter, which sends array values through
 * arrayToString. The length helpers marshall a Parcelable through ParcelableUtils and count its
 * bytes, using -1 for null input or a null marshall result.
 */
package com.calvitia.sdk.utils;

import android.app.job.JobParameters;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.os.BaseBundle;
import android.os.Parcelable;

import com.calvitia.sdk.logger.AppLogger;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Set;

public class PrintUtils {
    private static String jobParametersToString(JobParameters jobParameters) {
        // JobParameters extras are a PersistableBundle, which is a BaseBundle, so they share the
        // formatter used for Intent extras.
        return "JobParameters { jobId = " + jobParameters.getJobId()
                + ", extras = " + bundleToString(jobParameters.getExtras())
                + "}";
    }

    private static String contentValuesToString(ContentValues contentValues) {
        return toPrintStringForContentValues("", contentValues);
    }

    private static String intentToString(Intent intent) {
        if (intent == null) {
            return "null";
        }
        // Each Intent field goes on its own line; string concatenation prints an unset field such
        // as a missing action as "null".
        return "Intent {\naction = " + intent.getAction() + "\npackage = "
                + intent.getPackage() + "\ntype = " + intent.getType()
                + "\ndata = " + intent.getData() + "\ncomponent = "
                + intent.getComponent() + "\ncategorie = "
                + intent.getCategories() + "\nextras = "
                + bundleToString(intent.getExtras()) + "\n}";
    }

    private static String bundleToString(BaseBundle baseBundle) {
        if (baseBundle == null) {
            return "null";
        }
        StringBuilder result = new StringBuilder();
        result.append("Bundle {\n");
        Set<String> keySet = baseBundle.keySet();
        // An empty bundle skips the loop and prints "Bundle {\n\n}".
        if (!keySet.isEmpty()) {
            for (String key : keySet) {
                result.append(key).append(" = ");
                Object o = baseBundle.get(key);
                // Arrays need their own branch because their default toString shows the type and
                // hash, not the elements.
                if (o != null && o.getClass().isArray()) {
                    result.append(arrayToString(o));
                } else {
                    result.append(o);
                }
                result.append(", ");
            }
            // Removes the ", " left after the last entry; the isEmpty guard stops this from
            // cutting into "Bundle {\n". Example: keys a=1 and b=2 give "Bundle {\na = 1, b =
            // 2\n}".
            result.delete(result.length() - 2, result.length());
        }
        result.append("\n}");
        return result.toString();
    }

    public static long length(Parcelable parcelable) {
        // The result is -1 both for null input and when marshall returns null.
        if (parcelable != null) {
            byte[] parcelData = ParcelableUtils.marshall(parcelable);
            if (parcelData != null) {
                return parcelData.length;
            }
        }
        return -1;
    }

    public static long toFieldSizePrintString(Parcelable p) {
        long total = 0;
        // getFields lists only public fields, inherited ones included; a field that cannot be read
        // is logged as a warning and skipped.
        Field[] fields = p.getClass().getFields();
        for (Field f : fields) {
            String fName = f.getName();
            try {
                Object value = f.get(p);
                if (value == null) {
                    continue;
                }
                if (value instanceof String) {
                    int length = ((String) value).getBytes().length;

                } else if (value instanceof Long) {

                } else if (value instanceof Integer) {

                } else if (value instanceof Double) {

                }
            } catch (Exception e) {
                AppLogger.w(f.getName() + " length failed -> " + e.getMessage());
            }
        }
        return total;
    }

    public static String toPrintString(Object object) {
        try {
            if (object == null) {
                return "null";
            }
            if (object instanceof Intent) {
                return intentToString((Intent) object);
            } else if (object instanceof BaseBundle) {
                return bundleToString((BaseBundle) object);
            } else if (object instanceof Cursor) {
                return cursorToString((Cursor) object);
            } else if (object instanceof ContentValues) {
                return contentValuesToString((ContentValues) object);
            } else if (object instanceof JobParameters) {
                return jobParametersToString((JobParameters) object);
            } else {
                return String.valueOf(object);
            }
        } catch (Throwable throwable) {
            // A failure inside any formatter, such as a cursor call, returns the exception message
            // instead of propagating, and that message may be null.
            return throwable.getMessage();
        }
    }

    public static String toPrintStringForContentValues(String prefix, ContentValues contentValues) {
        StringBuilder stringBuilder = new StringBuilder(prefix);
        // Each entry starts on a new line after the prefix, so an empty ContentValues gives back
        // just the prefix.
        for (String key : contentValues.keySet()) {
            stringBuilder.append("\n").append(key).append(" = ").append(contentValues.get(key));
        }
        return stringBuilder.toString();
    }

    public static String toPrintStringForCursor(String prefix, Cursor cursor) {
        StringBuilder result = new StringBuilder(prefix);
        if (cursor == null) {
            result.append(" null");
            return result.toString();
        }

        // Reads from the cursor's current position and leaves it past the last row, so a second
        // call on the same cursor prints no rows unless it is moved back. The columns of every row
        // print in one flat list with no row separator.
        while (cursor.moveToNext()) {
            int columnCount = cursor.getColumnCount();
            for (int c = 0; c < columnCount; ++c) {
                String name = cursor.getColumnName(c);
                result.append("\n").append(name).append(" = ").append(
                        cursor.getString(c));
            }
        }
        return result.toString();
    }

    public static long length(Parcelable[] list) {
        long result = 0;
        // Sums the per-element sizes, and each null or unmarshallable element adds -1. Example:
        // two 100-byte elements and one null give 199.
        for (Parcelable parcelable : list) {
            result += length(parcelable);
        }
        return result;
    }

    /**
     * 数组
     */
    private static String arrayToString(Object object) {
        if (object instanceof int[]) {
            return Arrays.toString((int[]) object);
        } else if (object instanceof float[]) {
            return Arrays.toString((float[]) object);
        } else if (object instanceof String[]) {
            return Arrays.toString((String[]) object);
        } else if (object instanceof long[]) {
            return Arrays.toString((long[]) object);
        } else if (object instanceof double[]) {
            return Arrays.toString((double[]) object);
        } else if (object instanceof byte[]) {
            return Arrays.toString((byte[]) object);
        } else if (object instanceof char[]) {
            return Arrays.toString((char[]) object);
        } else if (object instanceof short[]) {
            return Arrays.toString((short[]) object);
        } else if (object instanceof boolean[]) {
            return Arrays.toString((boolean[]) object);
        } else {
            // Only arrays of objects reach this branch, because each of the eight primitive array
            // types is matched above and a primitive array cannot be cast to Object[].
            return Arrays.toString((Object[]) object);
        }
    }

    /**
     * 游标
     */
    private static String cursorToString(Cursor cursor) {
        return toPrintStringForCursor("", cursor);
    }

}
