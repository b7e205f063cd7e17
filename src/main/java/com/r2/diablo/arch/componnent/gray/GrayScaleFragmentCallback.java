/*
 * Each time a fragment resumes, grays its view when partial gray mode is on and the fragment's
 * simple class name is on the configured list; a fragment with no view is skipped.
 */
package com.r2.diablo.arch.componnent.gray;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.grayscale.GrayScaleViews;

public class GrayScaleFragmentCallback extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment f) {
        super.onFragmentResumed(fm, f);

        if (!MourningDayConfig.isPartialGray()) {
            return;
        }

        View contentView = f.getView();
        if (contentView == null) {
            return;
        }
        // The check matches the simple name only, so two classes with the same simple name in
        // different packages are grayed together.
        if (MourningDayConfig.isFragmentGrayed(f.getClass().getSimpleName())) {
            GrayScaleViews.applyGrayScale(contentView);
        }
    }
}
