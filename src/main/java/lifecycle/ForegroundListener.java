package lifecycle;

/**
 * Told when the page it sits on comes to the front or leaves it (see ImageLoadFacade).
 */
public interface ForegroundListener {

    void onForeground();

    void onBackground();
}
