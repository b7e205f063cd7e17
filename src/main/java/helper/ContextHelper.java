package helper;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Context lookups for passport pages.
 */
public final class ContextHelper {

    private ContextHelper() {
    }

    /**
     * The hosting activity, for windows (dialogs) that need an activity context rather than the
     * fragment's themed one; falls back to the fragment's context while it has no activity.
     */
    @NonNull
    public static Context requireHostContext(@NonNull Fragment fragment) {
        FragmentActivity activity = fragment.getActivity();
        return activity != null ? activity : fragment.requireContext();
    }
}
