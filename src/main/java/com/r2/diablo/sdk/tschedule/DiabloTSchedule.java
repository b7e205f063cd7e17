/*
 * Sets up the TSchedule library with app data read from the DiablobaseApp options. If the list
 * returned by the idle trigger is non-empty, it also registers an APM lifecycle callback that
 * passes each resumed activity to that trigger. Separately, it keeps one lazily created
 * NavBeforeHook that all callers share.
 */
package com.r2.diablo.sdk.tschedule;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.r2.diablo.base.DiablobaseApp;
import com.taobao.android.tschedule.TSDataProvider;
import com.taobao.android.tschedule.TScheduleInitialize;
import com.taobao.android.tschedule.parser.ExprParserDataProvider;
import com.taobao.android.tschedule.parser.expr.edition.EditionInfo;
import com.taobao.android.tschedule.parser.expr.location.LocationInfo;
import com.taobao.android.tschedule.parser.expr.login.LoginInfo;
import com.taobao.android.tschedule.trigger.idle.TSIdleTrigger;
import com.taobao.application.common.Apm;
import com.taobao.application.common.ApmManager;

import java.util.List;

import tschedule.build.NavBeforeHook;

public class DiabloTSchedule {

    /**
     * Null until the first getScheduler call creates it.
     */
    private static NavBeforeHook scheduler ;

    /**
     * Synchronized so that concurrent first calls create only one NavBeforeHook. Every later call
     * returns that same instance.
     */
    public static synchronized NavBeforeHook getScheduler() {
        if (scheduler == null) {
            scheduler = new NavBeforeHook() ;
        }
        return scheduler ;
    }

    /**
     * The anonymous provider captures isMultiProcess and returns it from supportMultiProcess. Its
     * string getters read DiablobaseApp options each time they are called, not once here.
     */
    public static void initTSchedule(Context context, boolean isMultiProcess)
    {
        TScheduleInitialize.k(context, new TSDataProvider() {
            @Override
            public String getMainProcessKey() {
                return DiablobaseApp.getInstance().getOptions().getApplicationPackageName();
            }

            @Override
            public boolean supportMultiProcess() {
                return isMultiProcess;
            }

            @Override
            public String getOrangeNamespace() {
                return "TSchedule";
            }

            @Override
            public ExprParserDataProvider getParserDataProvider() {
                return new ExprParserDataProvider() {
                    @Override
                    public EditionInfo getEdition() {
                        // Each call returns a fresh default EditionInfo, while location and login
                        // info are returned as null.
                        return new EditionInfo();
                    }

                    @Override
                    public LocationInfo getLocation() {
                        return null;
                    }

                    @Override
                    public LoginInfo getLoginInfo() {
                        return null;
                    }
                };
            }

            @Override
            public String getTtid() {
                // The ttid value is the application name from the options.
                return DiablobaseApp.getInstance().getOptions().getAppName();
            }

            @Override
            public String getUtdid() {
                return DiablobaseApp.getInstance().getOptions().getUtdid() ;
            }

            @Override
            public String getDeviceId() {
                // Returns the utdid, so getUtdid and getDeviceId yield the same string.
                return DiablobaseApp.getInstance().getOptions().getUtdid() ;
            }
        });
        // These calls follow k in this order, and the trigger taken from e() is captured by the
        // callback below.
        TScheduleInitialize.m();
        final TSIdleTrigger idleTrigger = TScheduleInitialize.e();
        // Any Throwable thrown in this block is caught below and ignored, so initTSchedule still
        // returns normally, possibly without a resume listener registered.
        try {
            // Only listen to activity resumes when the idle trigger has entries
            List<String> list = idleTrigger.b();
            if (list != null && !list.isEmpty()) {
                // The false argument is passed to ApmManager.addActivityLifecycle unchanged. Only
                // onActivityResumed does any work; every other callback body is empty.
                ApmManager.addActivityLifecycle(new Apm.OnActivityLifecycleCallbacks() {

                    @Override
                    public void onActivityResumed(Activity activity) {
                        idleTrigger.e(activity);
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

                    }


                    @Override
                    public void onActivityPaused(Activity activity) {

                    }

                    @Override
                    public void onActivityStarted(Activity activity) {

                    }

                    @Override
                    public void onActivityStopped(Activity activity) {

                    }

                    @Override
                    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

                    }

                    @Override
                    public void onActivityDestroyed(Activity activity) {

                    }
                }, false);
            }
        } catch (Throwable throwable) {

        }
    }
}
