/*
 * Turns the raw angle readings of an OrientationEventListener into coarse orientations (top,
 * bottom, left, right) and reports each switch to a single OrientationListener. Only angles inside
 * bands around 0, 180, 90 and 270 degrees can change the state. A switch is allowed only from a
 * vertical state to a horizontal one, the reverse, or out of unknown, so top never flips straight
 * to bottom. The raw angles and states are plain fields written by the sensor callback and read
 * through the getters. enable and disable just start and stop the underlying sensor listener.
 */
package orientation;

import android.content.Context;
import android.view.OrientationEventListener;

/**
 * Helper class for getting orientation information
 */

public class OrientationHelper {
    public static final String TAG = "OrientationHelper";

    /**
     * The codes lie far above the 0–359 degree range of raw readings.
     */
    public static interface OrientationListener {
        int UNKNOWN_ORIENTATION = 79999;
        int TOP_VERTICAL = 80000;
        int BOTTOM_VERTICAL = 80001;
        int LEFT_HORIZONTAL = 80002;
        int RIGHT_HORIZONTAL = 80003;
        /**
         * Called with the state just left first and the new state second.
         */
        void onOrientationChanged2(int previousOrientation, int orientation);
    }

    private int previousOrientation;
    private int reportedOrientation;
    private int currentOrientation;
    private int rawOrientation;

    private OrientationListener listener;

    /**
     * Constructor
     */
    public OrientationHelper(Context context) {
        reportedOrientation = currentOrientation = OrientationListener.UNKNOWN_ORIENTATION;
        previousOrientation = -1;
        rawOrientation = -1;
        orientationListener = new OrientationEventListener(context) {

            @Override
            public void onOrientationChanged(int orientation) {
                // OrientationEventListener reports -1 (ORIENTATION_UNKNOWN) when the device lies
                // flat; such readings are dropped, so the stored angles and states keep their last
                // values.
                if(orientation < 0) {
                    return;
                }

                // previousOrientation takes the prior raw angle, so both angle fields hold
                // degrees, or -1 before the first readings.
                previousOrientation = rawOrientation;
                rawOrientation = orientation;

                int d = currentOrientation;

                // Example: a reading of 350 while LEFT_HORIZONTAL falls in the top band and
                // switches to TOP_VERTICAL. A reading of 45 lies in no band and keeps the current
                // state.
                if(orientation >= 0 && orientation < 20 || orientation > 340 && orientation <= 359) {
                    if (d == OrientationListener.LEFT_HORIZONTAL || d == OrientationListener.RIGHT_HORIZONTAL || d == OrientationListener.UNKNOWN_ORIENTATION) {
                        currentOrientation = OrientationListener.TOP_VERTICAL;
                    }
                }else if(orientation >= 160 && orientation <= 200) {
                    if(d == OrientationListener.LEFT_HORIZONTAL || d == OrientationListener.RIGHT_HORIZONTAL || d == OrientationListener.UNKNOWN_ORIENTATION) {
                        currentOrientation = OrientationListener.BOTTOM_VERTICAL;
                    }
                }else if(orientation >= 70 && orientation <= 110) {
                    if(d == OrientationListener.TOP_VERTICAL || d == OrientationListener.BOTTOM_VERTICAL || d == OrientationListener.UNKNOWN_ORIENTATION ) {
                        currentOrientation = OrientationListener.LEFT_HORIZONTAL;
                    }
                }else if(orientation >= 250 && orientation <= 290 &&
                        (d == OrientationListener.TOP_VERTICAL || d == OrientationListener.BOTTOM_VERTICAL || d == OrientationListener.UNKNOWN_ORIENTATION)) {
                    // The right band folds the state check into the branch condition, with the
                    // same effect as the nested checks above.
                    currentOrientation = OrientationListener.RIGHT_HORIZONTAL;
                }

                // Notifies only on a real switch: reportedOrientation is set to d, the state just
                // left, and the listener gets (old, new).
                if(d != currentOrientation) {
                    reportedOrientation = d;
                    if(listener != null) listener.onOrientationChanged2(reportedOrientation, currentOrientation);
                }
            }
        };
    }
    /**
     * Returns all four fields to the values the constructor sets.
     */
    private void reset() {
        previousOrientation = -1;
        rawOrientation = -1;
        reportedOrientation = OrientationListener.UNKNOWN_ORIENTATION;
        currentOrientation = OrientationListener.UNKNOWN_ORIENTATION;
    }

    /**
     * Disable OrientationListener
     */
    public void disable() {
        // Stops sensor delivery; the fields keep their last values.
        orientationListener.disable();
    }

    /**
     * Enable OrientationListener
     */
    public void enable() {
        orientationListener.enable();
    }

    /**
     * Getter for the internal previousOrientation
     */
    public int getPreviousOrientation() {
        return previousOrientation;
    }

    /**
     * Getter for the internal current reported orientation
     */
    public int getReportedOrientation() {
        return reportedOrientation;
    }

    /**
     * Getter for the internal current orientation
     */
    public int getCurrentOrientation() {
        return currentOrientation;
    }

    /**
     * Getter for the internal rawOrientation
     */
    public int getRawOrientation() {
        return rawOrientation;
    }

    /**
     * Setter for the OrientationListener
     */
    public void setListener(OrientationListener listener) {
        this.listener = listener;
    }
    /**
     * Assigned in the constructor, so enable and disable always find it set.
     */
    private OrientationEventListener orientationListener;
}
