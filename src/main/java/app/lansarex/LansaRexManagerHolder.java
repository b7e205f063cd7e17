package app.lansarex;

import android.content.Context;

import androidx.annotation.RestrictTo;

import com.r2.diablo.middleware.core.lansarex.LansaRexManagerImpl;

import java.util.concurrent.atomic.AtomicReference;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
public class LansaRexManagerHolder {
    /**
     * Holds at most one manager, which install sets only while the holder is empty.
     */
    private static final AtomicReference<LansaRexManager> manager = new AtomicReference<>();

    private static LansaRexManager createManager(Context context,
                                                  @LansaRexConstants.ClassLoaderModeDef int classLoaderMode,
                                                  boolean isDebug,
                                                  boolean supportSharedDex,
                                                  String appVersion,
                                                  String[] holdModeLists,
                                                  String[] applicationDelegateClassList) {
        // classLoaderMode is expected to be MULTIPLE_CLASSLOADER or SINGLE_CLASSLOADER from
        // LansaRexConstants.
        return new LansaRexManagerImpl(context, classLoaderMode, isDebug, supportSharedDex, appVersion, holdModeLists, applicationDelegateClassList);
    }

    /**
     * Throws RuntimeException when called before install; call isInstalled first where that order
     * is not certain.
     */
    public static LansaRexManager getManager() {
        if (null == manager.get()) {
            throw new RuntimeException("Have you invoke LansaRexManagerService#install(Context) method?");
        }
        return manager.get();
    }

    public static boolean isInstalled() {
        return null != manager.get();
    }

    public static void install(Context context,
                                @LansaRexConstants.ClassLoaderModeDef int classLoaderMode,
                                boolean isDebug,
                                boolean supportSharedDex,
                                String appVersion,
                                String[] holdModeLists,
                                String[] applicationDelegateClassList) {
        // Later calls are ignored, so the arguments of a second install have no effect.
        if (null == manager.get()) {
            manager.set(createManager(context,
                    classLoaderMode,
                    isDebug, supportSharedDex,
                    appVersion,
                    holdModeLists,
                    applicationDelegateClassList));
        }
    }
}
