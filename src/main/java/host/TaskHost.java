package host;

import android.content.Context;

/**
 * What a permission task runs for: the context it works in and whether the permission it waits
 * for is granted.
 */
public interface TaskHost {

    Context getContext();

    boolean isPermissionGranted();
}
