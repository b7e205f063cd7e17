package cn.brivovia.library.util;

/**
 * A short stable name for a text (its MD5 in hex), for file and cache names.
 */
public class HashUtils {

    public static String hash(String text) {
        return HashUtil.hash(text);
    }
}
