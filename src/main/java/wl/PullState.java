package wl;

/**
 * A state of a pull past the edge of a list, with the offset it had. IDLE: not pulled;
 * PULL_START: pulled past the start (offset above 0); PULL_END: pulled past the end (offset below
 * 0); RELEASE: let go, the list springs back.
 */
public final class PullState {

    public static final int IDLE = 0;
    public static final int PULL_START = 1;
    public static final int PULL_END = 2;
    public static final int RELEASE = 3;

    public final int state;
    public final float offset;

    public PullState(int state, float offset) {
        this.state = state;
        this.offset = offset;
    }
}
