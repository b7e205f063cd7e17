package com.r2.diablo.base.monitor;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;

import java.util.Objects;

/**
 * The monitor component: starts the monitor points when the options' monitor status is 1.
 */
public class DiablobaseMonitor {

    private final DiablobaseApp app;

    DiablobaseMonitor(DiablobaseApp app) {
        this.app = app;
    }

    @NonNull
    public static DiablobaseMonitor getInstance() {
        DiablobaseMonitor monitor = DiablobaseApp.getInstance().get(DiablobaseMonitor.class);
        Objects.requireNonNull(monitor, "DiablobaseMonitor component is not present.");
        return monitor;
    }

    public void initialize() {
        if (app.getOptions().getMonitorStatus() == 1) {
            AppMonitorUtil.init();
        }
    }
}
