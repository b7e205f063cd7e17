package com.r2.diablo.sdk.tracker.listener.fragment;

import androidx.fragment.app.Fragment;

/**
 * Told when a fragment becomes visible to the user or stops being so.
 */
public interface OnFragmentVisibleListener {

    void onVisibleChanged(Fragment fragment, boolean visible);
}
