package com.r2.diablo.sdk.unified_account.export.entity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.r2.diablo.arch.component.navigation.Navigation;

import java.util.UUID;

/**
 * Connect info
 */
@Keep
public class ConnectInfo {

    public static final String CONNECT_TRACE_ID = "vTid";

    public static final String CONNECT_PASSPORT_ID = "vPid";

    public static final String CONNECT_IGNORE = "connectIgnore";

    /**
     * Connect uri key
     */
    public static final String CONNECT_URI = "connectUri";

    /**
     * Connect target key
     */
    public static final String CONNECT_TARGET = "url";

    /**
     * Target application code
     */
    public static final String TARGET_APP_CODE = "targetAppCode";

    /**
     * Target application biz id
     */
    public static final String TARGET_BIZ_ID = "targetBizId";

    /**
     * Connect scene key
     */
    public static final String CONNECT_SCENE = "connectScene";

    /**
     * Internal connect type value
     */
    public static final String INNER = "inner";

    /**
     * Outside connect type value
     */
    public static final String OUTER = "outer";

    /**
     * Connect type key
     */
    public static final String CONNECT_TYPE = "connectType";

    // Old passport connect special key

    private static final String OLD_CONNECT_USER_ID = "user_id";

    private static final String OLD_CONNECT_SESSION_ID = "sid";

    private static final String OLD_CONNECT_WINDOW_FEATURE = "window_feature";

    /**
     * Vcode constant value
     */
    public static final String V_CODE = "vCode";

    /**
     * V code
     */
    public String vCode ;

    /**
     * Connect target
     */
    public String url;

    /**
     * Target app code
     */
    public String targetAppCode;

    /**
     * Target biz id
     */
    public String targetBizId;

    /**
     * Connect scene
     */
    public String connectScene;

    /**
     * Connect type, value is {@link #INNER} or {@link #OUTER}
     */
    public String connectType = INNER;

    /**
     * Passport id
     */
    public String passportId ;

    /**
     * Connect trace id, a random UUID by default
     */
    public String traceId = UUID.randomUUID().toString();

    /**
     * Connect extra info data passport other special info
     */
    public Bundle extra = new Bundle();

    /**
     * connectType keeps its INNER default, and traceId is a fresh random UUID for each instance.
     */
    public ConnectInfo() {}

    /**
     * Include link configure and connect session info etc.
     *
     * @param url         link
     * @param connectType link type
     */
    public ConnectInfo(String url, String connectType) {
        // connectType is taken as given, so passing null clears the INNER default and appendTo
        // then omits the type.
        this.url = url;
        this.connectType = connectType;
    }

    public ConnectInfo(String vCode) { this.vCode = vCode; }

    /**
     * url and connectType stay null, and connectScene is whatever is passed. targetApp must be
     * non-null because its getters are called directly.
     */
    public ConnectInfo(TargetApp targetApp, String connectScene){
        this(null, null, targetApp.getAppCode(), targetApp.getBizId(), connectScene) ;
    }

    public ConnectInfo(String targetAppCode, String targetBizId, String connectScene){
        this(null, null, targetAppCode, targetBizId, connectScene) ;
    }

    /**
     * targetApp must be non-null. Its code and biz id fill the target fields, and connectScene is
     * the last argument.
     */
    public ConnectInfo(String url, String connectType, TargetApp targetApp, String connectScene){
        this(url, connectType, targetApp.getAppCode(), targetApp.getBizId(), connectScene) ;
    }

    /**
     * Include link configure and connect session info etc.
     *
     * @param url            link
     * @param connectType    link type
     * @param targetAppCode  target app code
     * @param targetBizId    target biz id
     * @param connectScene   connect scene
     */
    public ConnectInfo(String url, String connectType, String targetAppCode, String targetBizId, String connectScene) {
        this.url = url;
        this.connectType = connectType ;
        this.targetAppCode = targetAppCode ;
        this.targetBizId = targetBizId ;
        this.connectScene = connectScene ;
    }

    /**
     * The with* setters return this so calls can be chained. Each one overwrites any earlier
     * value.
     */
    public ConnectInfo withPassportId(String vPid){
        this.passportId = vPid ;
        return this;
    }

    public ConnectInfo withTraceId(String traceId){
        this.traceId = traceId ;
        return this ;
    }

    public ConnectInfo withVCode(String vCode){
        this.vCode = vCode ;
        return this ;
    }

    /**
     * Extra connect data assign other special request params
     *
     * @param extra data
     * @return this, easy group method invoke.
     */
    public ConnectInfo withExtra(Bundle extra) {
        // Merges into the existing bundle. Keys already present are overwritten, and a null
        // argument is ignored.
        if (extra != null) this.extra.putAll(extra);
        return this;
    }

    /**
     * Old connect type invoke
     *
     * @param userId   user id value
     * @param sid      user login token sid
     * @param features window feature
     * @return this, easy group method invoke
     * @deprecated use {@link ConnectInfo#withExtra(Bundle)}
     */
    @Deprecated
    public ConnectInfo withOld(String userId, String sid, int features) {
        // These are the same keys the deprecated getters read back.
        extra.putString(OLD_CONNECT_USER_ID, userId);
        extra.putString(OLD_CONNECT_SESSION_ID, sid);
        extra.putInt(OLD_CONNECT_WINDOW_FEATURE, features);
        return this;
    }

    /**
     * Append connect params to the builder
     * @param builder uri builder
     * @return builder
     */
    public Uri.Builder appendTo(Uri.Builder builder) {

        // Null or empty fields are skipped, so only set values become query parameters, and the
        // url is sent under the "url" key. Example: url "page" with connectType "inner" appends
        // url=page&connectType=inner.
        if (!TextUtils.isEmpty(url)) builder.appendQueryParameter(CONNECT_TARGET, url);
        if (!TextUtils.isEmpty(connectType)) builder.appendQueryParameter(CONNECT_TYPE, connectType);
        if (!TextUtils.isEmpty(targetAppCode)) builder.appendQueryParameter(TARGET_APP_CODE, targetAppCode);
        if (!TextUtils.isEmpty(targetBizId)) builder.appendQueryParameter(TARGET_BIZ_ID, targetBizId);
        if (!TextUtils.isEmpty(connectScene)) builder.appendQueryParameter(CONNECT_SCENE, connectScene);

        return builder ;
    }

    /**
     * Build navigation target uri
     *
     * @param uri browser scheme
     * @param url target url
     * @return target uri
     */
    public Uri buildBrowserUri(String uri, String url) {

        // Unlike appendTo, every parameter is appended without an emptiness check. The url
        // argument, not the field, is used as the target, and the type parameter is filled from
        // connectScene.
        return Uri.parse(uri).buildUpon()
                .appendQueryParameter(Navigation.KEY_PAGE_TYPE, "browser")
                .appendQueryParameter(CONNECT_TARGET, url)
                .appendQueryParameter(CONNECT_TYPE, connectScene)
                .appendQueryParameter(TARGET_APP_CODE, targetAppCode)
                .appendQueryParameter(TARGET_BIZ_ID, targetBizId)
                .appendQueryParameter(CONNECT_SCENE, connectScene)
                .build();

    }

    /**
     * Build navigate target uri
     * @return target uri builder
     */
    public Uri.Builder buildUpon() {

        // Starts from the url itself when present, keeping its existing query, and appends the
        // connect fields after it. The url is not repeated as a parameter. Example: url "page?x=1"
        // with connectType "outer" yields page?x=1&connectType=outer.
        Uri.Builder builder = new Uri.Builder();
        if (!TextUtils.isEmpty(url)){
            builder = Uri.parse(url).buildUpon() ;
        }

        // Without a url the builder has no scheme or path, only these parameters.
        if (!TextUtils.isEmpty(connectType)) builder.appendQueryParameter(CONNECT_TYPE, connectType);
        if (!TextUtils.isEmpty(targetAppCode)) builder.appendQueryParameter(TARGET_APP_CODE, targetAppCode);
        if (!TextUtils.isEmpty(targetBizId)) builder.appendQueryParameter(TARGET_BIZ_ID, targetBizId);
        if (!TextUtils.isEmpty(connectScene)) builder.appendQueryParameter(CONNECT_SCENE, connectScene);

        return builder;
    }

    /**
     * Connect extra information
     *
     * @return connect extra info
     */
    public Bundle getExtra() {
        return this.extra;
    }

    /**
     * @return sid
     * @deprecated use {@link #getExtra()}
     */
    @Deprecated
    public String getSid() {
        // Returns null when withOld was never called and no extra supplied this key.
        return this.extra.getString(OLD_CONNECT_SESSION_ID);
    }

    /**
     * @return user id
     * @deprecated use {@link #getExtra()}
     */
    @Deprecated
    public String getUserId() {
        return this.extra.getString(OLD_CONNECT_USER_ID);
    }

    /**
     * @return window feature
     * @deprecated use {@link #getExtra()}
     */
    @Deprecated
    public int getWindowFeature() {
        // Returns 0 when the key is absent, because Bundle.getInt defaults to 0.
        return this.extra.getInt(OLD_CONNECT_WINDOW_FEATURE);
    }

    @Override
    public String toString() {
        // vCode, passportId and extra are not included in the output.
        return "ConnectInfo{url='" + url +
                "', connectType='" +connectType +
                "', targetAppCode='" +targetAppCode +
                "', targetBizId='" +targetBizId +
                "', connectScene='" +connectScene +
                "', trackId='" +traceId +
                "'}";
    }
}
