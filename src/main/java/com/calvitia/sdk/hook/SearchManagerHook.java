/*
 * Registers two method proxies on a service hook, each under a name that `decode` builds at
 * runtime from an int table: a plain `MethodProxy` and a `SearchableInfoHandler`. The handler
 * resolves an activity's searchable configuration. It takes a `ComponentName` from the call
 * arguments and looks the activity up through `PackageManagerProxy`. It then loads the activity's
 * searchable XML and turns it into a `SearchableInfo` result by reflection, caching it per
 * component. If the activity has no such XML, it falls back to the application's
 * default-searchable meta-data, resolved against the virtual client's package.
 */
package com.calvitia.sdk.hook;

import android.app.SearchableInfo;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewConfiguration;

import com.calvitia.sdk.client.VirtualClient;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.reflect.RefHelper;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class SearchManagerHook extends ServiceHook {
    private static int state = 1;

    private static int counter;

    /**
     * Starting key schedule for every decode; `decode` works on a clone, so this array itself is
     * not touched there.
     */
    public static int[] keys = {1503993358, 1187660491, -886059252, -421443698, -930819420, -148362531, -172350498, 669211243, -601176913, -958921679, -797008594, 1472304833, 681994486, 1040695024, 1808666614, -962462333, 932713068, -593393183};

    public SearchManagerHook(Object o) {
        super(o);
    }

    // Decodes an obfuscated string from pairs of packed int blocks into o[0].
    private static void decode(int[] by, int num, Object[] o) {
        String c;
        // `index`, `left` and `right` are static fields of `StringCipher`, so the lock keeps
        // concurrent decodes from overwriting each other's working state.
        synchronized (StringCipher.lock) {
            char[] from = new char[4];
            // Each input int yields two chars, so the buffer is twice the input length and `num`
            // later trims it.
            char[] to = new char[(by.length << 1)];
            int[] roundKeys = SearchManagerHook.keys.clone();
            StringCipher.index = 0;
            while (StringCipher.index < by.length) {
                // Each pair of ints is split into four 16-bit halves and rejoined into two 32-bit
                // words; for example, 0x00010002 gives `from[0]` = 1, `from[1]` = 2 and `left` =
                // 0x00010002.
                from[0] = (char) (by[StringCipher.index] >> 16);
                from[1] = (char) by[StringCipher.index];
                from[2] = (char) (by[StringCipher.index + 1] >> 16);
                from[3] = (char) by[StringCipher.index + 1];
                StringCipher.left = (from[0] << 16) + from[1];
                StringCipher.right = (from[2] << 16) + from[3];
                StringCipher.prepareKeys(roundKeys);
                // Sixteen rounds: `left` is XORed with a round key, `right` absorbs
                // `roundFunction(left)`, then the halves swap.
                for (int i = 0; i < 16; i++) {
                    int i2 = StringCipher.left ^ roundKeys[i];
                    StringCipher.left = i2;
                    StringCipher.right = StringCipher.roundFunction(i2) ^ StringCipher.right;
                    int i3 = StringCipher.left;
                    StringCipher.left = StringCipher.right;
                    StringCipher.right = i3;
                }
                // Undoes the last swap and applies keys 16 and 17, so the key array needs at least
                // 18 entries.
                int i4 = StringCipher.left;
                StringCipher.left = StringCipher.right;
                StringCipher.right = i4;
                StringCipher.right = i4 ^ roundKeys[16];
                StringCipher.left ^= roundKeys[17];
                int i5 = StringCipher.left;
                // Each word is written high char first at positions 2*index to 2*index+3.
                to[StringCipher.index << 1] = (char) (i5 >>> 16);
                to[(StringCipher.index << 1) + 1] = (char) i5;
                int i6 = StringCipher.right;
                to[(StringCipher.index << 1) + 2] = (char) (i6 >>> 16);
                to[(StringCipher.index << 1) + 3] = (char) i6;
                StringCipher.prepareKeys(roundKeys);
                // Steps two ints at a time, so `by` must have even length or `by[index + 1]` runs
                // past the end.
                StringCipher.index += 2;
            }
            // `num` must not exceed twice `by.length`.
            c = new String(to, 0, num);
        }
        o[0] = c;
    }

    @Override
    public void onBindMethods() {
        MethodProxy methodProxy = new MethodProxy();

        int[] keys = new int[]{1043815546, -433459884, 1103231328, 453728400, 605193484, 327132791, -1810718552, -646876588, -30361216, 1707435911};
        Object[] response = new Object[1];
        decode(
                keys,
                18 - (ViewConfiguration.getPressedStateDuration() >> 16),
                response);
        String name = (String) response[0];

        addMethodProxy(
                name.intern(),
                methodProxy);


        SearchableInfoHandler handler = new SearchableInfoHandler();
        keys = new int[]{664959768, -1216293302, -1431010725, 1458350367, 1825602874, -1642169019, 1826981279, 417724221, 1207267237, -2031003475};
        response = new Object[1];
        decode(
                keys,
                17 - TextUtils.getOffsetBefore("", 0),
                response);
        name = (String) response[0];

        addMethodProxy(
                name.intern(),
                handler);
        int i2 = counter + 63;
        state = i2 % 128;
        if (i2 % 2 == 0) {
            int i3 = 74 / 0;
        }
    }

    public static class SearchableInfoHandler extends MethodProxy {

        /**
         * Application meta-data key naming another activity whose searchable XML is used as a
         * fallback.
         */
        private static final String DEFAULT_SEARCHABLE = "android.app.default_searchable";

        /**
         * Activity meta-data key whose XML resource describes the search configuration.
         */
        private static final String SEARCHABLE = "android.app.searchable";

        private static int counter2 = 1;

        private static int state2;

        /**
         * Caches results per component; entries are never removed, so a result lives as long as
         * the handler.
         */
        private final Map<ComponentName, Object> searchables = new HashMap();

        private SearchableInfoHandler() {
        }

        @Override
        public Object call(Object obj, Method method, Object... objArr) throws Throwable {
            ComponentName componentName;
            // The parity of state2 + 51 picks the argument index; with the initial `state2` of 0,
            // i is 51, which is odd, so the first argument is read.
            int i = state2 + 51;
            counter2 = i % 128;
            if (!(i % 2 == 0)) {
                componentName = (ComponentName) objArr[0];
                if (componentName == null) {
                    state2 = (counter2 + 23) % 128;
                    return null;
                }
            } else {
                componentName = (ComponentName) objArr[1];
                if (componentName == null) {
                    state2 = (counter2 + 23) % 128;
                    return null;
                }
            }
            // Flag 128 is `PackageManager.GET_META_DATA`, needed so the meta-data used below is
            // populated.
            ActivityInfo activityInfo = PackageManagerProxy.get().getActivityInfo(componentName, 128);
            if (activityInfo == null) {
                return null;
            }
            // The cache is checked only after the activity lookup, so a component that no longer
            // resolves returns null even if cached.
            if (this.searchables.containsKey(componentName)) {
                return this.searchables.get(componentName);
            }
            XmlResourceParser loadXmlMetaData = activityInfo.loadXmlMetaData(HostContext.getContext().getPackageManager(), SEARCHABLE);
            if (loadXmlMetaData != null) {
                // The static `SearchableInfo.getActivityMetaData` method is called by reflection;
                // this step is outside the try, so a failure here reaches the caller.
                Object callStaticMethod = RefHelper.callStaticMethod(SearchableInfo.class, "getActivityMetaData", HostContext.getContext(), loadXmlMetaData, componentName);
                loadXmlMetaData.close();
                Map<ComponentName, Object> map = this.searchables;
                map.put(componentName, callStaticMethod);
                return callStaticMethod;
            }
            try {
                Bundle bundle = activityInfo.applicationInfo.metaData;
                // With no bundle, the empty string makes `isEmpty` skip the fallback; `isEmpty`
                // also covers a missing key.
                String string = bundle != null ? bundle.getString(DEFAULT_SEARCHABLE) : "";
                String virtualClientPkgName = VirtualClient.getInst().getVirtualClientPkgName();
                if (!TextUtils.isEmpty(string)) {
                    int i3 = state2 + 17;
                    counter2 = i3 % 128;
                    boolean relative;
                    if (i3 % 2 == 0) {
                        relative = string.startsWith(".");
                        int i5 = 30 / 0;
                    } else {
                        relative = string.startsWith(".");
                    }
                    // A leading dot means a relative class name: with package `com.example.app`,
                    // `.SearchActivity` becomes `com.example.app.SearchActivity`.
                    ComponentName componentName2 = relative ? new ComponentName(virtualClientPkgName, virtualClientPkgName + string) : new ComponentName(virtualClientPkgName, string);
                    ActivityInfo activityInfo2 = PackageManagerProxy.get().getActivityInfo(componentName2, 128);
                    if (activityInfo2 != null) {
                        state2 = (counter2 + 123) % 128;
                        XmlResourceParser loadXmlMetaData2 = activityInfo2.loadXmlMetaData(HostContext.getContext().getPackageManager(), SEARCHABLE);
                        if (loadXmlMetaData2 != null) {
                            Object callStaticMethod2 = RefHelper.callStaticMethod(SearchableInfo.class, "getActivityMetaData", HostContext.getContext(), loadXmlMetaData2, componentName2);
                            loadXmlMetaData2.close();
                            Map<ComponentName, Object> map2 = this.searchables;
                            // Cached under the fallback component, not the requested one, so a
                            // later query for the original component repeats this lookup.
                            map2.put(componentName2, callStaticMethod2);
                            return callStaticMethod2;
                        }
                    }
                }
            } catch (Throwable e) {
                // Any failure in the fallback is logged and yields null.
                AppLogger.d("SearchManagerStub GetSearchableInfo error");
                return null;
            }
            // No default activity or no XML on it gives null.
            return null;
        }
    }
}
