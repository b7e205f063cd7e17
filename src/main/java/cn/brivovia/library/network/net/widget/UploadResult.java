package cn.brivovia.library.network.net.widget;

/**
 * Outcome of an upload: the request result and the addresses of the file and its thumbnail.
 */
public class UploadResult {
    public RequestResult requestResult;
    public String url;
    public String thumbnailsUrl;
}
