/*
 * Handles installed-game IPC commands by reading cmd from the request Bundle, calling
 * IdentifyGameManager, and writing the reply into that same Bundle. Only commands 3, 6 and 7 have
 * branches; any other value reaches the default branch and returns the request unchanged.
 */
package cn.brivovia.installed.core;

import android.content.Context;
import android.os.Bundle;

import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.ipc.IIPCCallback;

import java.util.concurrent.ConcurrentHashMap;

import account.BusinessHandler;

import app.prefs2.SdkEnvironment;

/**
 * 已安装游戏ipc处理类
 */
public class GameInfoExecutor implements BusinessHandler {

    private static final String TAG = "GameInfoExecutor";
    // 命令：查询游戏ID
    public static final int CHECK_GAME_ID = 0;
    // 命令：查询游戏安装包更新信息和游戏信息
    public static final int CHECK_GAME_UPDATE_AND_INFO = 1;
    // 命令：检查游戏更新
    public static final int CHECK_GAME_UPDATE = 2;
    // 获取已安装游戏列表
    public static final int GET_INSTALLED_GAME_MAP = 3;
    // 强制刷新游戏列表
    public static final int FORCE_REFRESH = 6;
    // 是否完成了扫描
    public static final int CHECK_INIT = 7;

    private Context mContext = SdkEnvironment.getInstance().getApplication();

    /**
     * 处理已安装游戏相关的ipc命令
     */
    @Override
    public Bundle handleBusiness(Bundle data, IIPCCallback callback) {

        // getInt returns 0 when cmd is missing; 0 equals CHECK_GAME_ID and so takes the default
        // branch.
        int cmd = data.getInt("cmd");
        switch (cmd) {
            //返回已安装游戏列表集合
            case GET_INSTALLED_GAME_MAP:
                ConcurrentHashMap<String, InstalledGameInfo> installedGameInfoMap = (ConcurrentHashMap<String, InstalledGameInfo>) IdentifyGameManager.getInstance().getInstalledGames();
                // The request is cleared first so the reply carries only the map, under the key
                // InstalledGamesHelper reads.
                data.clear();
                data.putSerializable("bundle_key_installed_game_map", installedGameInfoMap);
                break;
            case FORCE_REFRESH:
                // Returns the request unchanged, cmd included; the caller gets no result from this
                // command.
                IdentifyGameManager.getInstance().forceIdentifyAll();
                break;
            case CHECK_INIT:
                data.clear();
                // A false reply here is what makes InstalledGamesHelper queue listeners instead of
                // calling them at once.
                data.putBoolean("bundle_key_installed_game_inited", IdentifyGameManager.getInstance().isInitCompleted());
                break;
            default:
                break;
        }

        return data;
    }

    @Override
    public BusinessHandler getBusiness() {
        return this;
    }

}
