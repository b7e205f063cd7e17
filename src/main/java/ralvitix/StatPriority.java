/*
 * Defines the two stat priorities; getPriorities returns them low first, then high.
 */
package ralvitix;

public class StatPriority {

    public static final int STAT_PRIORITY_HIGH = 0x2;
    public static final int STAT_PRIORITY_LOW = 0x1;

    public static int[] getPriorities() {
        return new int[]{STAT_PRIORITY_LOW, STAT_PRIORITY_HIGH};
    }

}
