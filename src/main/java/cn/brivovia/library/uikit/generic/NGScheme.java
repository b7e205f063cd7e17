package cn.brivovia.library.uikit.generic;

/**
 * URI schemes of local images: wrap turns a path (or resource id) into a URI of the scheme, crop
 * takes it back out.
 */
public enum NGScheme {
    FILE("file://"),
    ASSETS("assets://"),
    DRAWABLE("drawable://"),
    HTTP("http://"),
    HTTPS("https://");

    private final String prefix;

    NGScheme(String prefix) {
        this.prefix = prefix;
    }

    public String wrap(String path) {
        return prefix + path;
    }

    public boolean belongsTo(String uri) {
        return uri != null && uri.startsWith(prefix);
    }

    /** The path of a URI of this scheme; the text itself when it is not one. */
    public String crop(String uri) {
        return belongsTo(uri) ? uri.substring(prefix.length()) : uri;
    }
}
