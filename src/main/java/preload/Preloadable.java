package preload;

/**
 * Preloading feature class implements this interface
 */
public interface Preloadable {

    /**
     * Check if preload is needed.
     *
     * @return true if it need to be preloaded, otherwise false.
     */
    boolean needPreload();

    /**
     * The preload action
     */
    void preload();
}
