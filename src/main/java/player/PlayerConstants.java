/*
 * Integer ids for the selectable player implementations, a native library file name, and a
 * per-instance player type that defaults to the system player.
 */
package player;

public class PlayerConstants {
    public static final int SYSTEM_PLAYER = 0;
    public static final int VITAMIO_PLAYER = 1;
    public static final int APOLLO_PLAYER = 2;
    public static final int TAOBAO_PLAYER = 3;
    public static final int ALIYUN_PLAYER = 4;

    public static final String LIB3_PLAYSO_NAME = "libu3player.so";
    public int playerType=SYSTEM_PLAYER;
}
