/*
 * Rewrites image URLs on recognised hosts into a form carrying quality, width and a source path,
 * and returns every other URL unchanged. parseUrl splits a URL into scheme, host, type and product
 * fields that resolveProductCode and buildLegacyPath then read, so parseUrl or the String
 * constructor must run before buildUrl. The add methods collect semicolon segments in params,
 * which buildUrl appends at the end and which survive later parseUrl calls until clearParams runs.
 * The static ossEnabled flag is shared by all instances and decides whether "/o/" URLs are
 * rewritten.
 */
package app.imageloader;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ImageUrlBuilder {

    /**
     * Inclusive lower and upper bounds for the quality buildUrl accepts; values outside them are
     * sent as an empty quality, not clamped.
     */
    public static final int MIN_QUALTIY = 10;

    public static final int MAX_QUALITY = 75;

    private static final String PORTAL_HOST = "pics.alpha.example";

    private static final String BBS_HOST = "downloads.beta.example";

    private static final String MALL_HOST = "assets.gamma.example";

    private static final String IMAGE_HOST_SUFFIX = ".pics.delta.example";

    private static final String[] KNOWN_HOSTS = new String[]{
            "pics.epsilon.example",
            "pics.zeta.example",
            "cdn.pics.zeta.example",
            "pics.delta.example",
            "pics.eta.example",
            "pics.theta.example",
            "pics.iota.example",
            "pics.kappa.example",
            "media.sound.lambda.example",
            "edge.pics.mu.example",
            "pics.mu.example",
            "pics.nu.example",
            "pics.lambda.example",
            "photos.lambda.example",
            "dev.lambda.example"
    };

    private static final Pattern URL_PATTERN = Pattern.compile("([^:]*)://([^/]*)/([^/]*)/([^/]*)/*");
    /**
     * These only match "/o/" URLs with ';' segments: OSS_SIZE_PATTERN captures in group 2 the
     * value of the last ';0,' segment followed by another ';', OSS_DOUBLE_PATTERN detects two such
     * segments, and the last two require a one-character directory after the product.
     */
    private static final Pattern OSS_SIZE_PATTERN = Pattern.compile("([^:]*)://[^/]*/o/[^/]*/[^/]*/.*;0,([^;]*);.*");
    private static final Pattern OSS_DOUBLE_PATTERN = Pattern.compile("([^:]*)://[^/]*/o/[^/]*/[^/]*/.*;0,[^;]*;0,[^;]*;.*");
    private static final Pattern OSS_SINGLE_PATTERN = Pattern.compile("([^:]*)://[^/]*/o/[^/]*/./.*;0,[^;]*;.*");
    private static final Pattern OSS_ANY_PATTERN = Pattern.compile("([^:]*)://[^/]*/o/[^/]*/./.*;.*");

    private String host = null;
    private String originalUrl = null;
    private String sourceUrl = null;

    private String scheme = null;
    private String type = null;
    private String product = null;

    /**
     * Segments added by the add methods; buildUrl appends them after its own path segment, and
     * parseUrl does not reset them.
     */
    private StringBuilder params = new StringBuilder();

    /**
     * Static, so setting it affects every builder; while false, an "/o/" URL has a one-letter type
     * and resolveProductCode returns null for it.
     */
    public static boolean ossEnabled = false;

    public ImageUrlBuilder() {
    }

    /**
     * 遗留路径处理
     */
    private String buildLegacyPath() {
        try {
            if (!isEmpty(host)) {
                String postParam;

                if (host.equals(PORTAL_HOST)) {
                    postParam = originalUrl.substring(originalUrl.indexOf(host) + host.length());

                    product = "portal";

                    return product + "/g" + postParam;
                } else if (host.equals(BBS_HOST)) {
                    // Skips twelve more characters past the host than the other two branches, so a
                    // shorter remainder makes substring throw and the method returns null.
                    postParam = originalUrl.substring(originalUrl.indexOf(host) + host.length() + 12);

                    product = "y9d";

                    return product + "/g" + postParam;
                } else if (host.equals(MALL_HOST)) {
                    postParam = originalUrl.substring(originalUrl.indexOf(host) + host.length());

                    product = "gcmall";

                    return product + "/g" + postParam;
                }
            }
        } catch (Exception e) {
        }
        // 非自有平台的路径返回 null
        return null;
    }

    public static boolean isEmpty(String str) {
        return (str == null) || (str.length() == 0);
    }

    /**
     * @return 是否是ignore列表的host
     */
    private boolean isKnownHost() {
        if (isEmpty(host)) {
            return false;
        }

        // The three legacy hosts and any name ending in IMAGE_HOST_SUFFIX are accepted before the
        // list is scanned; list matching is exact and case-sensitive.
        if (host.equals(PORTAL_HOST) || host.equals(BBS_HOST) || host.equals(MALL_HOST) || host.endsWith(IMAGE_HOST_SUFFIX)) {
            return true;
        }

        for (int i = 0; i < KNOWN_HOSTS.length; i++) {
            if (host.equals(KNOWN_HOSTS[i])) {
                return true;
            }
        }

        return false;
    }

    public ImageUrlBuilder(String url) {
        parseUrl(url);
    }

    /**
     * 清空url参数
     */
    public ImageUrlBuilder clearParams() {
        // Replaces the buffer instead of clearing it; parseUrl never does this, so call it when
        // reusing a builder for another image.
        params = new StringBuilder();

        return this;
    }

    /**
     * 获取原图产品目录
     */
    public String resolveProductCode() {
        // Returns the text buildUrl writes after ";0,", or null, which makes buildUrl return the
        // source URL unchanged. A type longer than one letter falls through to buildLegacyPath.
        String postParam = null;
        try {
            if (!isEmpty(type)) {
                // 老版本的url
                if (type.equals("s")) {
                    // Keeps everything after the first "/s/", extension and any ';' segments
                    // included.
                    postParam = originalUrl.substring(originalUrl.indexOf("/s/") + 3);

                    return postParam;

                    // /n/ 为新版图片服务器,有复杂的结构
                } else if (type.equals("n")) {
                    postParam = originalUrl.substring(originalUrl.indexOf("/n/") + 3);

                    // Cuts at the first ';' and then at the first '.', but only when found past
                    // index 1. Example: p/abc.jpg;x becomes p/abc.
                    int index = postParam.indexOf(";");
                    if (index > 1) {
                        postParam = postParam.substring(0, index);
                    }

                    index = postParam.indexOf(".");
                    if (index > 1) {
                        postParam = postParam.substring(0, index);
                    }

                    return postParam;

                    // /o/ 为阿里云OSS对象存储服务器
                } else if (ossEnabled && type.equals("o")) {
                    // With a one-character directory and a ';', the text between "/o/" and the
                    // first ';' is used, unless a ';0,...;' segment is present, in which case null
                    // is returned.
                    Matcher matcher = OSS_ANY_PATTERN.matcher(originalUrl);
                    if (matcher.find()) {
                        if (!OSS_SINGLE_PATTERN.matcher(originalUrl).find()) {
                            int baseIndex = originalUrl.indexOf("/o/") + 3;
                            int index = originalUrl.indexOf(";");
                            postParam = originalUrl.substring(baseIndex, index);
                        }
                        return postParam;
                    } else {
                        // Otherwise an existing ';0,...;' value is reused as the source path,
                        // unless two such segments exist, which yields null.
                        matcher = OSS_SIZE_PATTERN.matcher(originalUrl);
                        if (matcher.find()) {
                            if (!OSS_DOUBLE_PATTERN.matcher(originalUrl).find()) {
                                postParam = matcher.group(2);
                            }
                            return postParam;
                        }
                    }

                } else if (type.length() == 1) {
                    // Any other one-letter type, including "o" while ossEnabled is false, is
                    // treated as not rewritable.
                    return null;
                }
            }
        } catch (Exception e) {
            // An exception returns whatever postParam held at that point.
            return postParam;
        }
        // 其余情况按遗留格式处理
        postParam = buildLegacyPath();

        return postParam;
    }

    /**
     * @param requestedQuality 范围在MIN_QUALTIY到MAX_QUALITY间
     */
    public String buildUrl(String width, String requestedQuality) {
        String postParam = null;
        String quality = "";
        // A non-number, or a value outside MIN_QUALTIY to MAX_QUALITY, leaves quality empty.
        // Example: "90" gives "", "50" gives "50".
        try {
            if (!isEmpty(requestedQuality)) {
                int qual = Integer.parseInt(requestedQuality);
                // 质量限制在MIN_QUALTIY-MAX_QUALITY之间
                if (qual < MIN_QUALTIY || qual > MAX_QUALITY) {
                    requestedQuality = "";
                }
                quality = requestedQuality;
            }
        } catch (Exception e) {
        }

        // Only recognised hosts are rewritten, and only when resolveProductCode finds a path.
        if (!isEmpty(host) && isKnownHost() == true) {

            // 获取原图产品目录
            postParam = resolveProductCode();

            // 如果不是自己平台的路径,那么直接返回原图 sourceUrl
            if (postParam == null) {
                return sourceUrl;
            }

            return new StringBuilder(scheme)
                    .append("://")
                    .append(host)
                    .append("/o/")
                    .append(product)
                    .append("/1k/")
                    .append(";,").append(quality)
                    .append(",").append(width)
                    .append(";0,").append(postParam)
                    .append(params.toString())
                    .toString();
        }

        // 非自有平台返回原路径
        return sourceUrl;
    }

    /**
     * 添加 paired 参数
     */
    public ImageUrlBuilder addPairedParam(String firstKey, String secondKey, String value) {
        // Appends ';4,firstKey,secondKey,,value'; like the other add methods, it does no escaping
        // and returns this for chaining.
        params
                .append(";4,")
                .append(firstKey)
                .append(',')
                .append(secondKey)
                .append(",,")
                .append(value);
        return this;
    }

    /**
     * 添加 tagged 参数
     */
    public ImageUrlBuilder addTaggedParam(String tag, String subTag, String value) {
        // Appends ';6,tag,subTag,value', with a single comma before the value.
        params
                .append(";6,")
                .append(tag)
                .append(',')
                .append(subTag)
                .append(',')
                .append(value);

        return this;
    }

    /**
     * 添加 Compress 参数
     */
    public ImageUrlBuilder addCompressParam(String value) {
        params.append(";3,").append(value);
        return this;
    }

    /**
     * 添加 Path 参数
     */
    public ImageUrlBuilder addPathParam(String value) {
        // Adds a further ';0,' segment after the one buildUrl already writes.
        params.append(";0,").append(value);
        return this;
    }

    /**
     * 添加 flag 12 表示gif动画图片保持动画
     */
    public ImageUrlBuilder addFlag12() {
        params.append(";12");
        return this;
    }

    /**
     * 添加简单的一个分号+参数
     */
    public ImageUrlBuilder addSegment(String value) {
        params.append(";").append(value);
        return this;
    }

    /**
     * Resets every parsed field first, so a URL that does not match URL_PATTERN leaves host null
     * and buildUrl returns it unchanged; the scheme defaults to http.
     */
    public ImageUrlBuilder parseUrl(String url) {

        sourceUrl = null;
        host = null;
        originalUrl = null;
        type = null;
        product = null;
        scheme = "http";

        if (!isEmpty(url)) {
            sourceUrl = url;

            // 去掉？和之后的参数
            int index = url.indexOf('?');
            // Query and fragment are cut only when the marker is past index 0; sourceUrl keeps the
            // full input.
            if (index > 0) {
                url = url.substring(0, index);
            }

            // 去掉#号以及之后的内容
            index = url.indexOf('#');
            if (index > 0) {
                url = url.substring(0, index);
            }

            /*
             * 抽取有效的 url，规则为：<scheme>://<host>/<type>/<product>/<extra>
             */
            originalUrl = url;
            Matcher matcher = URL_PATTERN.matcher(originalUrl);
            // 解析原图
            if (matcher.find()) {
                scheme = matcher.group(1);
                host = matcher.group(2);
                type = matcher.group(3);
                product = matcher.group(4);

            }
        }

        return this;
    }
}
