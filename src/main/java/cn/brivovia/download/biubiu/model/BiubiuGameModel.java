/*
 * Fetches per-game biubiu settings and one default setting from a remote free list, and looks up
 * the download info for a single game. loadGameInfos fills a shared map with rows that have a
 * positive game id and copies the row with game id 0 into a default object that callers may
 * already hold. getGameInfo and getDefaultInfo read that state and return empty or unset values
 * until a load has succeeded. loadBiubiuInfo does not touch this state and reports its result to a
 * listener as a Bundle.
 */
package cn.brivovia.download.biubiu.model;

import cn.brivovia.download.biubiu.pojo.BiubiuDownloadInfo;
import cn.brivovia.download.biubiu.pojo.BiubiuGameInfo;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;

import com.alibaba.fastjson.JSONArray;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.util.BundleBuilder2;

import log.Logger2;

public class BiubiuGameModel {

    /**
     * Sent to the server as freeListId to pick which list the rows come from.
     */
    private static final int FREE_LIST_ID = 1328;

    private static final String GAME_ID_KEY = "gameId";
    private static final String ENABLE_KEY = "enable";
    private static final String DESCRIPTION_KEY = "description";
    private static final String BUTTON_TEXT_KEY = "buttonText";
    private static final String OPTION_TEXT_KEY = "optionText";

    /**
     * A concurrent map, so the network callback can write while getGameInfo reads without extra
     * locking; entries are only added or replaced, never removed.
     */
    private Map<Integer, BiubiuGameInfo> gameInfos = new ConcurrentHashMap<>();

    /**
     * A single instance that is updated in place by loadGameInfos, so a reference taken from
     * getDefaultInfo before loading sees the values once they arrive; its gameId stays 0.
     */
    private BiubiuGameInfo defaultInfo = new BiubiuGameInfo();

    /**
     * Returns null for an id that has no row, and for every id before the first successful load.
     */
    public BiubiuGameInfo getGameInfo(int gameId) {
        return gameInfos.get(gameId);
    }

    public BiubiuGameInfo getDefaultInfo() {
        return defaultInfo;
    }

    public void loadGameInfos() {
        // Names of the fields the server should return for each row; they match the properties
        // read from BiubiuGameInfo below.
        JSONArray names = new JSONArray();
        names.add(GAME_ID_KEY);
        names.add(ENABLE_KEY);
        names.add(DESCRIPTION_KEY);
        names.add(BUTTON_TEXT_KEY);
        names.add(OPTION_TEXT_KEY);
        NGRequest.createMtop("mtop.brivovia.cscore.freelist.getFilterFreeListById")
                .put("freeListId", FREE_LIST_ID)
                .put("names", names)
                .execute(new DataCallback<ListResult<BiubiuGameInfo>>() {
                    @Override
                    public void onSuccess(ListResult<BiubiuGameInfo> data) {
                        if (data == null) {
                            return;
                        }
                        final List<BiubiuGameInfo> list = data.getList();
                        if (list != null) {
                            for (BiubiuGameInfo info : list) {
                                // Positive ids are per-game rows and id 0 is the default row;
                                // negative ids are ignored. For example, rows with ids 5 and 0 put
                                // id 5 into the map and copy the id 0 values into defaultInfo.
                                if (info.getGameId() > 0) {
                                    gameInfos.put(info.getGameId(), info);
                                } else if (info.getGameId() == 0) {
                                    // Copies field by field instead of replacing defaultInfo, so
                                    // references already handed out stay valid.
                                    defaultInfo.setEnable(info.isEnable());
                                    defaultInfo.setDescription(info.getDescription());
                                    defaultInfo.setButtonText(info.getButtonText());
                                    defaultInfo.setOptionText(info.getOptionText());
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failure only logs, and any state from an earlier load is kept.
                        Logger2.warn(("biubiu BiubiuGameInfos task error ") + errorCode + " " + errorMessage);
                    }
                });
    }

    /**
     * The tabMenuId argument is sent as the gameId request parameter.
     */
    public void loadBiubiuInfo(int tabMenuId, IResultListener listener) {
        NGRequest.createMtop().setApiName("mtop.brivovia.cscore.game.biubiu.getBiuBiuInfo")
                .put("gameId", tabMenuId)
                .execute(new DataCallback<BiubiuDownloadInfo>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // With no listener the failure is dropped.
                        if (listener == null) {
                            return;
                        }
                        // The failure bundle carries the error code under "status" and the message
                        // under "error_message".
                        listener.onResult(new BundleBuilder2()
                                .putString("status", errorCode)
                                .putString("error_message", errorMessage)
                                .create());
                    }

                    @Override
                    public void onSuccess(BiubiuDownloadInfo info) {
                        // With a null info the listener is never called, so the caller gets no
                        // result at all.
                        if (listener == null || info == null) {
                            return;
                        }
                        final PkgBase pkgBase = info.pkgBase;
                        // A big file size of 0 falls back to the plain file size, for example
                        // fileSize 616817423 gives bigFileSize 616817423. The package object is
                        // changed in place before it is passed on.
                        if (pkgBase != null && pkgBase.bigFileSize == 0) {
                            pkgBase.bigFileSize = pkgBase.fileSize;
                        }
                        // The success bundle holds the pull-up URL and the package object; unlike
                        // the failure bundle, it has no "status" entry.
                        listener.onResult(
                                new BundleBuilder2()
                                        .putString("pull_up_url", info.pullUpUrl)
                                        .putParcelable("", info.pkgBase)
                                        .create()
                        );
                    }
                });
    }
}
