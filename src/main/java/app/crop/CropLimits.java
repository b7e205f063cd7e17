/*
 * Holds one shared constant, the largest size allowed for a cropped avatar.
 */
package app.crop;

public class CropLimits {
    // max resolution
    public static final int MAX_AVATAR_SIZE = 750;
}
