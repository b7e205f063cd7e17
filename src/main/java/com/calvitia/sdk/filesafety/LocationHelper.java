/*
 * Intercepts location-service calls through nested ProxyHandler subclasses, whose invoke methods
 * unpack binder arguments by position and hand them to VirtualLocationManager together with the
 * virtual client's package name. Requests go through prepareRequest and then fixProvider before
 * they are registered. The first resets the app-ops hiding flag and the work source through
 * reflection, and the second may swap the "passive" provider for "fused". The fused-provider
 * answer is cached in static fields guarded by LOCK, so the host LocationManager is asked at most
 * once per process. Other handlers forward to the base invocation, some of them logging failures
 * and returning fallback values.
 */
package com.calvitia.sdk.filesafety;

import android.app.PendingIntent;
import android.content.Context;
import android.location.ILocationListener;
import android.location.LastLocationRequest;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationRequest;
import android.os.Build;
import android.os.WorkSource;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.client.virtualservice.location.VirtualLocationManager;
import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.BooleanFieldDef;
import com.calvitia.sdk.reflect.FieldDef;
import com.calvitia.sdk.reflect.android.location.Ref_LocationRequest;
import com.calvitia.sdk.utils.ArrayUtils;

import java.lang.reflect.Method;

public class LocationHelper {
    /**
     * Cached result of the host provider lookup. It stays false until isFusedProviderAvailable
     * finds the provider, and it is read outside LOCK once the check has run.
     */
    private static boolean fusedFound;
    /**
     * Filled by initKeys in the static initializer. decrypt works on a clone of it, so this array
     * keeps its initial contents.
     */
    public static int[] keyTable;

    private static int counterA = 1;
    /**
     * Set to true before the lookup runs, so a lookup that finds nothing, or that throws, is never
     * retried.
     */
    private static boolean providerChecked;
    /**
     * Guards providerChecked and fusedFound so that only one thread performs the host lookup.
     */
    private static final Object LOCK;
    private static int counterB = 0;

    static {
        // Must run before any decrypt call, because decrypt clones keyTable and would throw
        // NullPointerException if it were still unset.
        initKeys();
        LOCK = new Object();
        int step = counterA + 31;
        counterB = step % 128;
        int parity = step % 2;
    }

    /**
     * Handles an updates registration laid out as package name, request and listener at positions
     * 0 to 2, with two extra strings at positions 4 and 5. Position 3 is never read.
     */
    public static class RequestUpdatesHook extends ProxyHandler.Base {
        private static int counterB;
        private static int counterA = 1;

        public RequestUpdatesHook() {
            super(2);
        }

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int step = counterA + 53;
            counterB = step % 128;
            int parity = step % 2;
            // Requires at least six arguments, otherwise the read of args[5] throws
            // ArrayIndexOutOfBoundsException.
            String packageName = (String) args[0];
            LocationRequest request = (LocationRequest) args[1];
            ILocationListener listener = (ILocationListener) args[2];
            String param4 = (String) args[4];
            String param5 = (String) args[5];
            // The request is changed in place, flags first and provider second, before the virtual
            // manager stores it, so the manager only sees the adjusted request.
            LocationHelper.prepareRequest(request);
            LocationHelper.fixProvider(request);
            VirtualLocationManager.get().registerLocationListener(packageName, request, listener, VirtualClient.getInst().getVirtualClientPkgName(), param4, param5);
            int step2 = counterA + 57;
            counterB = step2 % 128;
            if (step2 % 2 == 0) {
                return null;
            }
            throw null;
        }
    }

    /**
     * Removes updates for the listener at args[0] and the pending intent at args[1], then returns
     * null without calling the base invoke.
     */
    public static class PendingRequestHook extends ProxyHandler.Legacy {
        private static int counterB;
        private static int counterA = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int step = counterB + 113;
            counterA = step % 128;
            int parity = step % 2;
            ILocationListener listener = (ILocationListener) args[0];
            PendingIntent intent = (PendingIntent) args[1];
            VirtualLocationManager.get().removeUpdates(listener, intent, VirtualClient.getInst().getVirtualClientPkgName());
            int step2 = counterB + 105;
            counterA = step2 % 128;
            int parity2 = step2 % 2;
            return null;
        }
    }

    /**
     * Looks for the first ILocationListener by type rather than by position, so it handles any
     * argument layout. Null args, no listener, or a null listener skip unregistering, and the
     * method still returns null.
     */
    public static class RemoveUpdatesHook extends ProxyHandler {
        private static int counterB;
        private static int counterA = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            if (args != null) {
                int index = ArrayUtils.indexOfObject(args, ILocationListener.class, 0);
                // A negative index means no argument of the listener type was found.
                if (index >= 0) {
                    int current = counterB;
                    int step = current + 115;
                    counterA = step % 128;
                    int parity = step % 2;
                    if (args[index] != null) {
                        current += 91;
                        counterA = current % 128;
                        int parity2 = current % 2;
                        VirtualLocationManager.get().unregisterLocationListener((ILocationListener) args[index]);
                        int step2 = counterA + 83;
                        counterB = step2 % 128;
                        int parity3 = step2 % 2;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Chooses the argument layout by platform level. Below SDK 31 it reads a LocationRequest from
     * args[0]. From 31 on it reads a LastLocationRequest and resolves the location through
     * getLastLocationByProvider.
     */
    public static class LastLocationHook extends ProxyHandler.Versioned {
        private static int counterB;
        private static int counterA = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            String packageName;
            LastLocationRequest request;
            String param;
            int step = counterB + 57;
            counterA = step % 128;
            int parity = step % 2;
            String pkg = VirtualClient.getInst().getVirtualClientPkgName();
            int sdk = Build.VERSION.SDK_INT;
            // For example, on SDK 29 the extra string is null, while on SDK 30 it comes from
            // args[2].
            if (sdk < 31) {
                LocationRequest request2 = (LocationRequest) args[0];
                LocationHelper.prepareRequest(request2);
                String param6;
                if (sdk != 30) {
                    param6 = null;
                } else {
                    int step2 = counterB + 47;
                    counterA = step2 % 128;
                    int parity2 = step2 % 2;
                    param6 = (String) args[2];
                }
                // Only prepareRequest is applied here, not fixProvider, so a passive provider is
                // not swapped for last-location queries.
                Location location = VirtualLocationManager.get().getLastLocation(request2, pkg, param6);
                int step3 = counterA + 1;
                counterB = step3 % 128;
                if (step3 % 2 == 0) {
                    return location;
                }
                throw null;
            }
            int step2 = counterA + 1;
            counterB = step2 % 128;
            if (step2 % 2 != 0) {
                packageName = (String) args[1];
                request = (LastLocationRequest) args[0];
                param = (String) args[3];
            } else {
                packageName = (String) args[0];
                request = (LastLocationRequest) args[1];
                param = (String) args[3];
            }
            // Forwards the package name, the LastLocationRequest, the virtual client package and
            // the string read from args[3].
            return VirtualLocationManager.get().getLastLocationByProvider(packageName, request, pkg, param);
        }
    }

    /**
     * Registers updates with a request, a listener and a pending intent, and reads two optional
     * strings only on one specific SDK level.
     */
    public static class RequestUpdatesPendingHook extends ProxyHandler.Versioned {
        private static int counterA = 1;
        private static int counterB;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int step = counterA + 119;
            counterB = step % 128;
            int parity = step % 2;
            LocationRequest request;
            ILocationListener listener;
            PendingIntent intent;
            boolean readExtras;
            if (parity == 0) {
                request = (LocationRequest) args[0];
                listener = (ILocationListener) args[1];
                intent = (PendingIntent) args[2];
                LocationHelper.prepareRequest(request);
                LocationHelper.fixProvider(request);
                // On SDK 30 the extra strings come from later positions. On any other level both
                // stay null.
                readExtras = Build.VERSION.SDK_INT == 30;
            } else {
                request = (LocationRequest) args[0];
                listener = (ILocationListener) args[0];
                intent = (PendingIntent) args[3];
                LocationHelper.prepareRequest(request);
                LocationHelper.fixProvider(request);
                readExtras = Build.VERSION.SDK_INT == 9;
            }
            String param4;
            String param5;
            // When the extras are not read, the virtual manager receives null for both strings.
            if (!readExtras) {
                param4 = null;
                param5 = null;
            } else {
                int step2 = counterB + 49;
                counterA = step2 % 128;
                if (step2 % 2 == 0) {
                    param4 = (String) args[3];
                } else {
                    param4 = (String) args[4];
                }
                param5 = (String) args[5];
            }
            // Always returns null to the caller, whatever the virtual manager does with the
            // registration.
            VirtualLocationManager.get().requestLocationUpdates(request, listener, intent, VirtualClient.getInst().getVirtualClientPkgName(), param4, param5);
            int step3 = counterB + 109;
            counterA = step3 % 128;
            int parity3 = step3 % 2;
            return null;
        }
    }

    /**
     * Adds nothing to ForwardingBase and behaves exactly like it.
     */
    public static class ForwardingHook extends ForwardingBase {
    }

    /**
     * Returns the base invocation's result unchanged and adds no argument handling of its own.
     */
    public static class ForwardingBase extends ProxyHandler.Legacy {
        private static int counterA = 1;
        private static int counterB;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int step = counterA + 83;
            counterB = step % 128;
            int parity = step % 2;
            Object result = super.invoke(proxy, method, args);
            int step2 = counterB + 49;
            counterA = step2 % 128;
            int parity2 = step2 % 2;
            return result;
        }
    }

    /**
     * Sanitizes the arguments and forwards them. Any Throwable is caught and logged instead of
     * being passed to the caller.
     */
    public static class SafeInvokeHook extends ProxyHandler {
        private static int counterA = 1;
        private static int counterB;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int tick = counterA + 17;
            counterB = tick % 128;
            boolean evenTick = tick % 2 == 0;
            try {
                if (evenTick) {
                    sanitizeArgs(args);
                    return super.invoke(proxy, method, args);
                }
                sanitizeArgs(args);
                Object obj = super.invoke(proxy, method, args);
                int value = 54 / 0;
                return obj;
            } catch (Throwable throwable) {
                // After logging, a method with a primitive boolean return type gets Boolean.FALSE
                // and every other method gets null.
                AppLogger.w(throwable);
                if (method.getReturnType() == boolean.class) {
                    Boolean fallback = Boolean.FALSE;
                    int step = counterB + 117;
                    counterA = step % 128;
                    int parity = step % 2;
                    return fallback;
                }
                return null;
            }
        }
    }

    /**
     * Delegates the call to the base ProxyHandler.Legacy invocation.
     */
    public static class BypassHook extends ProxyHandler.Legacy {
        private static int counterB;
        private static int counterA = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int step = counterB + 25;
            counterA = step % 128;
            if (step % 2 != 0) {
                return super.invoke(proxy, method, args);
            }
            super.invoke(proxy, method, args);
            throw null;
        }
    }

    /**
     * Tells the virtual manager that the listener at args[0] has finished handling a callback,
     * then returns null without forwarding the call.
     */
    public static class ListenerHook extends ProxyHandler {
        private static int counterB;
        private static int counterA = 1;

        @Override
        public Object invoke(Object proxy, Method method, Object... args) throws Throwable {
            int step = counterA + 89;
            counterB = step % 128;
            ILocationListener listener = (ILocationListener) args[0];
            VirtualLocationManager.get().locationCallbackFinished(listener);
            int step2 = counterA + 123;
            counterB = step2 % 128;
            int parity = step2 % 2;
            return null;
        }
    }

    /**
     * Shared entry used by the request hooks. All request changes happen in applyRequestFlags.
     */
    public static void prepareRequest(LocationRequest request) {
        int step = counterA + 65;
        counterB = step % 128;
        int parity = step % 2;
        applyRequestFlags(request);
        int step2 = counterA + 115;
        counterB = step2 % 128;
        if (step2 % 2 == 0) {
            return;
        }
        throw null;
    }

    /**
     * Delegates to replacePassiveProvider, which may rewrite the request's provider in place.
     */
    public static void fixProvider(LocationRequest request) {
        int step = counterB + 53;
        counterA = step % 128;
        boolean swapFlag = step % 2 == 0;
        replacePassiveProvider(request);
        if (swapFlag) {
            throw null;
        }
    }

    /**
     * Supplies the constant key material that decrypt copies for each decoding.
     */
    public static void initKeys() {
        keyTable = new int[]{1026457751, 1896657334, -832274852, -998237373, 525116398, -754466506, -701158366, -1291954981, -321908149, -1802023103, -1151299205, 929551360, -755759684, 10580795, 469589640, -876092454, -245423945, -791376996};
    }

    /**
     * Only the exact name "passive" is changed, and only when the fused check succeeds. A null
     * provider or a name such as "gps" is left as it is.
     */
    private static void replacePassiveProvider(LocationRequest request) {
        String provider = Ref_LocationRequest.getProvider.invoke(request);
        boolean hasProvider = provider != null;
        if (hasProvider) {
            int step = counterB + 51;
            counterA = step % 128;
            int parity = step % 2;
            boolean isPassive = provider.equals("passive");
            if (isPassive) {
                int step2 = counterA + 69;
                counterB = step2 % 128;
                int parity2 = step2 % 2;
                boolean hasFused = isFusedProviderAvailable(VirtualClient.getInst().getVirtualClientPkgName(), "fused");
                if (hasFused) {
                    // Writes the provider field directly through reflection, so the caller's
                    // request object now names "fused".
                    Ref_LocationRequest.mProvider.set(request, "fused");
                }
            }
        }
    }

    /**
     * A null request is ignored. Each step runs only when reflection has resolved the field it
     * needs.
     */
    private static void applyRequestFlags(LocationRequest request) {
        if (request == null) return;
        BooleanFieldDef hideFromAppOps = Ref_LocationRequest.mHideFromAppOps;
        if (hideFromAppOps != null) {
            int step = counterB + 105;
            counterA = step % 128;
            int parity = step % 2;
            // Forces the hide-from-app-ops flag off so the request is not marked as hidden.
            hideFromAppOps.set(request, false);
        }
        // On S and later, an existing WorkSource is emptied in place and the method returns. A
        // null WorkSource is left null.
        if (AndroidVersionCompat.isS()) {
            FieldDef<Object> workSourceField = Ref_LocationRequest.mWorkSource;
            if (workSourceField != null) {
                WorkSource workSource = (WorkSource) workSourceField.get(request);
                if (workSource != null) {
                    int step = counterB + 63;
                    counterA = step % 128;
                    if (step % 2 == 0) {
                        workSource.clear();
                        throw null;
                    }
                    workSource.clear();
                }
                return;
            }
        }
        // Below S the work-source field is set to null instead. On S and later this point is
        // reached only when the field is unresolved, so nothing happens.
        FieldDef<Object> workSourceField = Ref_LocationRequest.mWorkSource;
        if (workSourceField != null) {
            workSourceField.set(request, null);
        }
    }

    // Only for the matching caller: checks once whether the host knows the given provider.
    private static boolean isFusedProviderAvailable(String caller, String providerName) {
        int[] cipher = {539485752, -71687936, -401593702, -1974915441, 762932985, -545061049, 89149257, 450879088, 176474252, -962317150, -1997088826, 914939444};
        // decrypt cuts its decoded output to this many characters.
        int length = (ViewConfiguration.getPressedStateDuration() >> 16) + 22;
        Object[] out = new Object[1];
        decrypt(cipher, length, out);
        String value = (String) out[0];
        // A caller that does not match returns false without touching the cache, so the host
        // lookup only ever runs for the matching caller.
        boolean match = TextUtils.equals(caller, value.intern());
        if (!match) {
            return false;
        }
        // The flag is checked and set under LOCK, so concurrent first calls perform one lookup,
        // and later calls only read fusedFound.
        synchronized (LOCK) {
            if (!providerChecked) {
                providerChecked = true;
                LocationManager lm = (LocationManager) HostContext.getContext().getSystemService(Context.LOCATION_SERVICE);
                // Any non-null provider object counts as available. A null result leaves
                // fusedFound false for good.
                Object provider = lm.getProvider(providerName);
                if (provider != null) {
                    fusedFound = true;
                }
            }
        }
        return fusedFound;
    }

    // Decodes a string packed as pairs of ints, block by block, with a cipher keyed by keyTable.
    private static void decrypt(int[] data, int charLen, Object[] out) {
        char[] key = new char[4];
        char[] dataSrc = new char[data.length << 1];
        int[] keycopy = (int[]) LocationHelper.keyTable.clone();
        // The loop index and the two halves live in static CipherCore fields, so the whole
        // decoding holds CipherCore.LOCK to keep concurrent calls from mixing their state.
        synchronized (CipherCore.LOCK) {
            CipherCore.index = 0;
            // Each pass takes two ints and yields four chars. For example, 12 ints give 6 passes
            // and 24 chars, so data must have even length and charLen can be at most twice
            // data.length.
            while (CipherCore.index < data.length) {
                key[0] = (char) (data[CipherCore.index] >> 16);
                key[1] = (char) (data[CipherCore.index] & 0xFFFF);
                key[2] = (char) (data[CipherCore.index + 1] >> 16);
                key[3] = (char) (data[CipherCore.index + 1] & 0xFFFF);
                CipherCore.left = (key[0] << 16) + key[1];
                CipherCore.right = (key[2] << 16) + key[3];
                CipherCore.expandKey(keycopy);
                // Sixteen rounds use keycopy entries 0 to 15. The swap after the loop undoes the
                // last round's swap, and entries 16 and 17 are mixed in last.
                for (int i = 0; i < 16; ++i) {
                    CipherCore.left = CipherCore.left ^ keycopy[i];
                    CipherCore.right = CipherCore.mix(CipherCore.left) ^ CipherCore.right;
                    int swap = CipherCore.left;
                    CipherCore.left = CipherCore.right;
                    CipherCore.right = swap;
                }
                int swapTwo = CipherCore.left;
                CipherCore.left = CipherCore.right;
                CipherCore.right = swapTwo;
                CipherCore.right = CipherCore.right ^ keycopy[16];
                CipherCore.left = CipherCore.left ^ keycopy[17];
                int rightOut = CipherCore.right;
                int leftOut = CipherCore.left;
                // Each output int is split into two chars, high half first, to rebuild the text in
                // order.
                key[0] = (char) (leftOut >>> 16);
                key[1] = (char) leftOut;
                key[2] = (char) (rightOut >>> 16);
                key[3] = (char) rightOut;
                CipherCore.expandKey(keycopy);
                dataSrc[CipherCore.index << 1] = key[0];
                dataSrc[(CipherCore.index << 1) + 1] = key[1];
                dataSrc[(CipherCore.index << 1) + 2] = key[2];
                dataSrc[(CipherCore.index << 1) + 3] = key[3];
                CipherCore.index += 2;
            }
            out[0] = new String(dataSrc, 0, charLen);
        }
    }
}
