package wl;

/**
 * Told of every change of a pull: the state before, the state now (a PullState constant) and the
 * offset now, in pixels along the list, below 0 past the end.
 */
public interface PullListener {
    void onPullStateChanged(PullState lastState, int currentState, float offset);
}
