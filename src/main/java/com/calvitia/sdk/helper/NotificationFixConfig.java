package com.calvitia.sdk.helper;

import java.util.Collections;
import java.util.Set;

/**
 * Packages whose notifications are posted without being fixed (remote views, icons, channels).
 * Nothing in this build configures such packages, so every package is fixed.
 */
public final class NotificationFixConfig {
    private static final NotificationFixConfig INSTANCE = new NotificationFixConfig();
    private final Set<String> fixDisabledPackages = Collections.emptySet();

    private NotificationFixConfig() {
    }

    public static NotificationFixConfig getInstance() {
        return INSTANCE;
    }

    public boolean isFixDisabled(String packageName) {
        return packageName != null && fixDisabledPackages.contains(packageName);
    }
}
