/*
 * Integer constants for player exception reporting: three log levels and one controller error
 * identifier.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

public class PlayerErrorCodes {

    //log level
    public static final int EXC_LEVEL_INFO = 0x1001;
    public static final int EXC_LEVEL_WARN = 0x1002;
    public static final int EXC_LEVEL_ERROR = 0x1003;

    //id+位置号2位

    //controller
    public static final int EXC_ID_CONTROLLER_LAYOUT_INFLATE = 0x1101;
}
