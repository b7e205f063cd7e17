package wl;

/**
 * Lets a list be pulled past its edges and reports the pull to its listener.
 */
public interface PullController {
    void setListener(PullListener listener);
}
