package com.r2.diablo.base.crashlytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * The crash report component: the custom keys that a crash report carries. No crash reporter is
 * part of this build, so the keys stay in this process.
 */
public class DiablobaseCrashlytics {

    private final Map<String, String> customKeys = new HashMap<>();

    DiablobaseCrashlytics(Context context) {
    }

    @NonNull
    public static DiablobaseCrashlytics getInstance() {
        DiablobaseCrashlytics crashlytics = DiablobaseApp.getInstance().get(DiablobaseCrashlytics.class);
        Objects.requireNonNull(crashlytics, "DiablobaseCrashlytics component is not present.");
        return crashlytics;
    }

    public synchronized void setCustomKey(String key, String value) {
        customKeys.put(key, value);
    }

    public void setCustomKey(String key, boolean value) {
        setCustomKey(key, Boolean.toString(value));
    }

    public void setCustomKey(String key, double value) {
        setCustomKey(key, Double.toString(value));
    }

    public void setCustomKey(String key, float value) {
        setCustomKey(key, Float.toString(value));
    }

    public void setCustomKey(String key, int value) {
        setCustomKey(key, Integer.toString(value));
    }

    public void setCustomKey(String key, long value) {
        setCustomKey(key, Long.toString(value));
    }

    public synchronized Map<String, String> getCustomKeys() {
        return new HashMap<>(customKeys);
    }
}
