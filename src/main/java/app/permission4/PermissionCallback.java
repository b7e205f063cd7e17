package app.permission4;

/**
 * Callback for permission requesting.
 */
public interface PermissionCallback {
    /**
     * The permission has been granted.
     */
    void onPermissionGranted();

    /**
     * The permission has been denied.
     */
    void onPermissionDenied();
}
