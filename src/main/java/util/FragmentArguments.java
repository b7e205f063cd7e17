package util;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/**
 * Fragment argument bundles.
 */
public class FragmentArguments {

    /**
     * The fragment's arguments, set to a new empty bundle when it has none.
     */
    public static Bundle getOrCreateArguments(Fragment fragment) {
        Bundle arguments = fragment.getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            fragment.setArguments(arguments);
        }
        return arguments;
    }
}
