/*
 * Answers two bridge calls: one lists installed games as JSON, optionally narrowed by package-name
 * suffixes, and one launches an installed game by its id. handleSync sends each call by method
 * name to queryInstallGameList or openGame. Both methods return a JSON string built by
 * buildResult. The installed list is fetched fresh from InstalledGamesHelper on each call, and no
 * state is kept between calls. An exception escaping either method is caught in handleSync and
 * turned into a failure reply.
 */
package cn.brivovia.gamemanager;

import android.os.Bundle;
import android.text.TextUtils;

import bridge.BridgeHost;
import cn.brivovia.gamemanager.business.common.bridge.handler.BaseBridgeHandler2;
import cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler;
import cn.brivovia.installed.InstalledGamesHelper;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.sandbox.SandboxFacade;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import log.Logger2;
import app.prefs2.SdkEnvironment;
import app.util.BundleBuilder2;

/**
 * Javascript bridge handler that lists installed games and opens an installed game.
 */
@BridgeHandler.BridgeMethod({BridgeGameFixHandler.METHOD_GET_INSTALL_APP, BridgeGameFixHandler.METHOD_OPEN_GAME})
public class BridgeGameFixHandler extends BaseBridgeHandler2 {

    public static final String METHOD_GET_INSTALL_APP = "getInstallGameList";
    public static final String METHOD_OPEN_GAME = "openGame";

    // Every reply uses this envelope: result is true on success, msg holds the readable message,
    // and data holds the payload object.
    private JSONObject buildResult(boolean result, String msg, Object data) {
        JSONObject object = new JSONObject();
        object.put("data", data);
        object.put("result", result);
        object.put("msg", msg);
        return object;
    }

    public String queryInstallGameList(JSONObject params) {
        String msg = "调用成功";
        JSONObject resultBody = new JSONObject();
        boolean hasError = false;
        JSONArray result;
        Iterator<InstalledGameInfo> iterator;
        List<InstalledGameInfo> filterInstalledGameList;
        try {
            result = new JSONArray();
            // A null params throws here; the catch below reports failure, with no gameList
            // key.
            JSONArray filterArr = params.getJSONArray("filter");// pkgName集合，没有则返回全部的安装游戏
            List<InstalledGameInfo> allInstalledGameList = InstalledGamesHelper.getInstance().getInstalledGameList();
            filterInstalledGameList = new ArrayList<>();
            // A missing or empty filter returns every installed game unfiltered.
            if (filterArr == null || filterArr.size() <= 0) {
                filterInstalledGameList.addAll(allInstalledGameList);
            } else {
                // Matching is by suffix, and each filter entry scans the whole list, so one game
                // can be added more than once. For example, filter ["b","ab"] adds package "x.ab"
                // twice.
                for (int i = 0; i < filterArr.size(); i++) {
                    String pkgName = filterArr.getString(i);
                    if (TextUtils.isEmpty(pkgName)) {
                        continue;
                    }
                    iterator = allInstalledGameList.iterator();
                    while (iterator.hasNext()) {
                        InstalledGameInfo gameInfo = iterator.next();
                        if (gameInfo.packageName.endsWith(pkgName)) {
                            filterInstalledGameList.add(gameInfo);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Failing to read the list reports failure, with empty data
            Logger2.error(e);
            hasError = true;
            msg = "构建数据失败";
            return buildResult(!hasError, msg, resultBody).toString();
        }

        // The second phase turns the matches into JSON. A failure here still replies with result
        // false and a body lacking gameList.
        try {
            iterator = filterInstalledGameList.iterator();
            while (iterator.hasNext()) {
                InstalledGameInfo gameInfo = iterator.next();
                JSONObject object = new JSONObject();
                object.put("gameId", gameInfo.gameId);
                object.put("gameName", gameInfo.gameName);
                object.put("pkgName", gameInfo.packageName);
                object.put("versionName", gameInfo.versionName);
                object.put("versionCode", gameInfo.versionCode);
                result.add(object);
            }
            // The success body has the shape
            // {"gameList":[{gameId,gameName,pkgName,versionName,versionCode},...]}.
            resultBody.put("gameList", result);
        } catch (Exception e) {
            hasError = true;
            msg = "构建数据失败";
        }
        return buildResult(!hasError, msg, resultBody).toString();
    }


    public String openGame(JSONObject params) {
        // Nothing is ever put into this body, so openGame's data is always an empty object.
        org.json.JSONObject resultBody = new org.json.JSONObject();
        boolean hasError = false;
        String msg = "调用成功";
        if (params != null) {
            // If gameId is missing, unboxing the null throws. handleSync catches it and returns
            // a failure result.
            int gameId = params.getInteger("gameId");
            String pkgName = params.getString("pkgName");
            boolean isInstall = false;
            String matchedPkgName = null;
            Iterator<InstalledGameInfo> iterator = InstalledGamesHelper.getInstance().getInstalledGameList().iterator();
            while (iterator.hasNext()) {
                InstalledGameInfo gameInfo = iterator.next();
                // A caller-supplied package wins if any game with this id has exactly that
                // package.
                if (gameInfo.gameId == gameId) {
                    isInstall = true;
                    // Example: with installed games (7,"a.one") and (7,"a.two"), pkgName "a.one"
                    // picks "a.one", while an empty pkgName ends on "a.two".
                    if (!TextUtils.isEmpty(pkgName) && gameInfo.packageName.contentEquals(pkgName)) {
                        matchedPkgName = pkgName;
                        break;
                    } else {
                        // Keep looking for an exact package match; otherwise the last match is used
                        matchedPkgName = gameInfo.packageName;
                    }
                }
            }
            // For an installed game, three steps run in this order: a launch message with the
            // package, an open_one_game message with the id, then the sandbox open with the id and
            // package.
            if (isInstall) {
                pkgName = matchedPkgName;
                Bundle bundle = new Bundle();
                bundle.putString("pkg_name", pkgName);
                MsgBrokerFacade.INSTANCE.sendMessage("base_biz_launch_app", bundle);

                Bundle args = new BundleBuilder2().putInt("gameId", gameId).create();
                MsgBrokerFacade.INSTANCE.sendMessage("open_one_game", args);
                SandboxFacade.openAppCompat(SdkEnvironment.getInstance().getApplication(), gameId, pkgName);
            } else {
                // Success is decided only by the id being installed, and a package the caller gave
                // that matches no game does not cause a failure.
                hasError = true;
                msg = "未安装该游戏";
            }
        } else {
            // Null params skip the lookup and report a parameter error.
            hasError = true;
            msg = "参数错误";
        }
        return buildResult(!hasError, msg, resultBody).toString();
    }

    // Sends the call by method name and shields the bridge from exceptions by returning a generic
    // failure envelope with empty data.
    @Override
    public Object handleSync(BridgeHost bridgeHost, String method, JSONObject params) {

        try {
            if (METHOD_GET_INSTALL_APP.equals(method)) {
                return queryInstallGameList(params);
            } else if (METHOD_OPEN_GAME.equals(method)) {
                return openGame(params);
            }
        } catch (Exception e) {
            Logger2.error(e);
            return buildResult(false, "调用失败", new JSONObject()).toString();
        }
        // Reached for an unrecognised method.
        return null;
    }
}
