package album;

import app.keys2.BundleUtils2;

/**
 * Argument keys of the local album picker as the avatar selector names them.
 */
public final class AlbumKeys {

    /** How many images may be picked; 1 is the single-select mode. */
    public static final String SELECTED_MODE = BundleUtils2.KEY_MAX_COUNT;
    public static final String SHOW_DEFAULT_CAMERA = BundleUtils2.KEY_SHOW_CAMERA;
    /** The picked image goes on to the crop page. */
    public static final String CROP_IMAGE_ENABLE = BundleUtils2.KEY_JUMP_CROP;

    private AlbumKeys() {
    }
}
