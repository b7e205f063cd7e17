/*
 * Builds a REQUEST_PERMISSIONS intent carrying requested names and grant results, and decides when
 * the storage permissions are to be handled through the three READ_MEDIA permissions, based on the
 * platform check and the host's target SDK. isReadExternalStorageGranted folds a result array back
 * into one yes or no. The intent's extra keys come from decode, which runs under a shared lock
 * with the static table and flags that initDecoder sets at class load.
 */
package com.calvitia.sdk.util;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.ExpandableListView;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.permission.IPermissionManager;

import java.util.Arrays;
import java.util.List;

/**
- 授权处理
- Handle permission process
 */
public class PermissionHelper {
    public static final String WILDCARD = "*";
    // Permission request action (使用权限请求action)
    public static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";

    public static final String READ_MEDIA_AUDIO = "android.permission.READ_MEDIA_AUDIO";
    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";
    public static final String READ_MEDIA_VIDEO = "android.permission.READ_MEDIA_VIDEO";

    // String decoding table and settings
    public static char[] decodeTable;
    public static int decodeShift;
    public static boolean decodeFromBytes;
    public static boolean decodeFromChars;

    static {
        // Runs during class initialization, before READ_MEDIA_PERMISSIONS is built; the decoder
        // fields have no initializers, so the values set here are not overwritten afterwards.
        initDecoder();
    }

    // Android 13 new permissions
    // Android 13 新增权限
    public static final List<String> READ_MEDIA_PERMISSIONS = Arrays.asList(READ_MEDIA_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);

    private IPermissionManager permissionManager;

    public void setPermissionManager(IPermissionManager permissionManager) {
        this.permissionManager = permissionManager;
    }


    /**
     * Puts the permission names and the grant results under two keys produced by decode; each key
     * comes back in a one-element array and is interned before use.
     */
    public Intent createRequestIntent(String[] permissions, int[] granted) {
        Intent intent = new Intent(ACTION_REQUEST_PERMISSIONS);
        // The extra keys are decoded at runtime
        int namesOffset = 127 - ExpandableListView.getPackedPositionGroup(0L);
        Object[] namesKey = new Object[1];
        decode(null, null, "", namesOffset, namesKey);
        intent.putExtra(((String) namesKey[0]).intern(), permissions);
        int resultsOffset = android.view.MotionEvent.axisFromString("") + 128;
        Object[] resultsKey = new Object[1];
        decode(null, null, "", resultsOffset, resultsKey);
        intent.putExtra(((String) resultsKey[0]).intern(), granted);
        return intent;
    }

    public static final String NULL_STRING_1 = null;
    /**
- Whether Android 13 or above media permissions need to be requested
- 是否需要申请Android 13及以上多媒体权限
     */
    public static boolean isReadMediaPermissionRequired() {
        // Both must hold: AndroidVersionCompat.isT() and a host target SDK of 33 or higher; either
        // one alone gives false.
        return AndroidVersionCompat.isT() && HostContext.getTargetSdkVersion() >= 33;
    }

    /**
- Compatible write file permissions
     */
    public static boolean isWriteExternalStorageCompat(String permission) {
        return Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) && isReadMediaPermissionRequired();
    }

    /**
- Compatible read file permissions
     */
    public static boolean isReadExternalStorageCompat(String permission) {
        return Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission) && isReadMediaPermissionRequired();
    }

    /**
- Is the permission Android 13 new multimedia permission permission
- 权限是否是Android 13新多媒体权限
     */
    public static boolean isReadMediaPermission(String permission) {
        for (String readMediaPermission : READ_MEDIA_PERMISSIONS) {
            if (readMediaPermission.equals(permission)) {
                return true;
            }
        }
        return false;
    }

    public static final String NULL_STRING_2 = null;


    /**
     * Counts entries that are both granted and one of the three media permissions, and returns
     * true only when the count equals three. Entries are counted, not distinct names, so a media
     * permission listed twice adds two. If granted is shorter than permissions, or either array is
     * null, the exception is logged and the count reached so far decides the answer.
     */
    public static boolean isReadExternalStorageGranted(String[] permissions, int[] granted) {
        // Android 13 READ_EXTERNAL_STORAGE is separated, and return READ_EXTERNAL_STORAGE needs to comprehensively judge the permission to be granted
        // Android 13 READ_EXTERNAL_STORAGE 被拆分了，返回 READ_EXTERNAL_STORAGE 需要综合判断被授予的权限
        int readCount = 0;
        try {
            for (int i = 0; i < permissions.length; i++) {
                String permission = permissions[i];
                if (granted[i] == PackageManager.PERMISSION_GRANTED && READ_MEDIA_PERMISSIONS.contains(permission)) {
                    readCount++;
                }
            }
        } catch (Exception e) {
            AppLogger.e("isReadExternalStorageCompatGranted error -> " + e.getMessage());
        }
        return readCount == READ_MEDIA_PERMISSIONS.size();
    }

    /**
- Decodes a string from bytes, chars or codes (in reverse order) through the decode table
     */
    private static void decode(String chars, int[] codes, String bytes, int offset, Object[] out) {
        try {
            byte[] byteData = bytes != null ? bytes.getBytes("ISO-8859-1") : null;
            char[] charData = chars != null ? chars.toCharArray() : null;
            String result;
            // DecoderState.length and index are shared statics, so the whole conversion holds
            // DecoderState.LOCK.
            synchronized (DecoderState.LOCK) {
                char[] table = decodeTable;
                int shift = decodeShift;
                // Flags are checked in order: the bytes branch wins whenever decodeFromBytes is
                // true, whatever decodeFromChars holds.
                if (decodeFromBytes) {
                    char[] decoded = new char[DecoderState.length = byteData.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        int index = DecoderState.index;
                        decoded[index] = (char) (table[byteData[DecoderState.length - 1 - index] + offset] - shift);
                        DecoderState.index = index + 1;
                    }
                    result = new String(decoded);
                } else if (decodeFromChars) {
                    char[] decoded = new char[DecoderState.length = charData.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        int index = DecoderState.index;
                        decoded[index] = (char) (table[charData[DecoderState.length - 1 - index] - offset] - shift);
                        DecoderState.index = index + 1;
                    }
                    result = new String(decoded);
                } else {
                    char[] decoded = new char[DecoderState.length = codes.length];
                    DecoderState.index = 0;
                    while (DecoderState.index < DecoderState.length) {
                        int index = DecoderState.index;
                        decoded[index] = (char) (table[codes[DecoderState.length - 1 - index] - offset] - shift);
                        DecoderState.index = index + 1;
                    }
                    result = new String(decoded);
                }
            }
            out[0] = result;
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public static void initDecoder() {
        decodeTable = new char[]{};
        decodeFromBytes = true;
        decodeFromChars = true;
        decodeShift = 297;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
