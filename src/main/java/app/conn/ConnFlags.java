/*
 * Bit flags: the first is 1, the second is 2, and both combined give 3.
 */
package app.conn;

public final class ConnFlags {

    public static int FLAG_FIRST = 1 << 0;

    public static int FLAG_SECOND = 1 << 1;

    public static int FLAG_BOTH = FLAG_FIRST | FLAG_SECOND;

}
