/*
 * Requests runtime permissions on API 23 and later through a headless AuthFragment attached to the
 * calling activity under a fixed tag. getFragmentInstance reuses that fragment if it is present,
 * attaches it synchronously if needed and hands it the listener. request then asks the fragment to
 * prompt for the permissions. A context that is not an Activity gets code 0 with a null map
 * instead.
 */
package com.alibaba.wireless.aliprivacy.request;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Build;

import com.alibaba.wireless.aliprivacy.PermissionRequestListener;

import vu.AuthFragment;
import vu.BaseRequest;

public class MRequest extends BaseRequest {

    public static final String TAG = "AliPrivacyRequestAuthFragment";

    /**
     * The listener is set on every call, so a reused fragment reports to the latest caller.
     */
    private AuthFragment getFragmentInstance(final FragmentManager fragmentManager,
                                             PermissionRequestListener requestListener) {
        AuthFragment fragment = (AuthFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new AuthFragment();
        }
        if (!fragment.isAdded()) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction()
                    .add(fragment, TAG);
            // Attachment must finish before requestPermissions is called. From API 24 commitNow
            // does this; below it, commit followed by executePendingTransactions does the same.
            if (Build.VERSION.SDK_INT >= 24) {
                fragmentTransaction.commitNow();
            } else {
                fragmentTransaction.commit();
                fragmentManager.executePendingTransactions();
            }
        }
        fragment.setListener(requestListener);
        return fragment;
    }

    @Override
    @TargetApi(23)
    public void request(Context context, String[] deniedPermissions, PermissionRequestListener listener) {
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            final FragmentManager fragmentManager = activity.getFragmentManager();
            AuthFragment fragment = getFragmentInstance(fragmentManager, listener);
            // The request code is always 0, whatever the caller.
            fragment.requestPermissions(deniedPermissions, 0);
        } else if (listener != null) {
            listener.onResult(0, null);
        }
    }
}
