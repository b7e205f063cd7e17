/*
 * Turns a DiabloUserTrack.EventBuilder into a UT analytics hit and hands it to the default tracker
 * of UTAnalytics. Each send method builds the parameter map once, reads "page_name" and
 * "action_id" from it, and picks a hit builder that fixes the event id. It then copies the whole
 * map in as properties and sends; any exception from the send is printed and logged through SdkLog
 * rather than thrown. The nested builders only preset the _field_* properties for their kind of
 * hit. The static enabled flag gates every send method, while the page appear and disappear calls
 * ignore it.
 */
package com.r2.diablo.sdk.diablousertrack;

import com.alibaba.analytics.AnalyticsMgr;
import com.alibaba.analytics.core.model.LogField;
import com.ut.mini.UTAnalytics;
import com.ut.mini.UTHitBuilders;
import com.ut.mini.internal.UTOriginalCustomHitBuilder;

import java.util.Map;

import app.usertrack.SdkLog;
import util.MapProcessor;
import util.StringUtils;

public class UTRecordApi {
    public static final String TAG = "UTRecordApi";
    /**
     * Public and mutable, so any caller can switch off every send method at run time; isEnabled
     * reads it on each call, so a change takes effect from the next send.
     */
    public static boolean enabled = true;
    private static final boolean verbose = false;

    private static boolean isEnabled() {
        return enabled;
    }

    /**
     * Builds a page hit whose arg1 is the page name. The map build, the String casts and the
     * builder constructor all run before the try, so only a failure inside send is caught and
     * logged; a non-String "page_name" value throws ClassCastException to the caller.
     */
    public static void sendPageHit(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            UTRecordApi.PageHitBuilder hitBuilder = new UTRecordApi.PageHitBuilder(pageName);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * Uses ControlHitBuilder, whose constructor may throw IllegalArgumentException for an empty
     * page or action id; since it runs outside the try, that exception reaches the caller instead
     * of being logged.
     */
    public static void sendControlHit(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTRecordApi.ControlHitBuilder hitBuilder = new UTRecordApi.ControlHitBuilder(pageName, actionId);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + " actionId: " + actionId + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * Unlike the other senders this uses the library's custom hit builder, with the action id as
     * the event name and the page set separately, instead of a builder with preset _field_*
     * values.
     */
    public static void sendCustomEvent(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTHitBuilders.UTCustomHitBuilder hitBuilder = new UTHitBuilders.UTCustomHitBuilder(actionId);
            hitBuilder.setEventPage(pageName);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * Same flow as sendClickHit but through ExposureHitBuilder; unlike ControlHitBuilder, neither
     * of these builders checks for empty names.
     */
    public static void sendExposureHit(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTRecordApi.ExposureHitBuilder hitBuilder = new UTRecordApi.ExposureHitBuilder(pageName, actionId);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + ". paramMap:" + params.toString());
            }
        }
    }

    public static void sendClickHit(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTRecordApi.ClickHitBuilder hitBuilder = new UTRecordApi.ClickHitBuilder(pageName, actionId);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * The caller supplies the event id, so this is the one sender whose event id is not fixed by
     * its builder; eventId is stored as given, with no empty check.
     */
    public static void sendEventHit(String eventId, DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTRecordApi.EventHitBuilder hitBuilder = new UTRecordApi.EventHitBuilder(eventId, pageName, actionId);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * Passes the full map both to the UTOriginalCustomHitBuilder constructor and again through
     * setProperties, with empty strings for the two middle arguments and a fixed numeric event id.
     */
    public static void sendOriginalCustomHit(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(
                    pageName, 2201,
                    actionId, "", "", params);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + " actionId: " + actionId + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * Not gated by enabled; forwards the page object to the tracker and logs the object's toString
     * if the tracker throws.
     */
    public static void pageDisappear(Object page) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageDisAppear(page);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError(TAG, "ut record page fail. pageid : " + page);
        }
    }

    /**
     * Like pageDisappear this ignores the enabled flag; the page object and its display name go to
     * the tracker unchanged.
     */
    public static void pageAppear3(Object page, String pageName) {
        try {
            UTAnalytics.getInstance().getDefaultTracker().pageAppear(page, pageName);
        } catch (Exception e) {
            e.printStackTrace();
            SdkLog.logError(TAG, "ut record page fail. pageid : " + page + " name: " + pageName);
        }
    }

    /**
     * Same construction as sendOriginalCustomHit, differing only in the fixed event id given to
     * UTOriginalCustomHitBuilder.
     */
    public static void sendOriginalExposureHit(DiabloUserTrack.EventBuilder eventBuilder) {
        if (UTRecordApi.isEnabled() && eventBuilder != null) {
            Map params = eventBuilder.build();
            String pageName = (String) params.get("page_name");
            String actionId = (String) params.get("action_id");
            UTHitBuilders.UTHitBuilder hitBuilder = new UTOriginalCustomHitBuilder(
                    pageName, 2904,
                    actionId, "", "", params);
            hitBuilder.setProperties(params);
            try {
                UTAnalytics.getInstance().getDefaultTracker().send(hitBuilder.build());
            } catch (Exception e) {
                e.printStackTrace();
                SdkLog.logError(TAG, "ut record fail. pageid : " + pageName + " actionId: " + actionId + ". paramMap:" + params.toString());
            }
        }
    }

    /**
     * Preset for control hits: page, a fixed event id and the control name as arg1. Both names are
     * checked before any property is set, control name first, so an empty control name is the one
     * reported when both are empty.
     */
    public static class ControlHitBuilder extends UTHitBuilders.UTHitBuilder {

        public ControlHitBuilder(String pageName, String controlName) {

            if (StringUtils.isEmpty(controlName)) {

                // When AnalyticsMgr.s is true the constructor throws; otherwise it logs and
                // returns early, leaving the builder with none of the preset properties, and
                // sendControlHit still adds its own properties and sends it.
                if (AnalyticsMgr.s) {

                    throw new IllegalArgumentException("Control name can not be empty.");

                } else {
                    SdkLog.logError(UTRecordApi.TAG, "Control name can not be empty.");
                    return;
                }
            }
            if (StringUtils.isEmpty(pageName)) {

                if (AnalyticsMgr.s) {

                    throw new IllegalArgumentException("Page name can not be empty.");

                } else {
                    SdkLog.logError(UTRecordApi.TAG, "Page name can not be empty.");
                    return;
                }
            }

            // _field_page
            super.setProperty("_field_page", pageName);

            // _field_event_id
            super.setProperty("_field_event_id", "2101");

            // _field_arg1
            super.setProperty("_field_arg1", controlName);
        }
    }

    /**
     * Sets event id, page and arg1 straight from the arguments with no empty checks, so the caller
     * decides the event id.
     */
    public static class EventHitBuilder extends UTHitBuilders.UTHitBuilder {

        //构造
        public EventHitBuilder(String eventId, String pageName, String actionId) {

            // _field_event_id
            setProperty("_field_event_id", eventId);

            // _field_page
            setProperty("_field_page", pageName);

            // _field_arg1
            setProperty("_field_arg1", actionId);
        }

    }

    /**
     * Fixed event id with the page and the action id as arg1; empty or null arguments are passed
     * through unchecked.
     */
    public static class ClickHitBuilder extends UTHitBuilders.UTHitBuilder {

        public ClickHitBuilder(String pageName, String actionId) {

            // _field_event_id
            setProperty("_field_event_id", "65031");

            // _field_page
            setProperty("_field_page", pageName);

            // _field_arg1
            setProperty("_field_arg1", actionId);
        }
    }

    /**
     * Same shape as ClickHitBuilder with a different fixed event id.
     */
    public static class ExposureHitBuilder extends UTHitBuilders.UTHitBuilder {


        public ExposureHitBuilder(String pageName, String actionId) {

            // _field_event_id
            setProperty("_field_event_id", "2903");

            // _field_page
            setProperty("_field_page", pageName);

            // _field_arg1
            setProperty("_field_arg1", actionId);

        }
    }

    /**
     * Page hit preset: the page name goes to arg1 rather than _field_page, arg3 starts at "0" and
     * a priority of "4" is set. setPage and setStayTime can change _field_page and arg3
     * afterwards, and build moves the page and arg1 entries into a copied map.
     */
    public static class PageHitBuilder extends UTHitBuilders.UTHitBuilder {

        public PageHitBuilder(String pageName) {

            // An empty or null page name leaves arg1 unset, which makes build skip its copying
            // step.
            if (!StringUtils.isEmpty(pageName)) {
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

        /**
         * Empty or null pages are ignored, so an earlier page value stays; returns this for
         * chaining.
         */
        public UTRecordApi.PageHitBuilder setPage(String page) {
            if (!StringUtils.isEmpty(page))
                // _field_page
                super.setProperty("_field_page", page);
            return this;
        }

        /**
         * Negative times are clamped before being stored as a decimal string, so -5 gives "0" and
         * 1200 gives "1200".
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
            // Only acts when arg1 is present: PAGE and ARG1 are removed, the rest is copied with
            // MapProcessor.copyMap, and both values are put back into the copy, so the returned
            // map can be a different object from the one the superclass built. The page value is
            // put back even when it was null.
            Map map = super.build();
            if (map != null) {
                Object page = (String) map.get(LogField.PAGE.toString());
                Object arg1 = (String) map.get(LogField.ARG1.toString());
                if (arg1 != null) {
                    map.remove(LogField.ARG1.toString());
                    map.remove(LogField.PAGE.toString());
                    map = MapProcessor.copyMap(map);
                    map.put(LogField.ARG1.toString(), arg1);
                    map.put(LogField.PAGE.toString(), page);
                }
            }
            return map;
        }

    }
}
