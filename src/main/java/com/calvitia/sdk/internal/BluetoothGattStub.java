/*
 * Hooks Bluetooth GATT service calls so they are made under the host app's identity. init
 * registers two PermissionCheck handlers under method names rebuilt by decode. On each call the
 * handler first checks that the host package holds the Bluetooth permission that matches the
 * Android version. FixAttributionSource then rewrites any AttributionSource argument to carry the
 * host's uid and package name before the call goes on through MethodHook. decode keeps its working
 * values in the static ShiftCipherState fields and holds that lock for the whole rebuild.
 */
package com.calvitia.sdk.internal;

import android.content.AttributionSource;
import android.text.AndroidCharacter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.ViewConfiguration;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.context.systemservice.HostPackageManager;
import com.calvitia.sdk.event.EventDispatcher;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;
import com.calvitia.sdk.reflect.android.content.Ref_AttributionSource;
import com.calvitia.sdk.reflect.android.content.Ref_AttributionSourceState;

import java.lang.reflect.Method;

public class BluetoothGattStub extends ServiceStub {
    private static int sNext;
    private static int sCounter = 1;
    /**
     * Subtracted from every character in decode after the multiplier is added; it is public and
     * mutable, so changing it changes every name decode produces.
     */
    public static int KEY_OFFSET = 106;

    public static class PermissionCheck extends FixAttributionSource {
        private static int sIndex;
        private static int sNext = 1;

        @Override
        public Object intercept(Object obj, Method method, Object[] args) throws Throwable {
            int step = sNext + 81;
            sIndex = step % 128;
            if ((step % 2 != 0 ? 27 : 14) == 14) {
                String permission;
                // When AndroidVersionCompat.isS() is true the check uses BLUETOOTH_SCAN, otherwise
                // the older BLUETOOTH permission.
                if ((AndroidVersionCompat.isS() ? 57 : 34) != 34) {
                    permission = "android.permission.BLUETOOTH_SCAN";
                } else {
                    int step2 = sNext + 77;
                    sIndex = step2 % 128;
                    int parity = step2 % 2;
                    permission = "android.permission.BLUETOOTH";
                }
                // A result other than 0, which is PackageManager.PERMISSION_GRANTED, means the
                // host lacks the permission; the method name and permission are logged and null is
                // returned instead of delegating to super.intercept.
                if (HostPackageManager.get().checkPermission(permission, HostContext.getPackageName()) != 0) {
                    AppLogger.w(method.getName() + permission + " denied");
                    return null;
                }
                int step3 = sIndex + 81;
                sNext = step3 % 128;
                int parity2 = step3 % 2;
                // The call continues to the inherited intercept only when the permission is held.
                return super.intercept(obj, method, args);
            }
            AndroidVersionCompat.isS();
            throw null;
        }
        private PermissionCheck() {
        }
    }

    /**
     * Rewrites the identity in an AttributionSource argument; when isS() is false, or the call has
     * no such argument, or that argument is null, args pass unchanged to MethodHook.handle.
     */
    public static class FixAttributionSource extends MethodHook {
        private static int sNext;
        private static int sCounter = 1;

        private FixAttributionSource() {
        }

        @Override
        public boolean handle(Object obj, Method method, Object[] args) {
            int step = sCounter + 5;
            sNext = step % 128;
            if ((step % 2 != 0 ? 80 : 12) != 12) {
                AndroidVersionCompat.isS();
                throw null;
            } else if (!AndroidVersionCompat.isS()) {
                return super.handle(obj, method, args);
            } else {
                // findArgIndex gives a negative index when no argument is an AttributionSource,
                // which sends the call straight on.
                int index = MethodHook.findArgIndex(args, AttributionSource.class);
                if (index < 0) {
                    return super.handle(obj, method, args);
                }
                int counter = sCounter;
                int step2 = counter + 63;
                sNext = step2 % 128;
                int parity = step2 % 2;
                AttributionSource attributionSource = (AttributionSource) args[index];
                if ((attributionSource != null ? 6 : 49) != 6) {
                    return super.handle(obj, method, args);
                }
                int step3 = counter + 51;
                sNext = step3 % 128;
                AttributionSource copy;
                if (step3 % 2 != 0) {
                    Object[] constructorArgs = new Object[3];
                    constructorArgs[1] = attributionSource;
                    constructorArgs[0] = attributionSource.getNext();
                    copy = (AttributionSource) RefHelper.newInstance(AttributionSource.class, constructorArgs);
                } else {
                    // Builds a new AttributionSource by reflection from the original and its
                    // getNext() link, so the edits below are made on the new object rather than on
                    // the caller's.
                    copy = (AttributionSource) RefHelper.newInstance(AttributionSource.class, attributionSource, attributionSource.getNext());
                }
                // If reflection could not build the copy, a warning event is dispatched and the
                // call proceeds with the original argument.
                if (copy == null) {
                    EventDispatcher.dispatchErrorWarnEvent("AttributionSource", "BluetoothGattStub FixAttributionSource AttributionSource is null", null);
                    int step4 = sCounter + 67;
                    sNext = step4 % 128;
                    int parity2 = step4 % 2;
                    return super.handle(obj, method, args);
                }
                // The copy replaces the original in args before its state is edited; the uid and
                // package name come from HostContext, so the service sees the host app as the
                // caller.
                args[index] = copy;
                Object mAttributionSourceState = Ref_AttributionSource.mAttributionSourceState(copy);
                Ref_AttributionSourceState.setUid(mAttributionSourceState, HostContext.getUid());
                Ref_AttributionSourceState.setPackageName(mAttributionSourceState, HostContext.getPackageName());
                return super.handle(obj, method, args);
            }
        }
    }

    public BluetoothGattStub(Object obj) {
        super(obj);
    }

    @Override
    public void init() {
        // Each name gets its own PermissionCheck instance, registered under the string decode
        // builds; the string is interned before register is called.
        PermissionCheck permissionCheck = new PermissionCheck();
        int length = 15 - (ViewConfiguration.getFadingEdgeLength() >> 16);
        int rotation = 3 - TextUtils.lastIndexOf("", '0');
        float complexToFraction = TypedValue.complexToFraction(0, 0.0f, 0.0f);
        int shift = ((complexToFraction > 0.0f ? 1 : (complexToFraction == 0.0f ? 0 : -1)) + 211);
        Object[] result = new Object[1];
        // decode places its String in result[0], which is read on the next line.
        decode(length, rotation, false, shift, "", result);
        register(((String) result[0]).intern(), permissionCheck);
        PermissionCheck permissionCheck2 = new PermissionCheck();
        int length2 = 65 - AndroidCharacter.getMirror('0');
        int rotation2 = 14 + TextUtils.indexOf("", '0', 0);
        int shift2 = 212 - (ViewConfiguration.getDoubleTapTimeout() >> 16);
        Object[] result2 = new Object[1];
        decode(length2, rotation2, true, shift2, "", result2);
        register(((String) result2[0]).intern(), permissionCheck2);
        int step = sCounter + 83;
        sNext = step % 128;
        int parity = step % 2;
    }

    // Adds multiplier and subtracts KEY_OFFSET per char, rotates left by snOrOffset, then optionally reverses.
    private static void decode(int len, int snOrOffset, boolean reverse, int multiplier, String data, Object[] result) {
        // The loop reads chars[0..len), so data must hold at least len characters or the loop
        // throws.
        char[] chars = data != null ? data.toCharArray() : null;
        // The loop index, current character and rotation offset all live in the static
        // ShiftCipherState, so the lock keeps two concurrent decodes from overwriting each other's
        // values.
        synchronized (ShiftCipherState.LOCK) {
            char[] buf = new char[len];
            ShiftCipherState.index = 0;
            while (ShiftCipherState.index < len) {
                ShiftCipherState.current = chars[ShiftCipherState.index];
                // Each char is shifted by multiplier minus KEY_OFFSET and wraps within 16 bits
                // through the char cast; with multiplier 110 and KEY_OFFSET 106, 'a' (97) becomes
                // 'e' (101).
                buf[ShiftCipherState.index] = (char) (ShiftCipherState.current + multiplier);
                buf[ShiftCipherState.index] = (char) (buf[ShiftCipherState.index] - KEY_OFFSET);
                ShiftCipherState.index++;
            }
            // Rotation moves the first offset chars to the end, so with len 5 and offset 2 "abcde"
            // becomes "cdeab"; an offset larger than len makes arraycopy throw.
            if (snOrOffset > 0) {
                ShiftCipherState.offset = snOrOffset;
                char[] copy = new char[len];
                System.arraycopy(buf, 0, copy, 0, len);
                System.arraycopy(copy, 0, buf, len - ShiftCipherState.offset, ShiftCipherState.offset);
                System.arraycopy(copy, ShiftCipherState.offset, buf, 0, len - ShiftCipherState.offset);
            }
            // Reversal runs after rotation, so the rotated "cdeab" would end as "baedc".
            if (reverse) {
                char[] reversed = new char[len];
                ShiftCipherState.index = 0;
                while (ShiftCipherState.index < len) {
                    reversed[ShiftCipherState.index] = buf[(len - ShiftCipherState.index) - 1];
                    ShiftCipherState.index++;
                }
                buf = reversed;
            }
            result[0] = new String(buf);
        }
    }
}
