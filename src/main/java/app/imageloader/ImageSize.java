/*
 * Mutable width and height pair with public fields, both defaulting to zero.
 */
package app.imageloader;

public class ImageSize {
    public int width;
    public int height;
}
