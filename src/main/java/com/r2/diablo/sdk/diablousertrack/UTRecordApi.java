package com.r2.diablo.sdk.diablousertrack;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

import app.usertrack.SdkLog;
import util.MapProcessor;
import util.StringUtils2;

/**
 * Static bridge from DiabloUserTrack builders to the UT default tracker. Each send method reads
 * "page_name" and "action_id" from the built map and also passes the whole map on as hit
 * properties. Only the final send is inside the try. Building the map, the casts and the
 * hit-builder constructors run outside it, so their exceptions reach the caller.
 */
public class UTRecordApi {
    public static final String TAG = "UTRecordApi";
    /**
     * Global switch checked by every send method; when false those calls do nothing. pageDisappear
     * and pageAppear3 do not check it.
     */
    public static boolean enabled = true;
    private static final boolean verbose = false;

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * Page view hit. Only the page name is taken from the map; "action_id" is not read here.
     */
    public static void sendPageHit(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str = (String) paramMap.get("page_name");
            UTRecordApi.PageHitBuilder paramUTHitBuilder = new UTRecordApi.PageHitBuilder(str);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                // Tracker failures are logged and swallowed, so the caller never learns the hit
                // was lost.
                SdkLog.logError(TAG, "ut record fail. pageid : " + str + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static void sendControlHit(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            // An empty action_id makes this constructor throw when AnalyticsMgr.s is set, and that
            // exception is not caught below.
            UTRecordApi.ControlHitBuilder paramUTHitBuilder = new UTRecordApi.ControlHitBuilder(str1, str2);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + " actionId: " + str2 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static void sendCustomEvent(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            // The library custom hit takes action_id as its event label, and page_name becomes the
            // event page.
            UTHitBuilders.UTCustomHitBuilder paramUTHitBuilder = new UTHitBuilders.UTCustomHitBuilder(str2);
            paramUTHitBuilder.setEventPage(str1);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static void sendExposureHit(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            UTRecordApi.ExposureHitBuilder paramUTHitBuilder = new UTRecordApi.ExposureHitBuilder(str1, str2);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static void sendClickHit(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            UTRecordApi.ClickHitBuilder paramUTHitBuilder = new UTRecordApi.ClickHitBuilder(str1, str2);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static void sendEventHit(String paramString, DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            // The event id comes from the caller as given, with no check for null or empty.
            UTRecordApi.EventHitBuilder paramUTHitBuilder = new UTRecordApi.EventHitBuilder(paramString, str1, str2);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static void sendOriginalCustomHit(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            // Hit with the fixed event id 2201 and empty third and fourth arguments. The map goes
            // to the constructor and is set again as properties.
            UTHitBuilders.UTHitBuilder paramUTHitBuilder = new UTOriginalCustomHitBuilder(
                    str1, 2201,
                    str2, "", "", paramMap);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + " actionId: " + str2 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    /**
     * Forwards to the tracker whatever the enabled switch says; exceptions are logged and
     * swallowed.
     */
    public static void pageDisappear(Object paramObject) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(paramObject);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError(TAG, "ut record page fail. pageid : " + paramObject);
        }
    }

    /**
     * Forwards to the tracker whatever the enabled switch says; exceptions are logged and
     * swallowed.
     */
    public static void pageAppear3(Object paramObject, String paramString) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(paramObject, paramString);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError(TAG, "ut record page fail. pageid : " + paramObject + " name: " + paramString);
        }
    }

    public static void sendOriginalExposureHit(DiabloUserTrack.EventBuilder paramUTPageHitBuilder) {
        if (UTRecordApi.isEnabled() && paramUTPageHitBuilder != null) {
            Map paramMap = paramUTPageHitBuilder.build();
            String str1 = (String) paramMap.get("page_name");
            String str2 = (String) paramMap.get("action_id");
            // Same shape as sendOriginalCustomHit, differing only in the fixed event id 2904.
            UTHitBuilders.UTHitBuilder paramUTHitBuilder = new UTOriginalCustomHitBuilder(
                    str1, 2904,
                    str2, "", "", paramMap);
            paramUTHitBuilder.setProperties(paramMap);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(paramUTHitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + str1 + " actionId: " + str2 + ". paramMap:" + paramMap.toString());
            }
        }
    }

    public static class ControlHitBuilder extends UTHitBuilders.UTHitBuilder {

        /**
         * The control name is checked before the page name, so when both are empty only the
         * control message appears. When AnalyticsMgr.s is set an empty value throws. Otherwise the
         * error is logged and the constructor returns with no page, event id or arg1 set.
         */
        public ControlHitBuilder(String paramString1, String paramString2) {

            if (StringUtils2.isEmpty(paramString2)) {

                if (AnalyticsMgr.s) {

                    throw new IllegalArgumentException("Control name can not be empty.");

                } else {
                    SdkLog.logError(UTRecordApi.TAG, "Control name can not be empty.");
                    return;
                }
            }
            if (StringUtils2.isEmpty(paramString1)) {

                if (AnalyticsMgr.s) {

                    throw new IllegalArgumentException("Page name can not be empty.");

                } else {
                    SdkLog.logError(UTRecordApi.TAG, "Page name can not be empty.");
                    return;
                }
            }

            // _field_page
            super.setProperty("_field_page", paramString1);

            // _field_event_id
            super.setProperty("_field_event_id", "2101");

            // _field_arg1
            super.setProperty("_field_arg1", paramString2);
        }
    }

    /**
     * Unlike ControlHitBuilder, this builder and the click and exposure builders do no empty
     * checks; null or empty values go straight to setProperty.
     */
    public static class EventHitBuilder extends UTHitBuilders.UTHitBuilder {

        //构造
        public EventHitBuilder(String paramString1, String paramString2, String paramString3) {

            // _field_event_id
            setProperty("_field_event_id", paramString1);

            // _field_page
            setProperty("_field_page", paramString2);

            // _field_arg1
            setProperty("_field_arg1", paramString3);
        }

    }

    public static class ClickHitBuilder extends UTHitBuilders.UTHitBuilder {

        public ClickHitBuilder(String paramString1, String paramString2) {

            // _field_event_id
            setProperty("_field_event_id", "65031");

            // _field_page
            setProperty("_field_page", paramString1);

            // _field_arg1
            setProperty("_field_arg1", paramString2);
        }
    }

    public static class ExposureHitBuilder extends UTHitBuilders.UTHitBuilder {


        public ExposureHitBuilder(String paramString1, String paramString2) {

            // _field_event_id
            setProperty("_field_event_id", "2903");

            // _field_page
            setProperty("_field_page", paramString1);

            // _field_arg1
            setProperty("_field_arg1", paramString2);

        }
    }

    /**
     * Defaults are arg3 "0" and priority "4". arg1 is set only for a non-empty page name, so an
     * empty name leaves it out.
     */
    public static class PageHitBuilder extends UTHitBuilders.UTHitBuilder {

        public PageHitBuilder(String pageName) {

            if (!StringUtils2.isEmpty(pageName)) {
                // _field_arg1
                super.setProperty("_field_arg1", pageName);
            }

            // _field_event_id
            super.setProperty("_field_event_id", "1010");

            // _field_arg3
            super.setProperty("_field_arg3", "0");

            // _priority
            super.setProperty("_priority", "4");
        }

        public UTRecordApi.PageHitBuilder setPage(String paramString) {
            if (!StringUtils2.isEmpty(paramString))
                // _field_page
                super.setProperty("_field_page", paramString);
            return this;
        }

        /**
         * Negative stay times are clamped, so -5 becomes "0" and 1500 stays "1500".
         */
        public UTRecordApi.PageHitBuilder setStayTime(long stayTime) {
            if (stayTime < 0L)
                stayTime = 0L;

            // _field_arg3
            super.setProperty("_field_arg3", stayTime + "");
            return this;
        }

        @Override
        public Map<String, String> build() {
            Map localMap = super.build();
            if (localMap != null) {
                Object str1 = (String) localMap.get(LogField.PAGE.toString());
                Object str2 = (String) localMap.get(LogField.ARG1.toString());
                // When arg1 is present, page and arg1 are removed, the rest is copied into a new
                // map, and both are put back on the copy. Without arg1 the map from super.build()
                // is returned as is.
                if (str2 != null) {
                    localMap.remove(LogField.ARG1.toString());
                    localMap.remove(LogField.PAGE.toString());
                    localMap = MapProcessor.copyMap(localMap);
                    localMap.put(LogField.ARG1.toString(), str2);
                    localMap.put(LogField.PAGE.toString(), str1);
                }
            }
            return localMap;
        }

    }
}
