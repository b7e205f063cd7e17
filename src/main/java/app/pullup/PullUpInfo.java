/*
 * Carries what was learned from one launch. The origin, source package, trace id, target url and
 * source tag are fixed at construction. The intent extras, game id and target page type are set
 * afterwards and may stay null; PullUpIntentParser fills them in that order.
 */
package app.pullup;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 拉起参数
 */
public class PullUpInfo {

    // 拉起 URI 前缀
    public static final String SCHEME = "portalapp";
    public static final String HOST = "web.portal.example";
    public static final String PATH = "share";
    /**
     * Joins scheme, "://", host, "/", path and a trailing "?", so query parameters can be appended
     * directly.
     */
    public static final String URI_PREFIX = SCHEME + "://"
            + HOST + "/"
            + PATH + "?";

    private final String pullUpFrom;
    private final String pullUpFromPkg;
    private final String pullUpSource;
    private final String pullUpTraceId;
    private final String url;
    @Nullable
    private Bundle intentExtras;
    @Nullable
    private String gameId;
    @Nullable
    private String targetPageType;

    /**
     * Argument order differs from field order: the trace id comes third and the source last.
     * Swapped strings still compile but land in the wrong fields.
     */
    public PullUpInfo(String pullUpFrom, String pullUpFromPkg, String pullUpTraceId, String url, String pullUpSource) {
        this.pullUpFrom = pullUpFrom;
        this.pullUpFromPkg = pullUpFromPkg;
        this.pullUpTraceId = pullUpTraceId;
        this.url = url;
        this.pullUpSource = pullUpSource;
    }

    public String getGameId() {
        return this.gameId;
    }

    public Bundle getIntentExtras() {
        return this.intentExtras;
    }

    public String getTargetPageType() {
        return this.targetPageType;
    }

    public String getPullUpFrom() {
        return this.pullUpFrom;
    }

    public String getPullUpFromPkg() {
        return this.pullUpFromPkg;
    }

    public String getPullUpSource() {
        return this.pullUpSource;
    }

    public String getPullUpTraceId() {
        return this.pullUpTraceId;
    }

    public String getUrl() {
        return this.url;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    /**
     * The given Bundle reference itself is stored, so later changes made through that reference
     * show up here.
     */
    public void setIntentExtras(Bundle intentExtras) {
        this.intentExtras = intentExtras;
    }

    public void setTargetPageType(String targetPageType) {
        this.targetPageType = targetPageType;
    }

    /**
     * Lists all eight fields, with the extras Bundle printed through its own toString.
     */
    public String toString() {
        return "PullUpInfo{pullUpFrom='" + this.pullUpFrom + '\'' + ", pullUpFromPkg='" + this.pullUpFromPkg + '\'' + ", pullUpTraceId='" + this.pullUpTraceId + '\'' + ", url='" + this.url + '\'' + ", pullUpSource='" + this.pullUpSource + '\'' + ", intentExtras=" + this.intentExtras + ", gameId='" + this.gameId + '\'' + ", targetPageType='" + this.targetPageType + '\'' + '}';
    }
}
