package com.calvitia.sdk.proxy;

public class CharPermutation {

    public static int counter;
    public static int index;
    public static final Object LOCK;

    static {
        index = 0;
        counter = 0;
        LOCK = new Object();
    }

    // Moves up to four chars whose mask bit equals the given bit to the front; the rest follow from index 4.
    public static char[] permute(long mask, char[] chars, int bit) {
        int length = chars.length;
        char[] result = new char[length];
        int tail = 4;
        int head = 0;
        for (int i = 0; i < chars.length; i++) {
            if ((mask >>> i & 1L) == bit && head < 4 || tail >= length) {
                result[head] = chars[i];
                head++;
            } else {
                result[tail] = chars[i];
                tail++;
            }
        }
        return result;
    }

}
