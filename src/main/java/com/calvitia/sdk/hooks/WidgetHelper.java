package com.calvitia.sdk.hooks;

import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.util.Xml;

import com.calvitia.sdk.logger.AppLogger;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads a guest widget provider's description (its appwidget-provider meta-data xml) with the
 * guest's resources.
 */
public final class WidgetHelper {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private static final String PROVIDER_TAG = "appwidget-provider";

    private WidgetHelper() {
    }

    /**
     * The provider's info from the xml under metaName, or null when the provider has none or it
     * cannot be read. context holds the guest's resources.
     */
    public static AppWidgetProviderInfo getAppWidgetProviderInfo(Context context, ActivityInfo activityInfo, String metaName) {
        if (context == null || activityInfo == null || activityInfo.metaData == null) {
            return null;
        }
        int xmlId = activityInfo.metaData.getInt(metaName);
        if (xmlId == 0) {
            return null;
        }
        try (XmlResourceParser parser = context.getResources().getXml(xmlId)) {
            int type;
            while ((type = parser.next()) != XmlPullParser.END_DOCUMENT && type != XmlPullParser.START_TAG) {
                // skip to the first tag
            }
            if (type != XmlPullParser.START_TAG || !PROVIDER_TAG.equals(parser.getName())) {
                return null;
            }
            AttributeSet attrs = Xml.asAttributeSet(parser);
            AppWidgetProviderInfo info = new AppWidgetProviderInfo();
            info.provider = new ComponentName(activityInfo.packageName, activityInfo.name);
            info.previewImage = attrs.getAttributeResourceValue(ANDROID_NS, "previewImage", 0);
            info.initialLayout = attrs.getAttributeResourceValue(ANDROID_NS, "initialLayout", 0);
            info.updatePeriodMillis = attrs.getAttributeIntValue(ANDROID_NS, "updatePeriodMillis", 0);
            return info;
        } catch (Exception e) {
            AppLogger.w(e);
            return null;
        }
    }
}
