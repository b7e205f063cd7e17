package rb;

/**
 * The owner of a video surface: told of the surface's life, and asked for the video's size and the
 * player type the surface serves.
 */
public interface VideoSurfaceListener {

    void onSurfaceCreated();

    void onSurfaceChanged();

    void onSurfaceDestroyed();

    int getPlayerType();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * Lets the owner measure the surface; false leaves it to the surface's own measuring.
     */
    default boolean handleMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        return false;
    }
}
