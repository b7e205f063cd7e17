package com.r2.diablo.base.perf;

import android.content.Context;

import androidx.annotation.NonNull;

import com.r2.diablo.base.DiablobaseApp;

import java.util.Objects;

/**
 * The performance component. It has no traces of its own yet; the ktx entry hands it out.
 */
public class DiablobasePerformance {

    DiablobasePerformance(Context context) {
    }

    @NonNull
    public static DiablobasePerformance getInstance() {
        DiablobasePerformance performance = DiablobaseApp.getInstance().get(DiablobasePerformance.class);
        Objects.requireNonNull(performance, "DiablobasePerformance component is not present.");
        return performance;
    }
}
