package app.player.loader;

/**
 * The newest video player plug-in: its version name and where to download it.
 */
public class UpdateInfo {

    public String version;
    public String url;
}
