package com.calvitia.sdk.client.hook.service.am;

import android.content.res.Configuration;
import android.content.res.Resources;

import com.calvitia.sdk.logger.AppLogger;

/**
 * The size configurations of an app's resources: the screen-size buckets its resources are
 * provided for, which decide whether a size change must recreate an activity.
 */
public final class ResourceConfigurations {

    private ResourceConfigurations() {
    }

    /** Null when the resources cannot tell them. */
    public static Configuration[] fromResources(Resources resources) {
        try {
            return resources.getSizeConfigurations();
        } catch (Throwable e) {
            AppLogger.w(e);
            return null;
        }
    }
}
