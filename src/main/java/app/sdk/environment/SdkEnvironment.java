/*
 * Holds process-wide SDK settings in static fields: a data provider, the application context and
 * an OrangeConfig, the provider and config set by callers through the setters. The context comes
 * from the data provider when one is set, otherwise from the running Android ActivityThread.
 */
package app.sdk.environment;

import android.app.Application;
import android.content.Context;

import com.r2.diablo.sdk.passport.account.base.dataprovider.DataProvider;
import com.r2.diablo.sdk.passport.account.base.dataprovider.IDataProvider;
import com.taobao.orange.OrangeConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SdkEnvironment {

    private static IDataProvider dataProvider;

    private static Context appContext;

    private static OrangeConfig orangeConfig;

    /**
     * The first non-null context is cached and reused; a null result is not cached, so a later
     * call tries again, for example after setDataProvider.
     */
    public static synchronized Context getAppContext() {
        if (appContext != null) {
            return appContext;
        }

        if (dataProvider != null) {
            appContext = dataProvider.getContext();
        } else {
            appContext = findApplication();
        }
        return appContext;
    }

    /**
     * Without a stored provider each call returns a new DataProvider that is not kept, so
     * hasDataProvider still reports false afterwards.
     */
    public static IDataProvider getDataProvider() {
        if (dataProvider == null) {
            return new DataProvider();
        } else {
            return dataProvider;
        }
    }

    public static OrangeConfig getOrangeConfig() {
        return orangeConfig;
    }

    /**
     * Uses reflection to call ActivityThread.currentActivityThread and read its private
     * mInitialApplication field; any failure prints the stack trace and yields null.
     */
    public static Application findApplication() {
        Exception exception;
        try {
            Class ActivityThread = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = ActivityThread.getDeclaredMethod("currentActivityThread", new Class[0]);
            Field mInitialApplication = ActivityThread.getDeclaredField("mInitialApplication");
            mInitialApplication.setAccessible(true);
            return (Application) mInitialApplication.get(currentActivityThread.invoke(null, new Object[0]));
        } catch (Exception e) {
            exception = e;
            exception.printStackTrace();
            return null;
        }
    }

    public static boolean hasDataProvider() {
        boolean hasProvider = true;
        if (dataProvider == null) {
            hasProvider = false;
        }
        return hasProvider;
    }

    public static void setDataProvider(IDataProvider iDataProvider) {
        dataProvider = iDataProvider;
    }

    public static void setOrangeConfig(OrangeConfig orangeConfig) {
        SdkEnvironment.orangeConfig = orangeConfig;
    }
}
