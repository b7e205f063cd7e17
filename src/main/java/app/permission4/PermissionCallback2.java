package app.permission4;

/**
 * The permission callback (granted or denied) under the name the album, crop, download and
 * settings pages use; PermissionHelper takes it as a PermissionCallback.
 */
public interface PermissionCallback2 extends PermissionCallback {
}
