package strategy;

/**
 * How images are shrunk for one network kind ("normal", "weak"): the factor the requested size is
 * scaled by and the jpg quality (1-100). Read from the remote config as JSON, hence the public
 * fields and the no-arg constructor; the no-arg strategy leaves images as they are.
 */
public class ImageStrategy {

    public String name;
    public float zoomFactor = 1f;
    public String quality = "100";

    public ImageStrategy() {
    }

    public ImageStrategy(String name, float zoomFactor, String quality) {
        this.name = name;
        this.zoomFactor = zoomFactor;
        this.quality = quality;
    }
}
