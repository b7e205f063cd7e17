package com.calvitia.sdk.context;

public class ModeFlags {

    /**
     * 0 has no bits set, so masking it with any flag gives zero.
     */
    public static final int NONE = 0;
    public static final int APPLICATION = 1;
    public static final int CONTEXT = 1 << 1;//2
    public static final int STORAGE = 1 << 2;//4
    public static final int CACHE = 1 << 3;//8
    public static final int DATA = 1 << 4; //16
    public static final int FILES = 1 << 5; //32
    public static final int SHARED = 1 << 6;//64

    /**
     * 255 covers bits 0 to 7, one bit beyond SHARED.
     */
    public static final int ALL = 255;
}
