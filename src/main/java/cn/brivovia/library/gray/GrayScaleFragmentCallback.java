/*
 * On mourning days, turns a fragment's view gray each time the fragment resumes, when the fragment
 * is listed as a gray-scale page. Each resume checks the fragment's simple class name first and
 * then, for fragments that take part in tracking, their tracked page name.
 */
package cn.brivovia.library.gray;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.grayscale.GrayScaleViews;

import cn.brivovia.library.config.MourningDayConfig;

import com.r2.diablo.sdk.tracker.TrackObservable;

public class GrayScaleFragmentCallback extends FragmentManager.FragmentLifecycleCallbacks {

    @Override
    public void onFragmentResumed(FragmentManager fm, Fragment fragment) {
        super.onFragmentResumed(fm, fragment);

        if (!MourningDayConfig.isMourningDay()) {
            return;
        }

        View decorView = fragment.getView();
        if (decorView == null) {
            return;
        }

        // The simple class name is checked first; on a match the tracking name is not looked at.
        if (MourningDayConfig.isGrayScalePage(fragment.getClass().getSimpleName())) {
            GrayScaleViews.applyGrayScale(decorView);
            return;
        }

        if (fragment instanceof TrackObservable) {
            // The tracked page name gives a second way to list a page, for fragments whose class
            // name is not in the list.
            String albeDorName = ((TrackObservable) fragment).getTrackItem().pageName();

            if (albeDorName != null && MourningDayConfig.isGrayScalePage(albeDorName)) {
                GrayScaleViews.applyGrayScale(decorView);
            }
        }
    }
}
