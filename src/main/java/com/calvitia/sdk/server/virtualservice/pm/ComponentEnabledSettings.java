package com.calvitia.sdk.server.virtualservice.pm;

import android.content.ComponentName;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import com.calvitia.sdk.context.HostContext;

/**
 * The enabled state that setComponentEnabledSetting gave the components of one virtual user,
 * kept in the host's shared preferences. Components never set read as
 * COMPONENT_ENABLED_STATE_DEFAULT.
 */
public final class ComponentEnabledSettings {
    private static final SparseArray<ComponentEnabledSettings> sUsers = new SparseArray<>();
    private final SharedPreferences preferences;

    private ComponentEnabledSettings(int userId) {
        preferences = HostContext.getContext().getSharedPreferences("lite_component_state_" + userId, 0);
    }

    public static ComponentEnabledSettings forUser(int userId) {
        synchronized (sUsers) {
            ComponentEnabledSettings settings = sUsers.get(userId);
            if (settings == null) {
                settings = new ComponentEnabledSettings(userId);
                sUsers.put(userId, settings);
            }
            return settings;
        }
    }

    public int getComponentEnabledSetting(ComponentName component) {
        return preferences.getInt(component.flattenToString(), PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
    }

    /**
     * Setting the default state removes the stored one.
     */
    public void setComponentEnabledSetting(ComponentName component, int newState) {
        SharedPreferences.Editor editor = preferences.edit();
        if (newState == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT) {
            editor.remove(component.flattenToString());
        } else {
            editor.putInt(component.flattenToString(), newState);
        }
        editor.apply();
    }
}
