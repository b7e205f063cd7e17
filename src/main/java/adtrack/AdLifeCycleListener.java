package adtrack;

/**
 * Told when an ad popup is shown and when it is closed.
 */
public interface AdLifeCycleListener {

    void onAdShow();

    void onAdClose();
}
