package com.r2.diablo.sdk.pha.adapter.h5;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

import app.h5.legacy.H5PageState;

/**
 * The activity side of a legacy H5 page.
 */
public interface H5LegacyController {

    Activity getActivity();

    /** the state of the page shown */
    H5PageState getH5LegacyContext();

    void finish();

    void finish(boolean hasFinishAnim);

    void overridePendingTransition(int enterAnim, int exitAnim);

    /** true when the page opens and closes without animation */
    boolean disableTransition();

    Intent getIntent();

    FragmentManager getSupportFragmentManager();

    void supportInvalidateOptionsMenu();
}
