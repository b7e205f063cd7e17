/*
 * String constants naming the forward and backward navigation directions.
 */
package app.nav;

public class NavDirection {

    /**
     * 方向向前
     */
    public static final String FRONT = "front";

    /**
     * 方向向后
     */
    public static final String BACK = "back";

}
