package cn.brivovia.library.imageload.ext;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Builds the address of an image as the image server should deliver it: the original address
 * with an "imgopt" parameter naming the size to scale to, the quality, and for a GIF on a weak
 * network its first frame only. While optimizeEnabled is off, build returns the address as
 * given.
 */
public class UCOptimizeUrlFactory {
    public static final String PARAM = "imgopt";

    public static volatile boolean optimizeEnabled;

    private final String originUrl;
    private String baseUrl;
    private String size;
    private boolean staticGif;

    public UCOptimizeUrlFactory(String url) {
        this.originUrl = url;
        this.baseUrl = url;
    }

    /** Drops an optimisation the address already carries, so it is not applied twice. */
    public UCOptimizeUrlFactory prepare() {
        if (TextUtils.isEmpty(baseUrl) || !baseUrl.contains(PARAM + "=")) {
            return this;
        }
        Uri uri = Uri.parse(baseUrl);
        Uri.Builder builder = uri.buildUpon().clearQuery();
        for (String name : uri.getQueryParameterNames()) {
            if (!PARAM.equals(name)) {
                for (String value : uri.getQueryParameters(name)) {
                    builder.appendQueryParameter(name, value);
                }
            }
        }
        baseUrl = builder.build().toString();
        return this;
    }

    /** Only the first frame of a GIF (weak network). */
    public UCOptimizeUrlFactory applyGifStrategy() {
        staticGif = true;
        return this;
    }

    /** "WxH", "Wx" (width only) or "xH" (height only). */
    public UCOptimizeUrlFactory resize(String wh) {
        this.size = wh;
        return this;
    }

    /** The address to load; extra is added to the optimisation as is. */
    public String build(String extra, String quality) {
        if (!optimizeEnabled || TextUtils.isEmpty(baseUrl)) {
            return originUrl;
        }
        StringBuilder opt = new StringBuilder();
        if (!TextUtils.isEmpty(size)) {
            opt.append("resize:").append(size);
        }
        if (!TextUtils.isEmpty(quality)) {
            opt.append(opt.length() > 0 ? "," : "").append("quality:").append(quality);
        }
        if (staticGif) {
            opt.append(opt.length() > 0 ? "," : "").append("frame:first");
        }
        if (!TextUtils.isEmpty(extra)) {
            opt.append(opt.length() > 0 ? "," : "").append(extra);
        }
        if (opt.length() == 0) {
            return baseUrl;
        }
        return Uri.parse(baseUrl).buildUpon().appendQueryParameter(PARAM, opt.toString()).build().toString();
    }
}
