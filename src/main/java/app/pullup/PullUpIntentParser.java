/*
 * Turns the intent that started an activity into a PullUpInfo holding origin, source package and
 * tag, trace id, target url, game id, target page type and extras. The data URI is read first,
 * with store links handled apart from other links. The extras come next, supplying a trace id and
 * fallback urls and overriding the origin and source. A url from the install package's zip comment
 * is the last fallback. Along the way the parser updates AppPullUpController's stored package and
 * game id, may set AccountFlags.loginSwitched, and reports the origin to ActivityStatusManager2
 * before building the result.
 */
package app.pullup;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import account.AccountFlags;
import app.util.BundleBuilder2;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.util.JsonUtil;
import app.lifecycle.ActivityStatusManager2;
import log.Logger2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class PullUpIntentParser {

    public static PullUpInfo parseLaunchIntent(@NonNull Activity activity, String zipCommentUrl) {
        String pullUpFrom = null;
        String url = null;
        String pullUpSource = null;
        String pullUpFromPackage = null;
        String pullUpTraceId = null;
        String gameId = null;
        String targetPageType = null;
        Uri uri = null;
        Bundle bundle = null;
        Intent intent = activity.getIntent();
        Logger2.log("LaunchActivity intent data=" + intent);
        if (intent != null) {
            // A launcher tap sets "launcher", which later steps may overwrite.
            if (intent.getCategories() != null
                    && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
                pullUpFrom = "launcher";
            }

            uri = intent.getData();
            Logger2.log("LaunchActivity intent data=" + uri);
            if (uri != null) {
                String scheme = uri.getScheme();
                String host = uri.getHost();
                // Store links are recognised by the "market" scheme or by that host. The url then
                // points at an in-app page rather than at the link itself.
                if (TextUtils.equals("market", scheme) || "market.android.com".equals(host)) {
                    String path = uri.getPath();
                    // "details" is matched as a host for the market scheme or as a path for the
                    // web host. Its id parameter becomes the package for the game detail page.
                    if ("details".equals(host) || "/details".equals(path)) {
                        String id = uri.getQueryParameter("id");
                        url = PageRouterMapping.GAME_DETAIL.toUri(new BundleBuilder2().putString("pkgName", id).putBoolean("skipSplash", true).build()).toString();
                        pullUpFrom = "market";

                    } else if ("search".equals(host) || "/search".equals(path)) {
                        String q = uri.getQueryParameter("q");
                        if (TextUtils.isEmpty(q)) {
                            q = uri.getQueryParameter("id");
                        }
                        // Example: q=pname:a.b opens the detail page for package "a.b", and
                        // q=pub:x searches for "x". Any other q, even null or empty, becomes the
                        // search keyword as is.
                        if (!TextUtils.isEmpty(q) && q.startsWith("pname:")) {
                            String pkg = q.substring("pname:".length());
                            url = PageRouterMapping.GAME_DETAIL.toUri(new BundleBuilder2().putString("pkgName", pkg).putBoolean("skipSplash", true).build()).toString();
                        } else {
                            if (!TextUtils.isEmpty(q) && q.startsWith("pub:")) {
                                q = q.substring("pub:".length());
                            }

                            url = PageRouterMapping.SEARCH.toUri(new BundleBuilder2().putString("keyword", q).putBoolean("skipSplash", true).build()).toString();
                        }
                        pullUpFrom = "market";
                    } else {
                        // Other store links only set the origin; url stays null so the extras and
                        // zip-comment fallbacks below still apply.
                        pullUpFrom = "market";
                    }
                } else {
                    // A share link is rewritten to its embedded target and re-parsed, so the
                    // parameters read below come from the rewritten uri.
                    url = uri.toString();
                    if (PullUpResolver.isShareUrl(url)) {
                        url = PullUpResolver.resolve(url);
                        uri = Uri.parse(url);
                    }
                    // An explicit pullUpFrom wins. Failing that, a non-empty udf parameter marks
                    // the origin "portal".
                    String queryFrom = uri.getQueryParameter("pullUpFrom");
                    if (!TextUtils.isEmpty(queryFrom)) {
                        pullUpFrom = queryFrom;
                    } else if (!TextUtils.isEmpty(uri.getQueryParameter("udf"))) {
                        pullUpFrom = "portal";
                    }
                    pullUpFromPackage = uri.getQueryParameter("pullUpFromPkg");
                    pullUpSource = uri.getQueryParameter("pullUpSource");
                    gameId = uri.getQueryParameter("gameId");
                    // gameId is preferred; game_id is used when it is missing or empty.
                    if (TextUtils.isEmpty(gameId)) {
                        gameId = uri.getQueryParameter("game_id");
                    }

                    targetPageType = uri.getQueryParameter("pageType");
                }
            }

            // Runs for every non-null intent, even with null values. A launch without
            // pullUpFromPkg therefore clears a package stored by an earlier launch, and
            // AppPullUpController.show then shows nothing.
            AppPullUpController.setPkgAndGameId(pullUpFromPackage, gameId);
            bundle = intent.getExtras();
            if (bundle != null) {
                pullUpTraceId = bundle.getString("pullup_trace_id");
            }

            // Extras are searched only when the URI gave no url: url_jump_url first, then
            // pullup_name. Each key is removed after reading, so it is not passed on in the extras
            // given to PullUpInfo.
            if (TextUtils.isEmpty(url) && bundle != null) {
                url = bundle.getString("url_jump_url");
                bundle.remove("url_jump_url");
                if (TextUtils.isEmpty(url)) {
                    url = bundle.getString("pullup_name");
                    bundle.remove("pullup_name");
                    if (!TextUtils.isEmpty(url)) {

                        String pullUpParams = bundle.getString("pullup_params");
                        bundle.remove("pullup_params");
                        // pullup_params holds a JSON object whose entries are merged into the
                        // extras. Any parse or merge failure is swallowed, and the url from
                        // pullup_name is kept.
                        if (!TextUtils.isEmpty(pullUpParams)) {
                            try {
                                JSONObject paramsJson = JSON.parseObject(pullUpParams);
                                if (paramsJson != null) {
                                    Bundle params = JsonUtil.toBundle(paramsJson);
                                    if (params != null) {
                                        if (params.containsKey("ucId")) {
                                            String ucId = params.getString("ucId");
                                            params.remove("ucId");
                                            if (!TextUtils.isEmpty(ucId)) {
                                                try {
                                                    // ucId is read as hexadecimal and stored as a long
                                                    // under st_ucid; for example "1f" gives 31. A value
                                                    // that does not parse is dropped, and ucId is
                                                    // removed either way.
                                                    params.putLong("st_ucid", Long.parseLong(ucId, 16));
                                                } catch (Exception ignore) {
                                                }
                                            }
                                        }

                                        try {
                                            // putAll overwrites extras with the same keys;
                                            // switch_login is set only when the merge succeeds.
                                            bundle.putAll(params);
                                            bundle.putBoolean("switch_login", true);
                                        } catch (Exception ignore) {
                                        }
                                    }
                                }
                            } catch (Exception ignore) {
                            }
                        }

                    }

                }
            }
        }

        // Non-empty extras values override the origin and source taken from the URI.
        if (bundle != null) {
            String queryFrom = bundle.getString("pullUpFrom");
            if (!TextUtils.isEmpty(queryFrom)) {
                pullUpFrom = queryFrom;
            }

            String querySource = bundle.getString("pullUpSource");
            if (!TextUtils.isEmpty(querySource)) {
                pullUpSource = querySource;
            }
        }

        // Last resort for the origin: a trace id t gives "ID-t".
        if (TextUtils.isEmpty(pullUpFrom) && !TextUtils.isEmpty(pullUpTraceId)) {
            pullUpFrom = "ID-" + pullUpTraceId;
        }

        // url takes the zip comment value as given, even when that value is empty. Only the fields
        // read below use its resolved form. A non-empty comment forces the origin "high_download",
        // sets the login flag, and replaces source, game id and page type with the resolved url's
        // values, null included.
        if (TextUtils.isEmpty(url)) {
            //启动安装时压缩包注释获取到的url
            url = zipCommentUrl;
            Logger2.log("LaunchActivity zip comment pull up url: " + zipCommentUrl);
            if (!TextUtils.isEmpty(zipCommentUrl)) {
                AccountFlags.loginSwitched = true;
                pullUpFrom = "high_download";//zip file
                String url2 = PullUpResolver.resolve(zipCommentUrl);
                uri = Uri.parse(url2);
                pullUpSource = uri.getQueryParameter("pullUpSource");
                gameId = uri.getQueryParameter("gameId");
                if (TextUtils.isEmpty(gameId)) {
                    gameId = uri.getQueryParameter("game_id");
                }

                targetPageType = uri.getQueryParameter("pageType");
            }
        }
        Logger2.log("LaunchActivity handleIntent pullUpFrom: " + pullUpFrom);
        // Reported with the final origin and source, before the result is built.
        ActivityStatusManager2.getInstance().onNewPullUp(pullUpFrom, pullUpSource);
        PullUpInfo pullUpInfo = new PullUpInfo(pullUpFrom, pullUpFromPackage, pullUpTraceId, url, pullUpSource);
        pullUpInfo.setIntentExtras(bundle);
        pullUpInfo.setGameId(gameId);
        pullUpInfo.setTargetPageType(targetPageType);

        return pullUpInfo;
    }

}
