// Stand-in for the PHA (progressive hybrid app) container SDK: the fragment a PHA app is shown in.
package com.taobao.pha.core.controller;

import android.net.Uri;

import androidx.fragment.app.Fragment;

public interface IFragmentHost {
    /** puts the app's own fragment into the host; false when the host can't take it now */
    boolean attachToHost(Fragment fragment);

    boolean downgrade(Uri uri, DowngradeType downgradeType, Boolean urlIsPHATemplate);

    boolean isFragment();

    boolean isImmersiveStatus();

    boolean isNavigationBarHidden();

    boolean isTrustedUrl(String url);

    int getNavigationBarHeight();

    int getNotchHeight();

    int getStatusBarHeight();

    long getNavStartTime();
}
