/*
 * Supplies the game-picker list for community search in one of three modes fixed at construction:
 * a single known game, a recommendation list, or a keyword search. refresh picks the path by mode.
 * Each path builds SearchGameItem objects and flags those whose id is already in addedGameIds. It
 * then wraps them as ListItem rows keyed by uiType and hands them to the ListDataCallback in one
 * onSuccess call. The recommendation path chains two asynchronous loads, installed games and then
 * a hot-games request, and collects both into one list.
 */
package cn.brivovia.gamemanager.modules.community.search.model;

import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.InstalledGamesCallback;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.search.model.pojo.SearchGameItem;
import cn.brivovia.gamemanager.modules.community.search.model.pojo.SearchGameResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.ListResult;
import cn.brivovia.library.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import listmodel.BaseListModel;

import log.Logger2;

import item.ListItem;

public class SearchGameItemModel implements BaseListModel {
    /**
     * Consulted only when game is null; a positive value starts a detail request.
     */
    private int gameId;
    private Game game;
    /**
     * Compared with TYPE_SINGLE and TYPE_RECOMMEND in refresh; any other value selects keyword
     * search.
     */
    private int mode;
    //搜索类型
    private static final int TYPE_SINGLE = 0;  //单个游戏搜索
    private static final int TYPE_RECOMMEND = 1; //猜你想搜（最近在玩、热门游戏）
    /**
     * Read when refresh runs, so a setKeyword call before refresh changes the next search.
     */
    private String keyword;
    /**
     * Ids of games already chosen; may be null, in which case no item is flagged.
     */
    private ArrayList<Integer> addedGameIds;

    public SearchGameItemModel(int mode, String keyword, int gameId, Game game, ArrayList<Integer> addedGameIds) {
        this.mode = mode;
        this.keyword = keyword;
        this.gameId = gameId;
        this.game = game;
        this.addedGameIds = addedGameIds;
    }

    /**
     * Flags duplicates and wraps each item as a ListItem whose view type is its uiType, so title
     * rows (1) and game rows (0) render differently; an empty input still ends in onSuccess with
     * an empty list, never a failure.
     */
    private void deliverResult(List<SearchGameItem> result, final ListDataCallback callback) {
        final List<ListItem<SearchGameItem>> dataList = new ArrayList<>();
        if (result.isEmpty()) {
            callback.onSuccess(dataList, null);
            return;
        }

        for (SearchGameItem gameItem : result) {
            markAdded(gameItem);
            dataList.add(ListItem.create(gameItem, gameItem.uiType));
        }
        callback.onSuccess(dataList, null);

    }

    // 标记重复的游戏
    private void markAdded(SearchGameItem gameItem) {
        if (gameItem == null) {
            return;
        }
        //如果帖子存在对应游戏，通过gameId比较是否重复
        if (addedGameIds != null && addedGameIds.contains(gameItem.getGameId())) {
            gameItem.isAdded = true;
        }
    }

    //热门搜索
    private void loadRecommendGames(final ListDataCallback callback) {
        // The hot-games request starts only inside this callback, so installed games always
        // precede hot games in the list.
        GameManager.getInstance().loadInstallGame(new InstalledGamesCallback() {
            @Override
            public void onGamesLoaded(List<InstalledGameItem> installGameItemList) {
                final List<SearchGameItem> searchGameItemList = new ArrayList<>();
                // The title row with uiType 1 is added only when there is at least one installed
                // game.
                if (installGameItemList != null && installGameItemList.size() > 0) {
                    // 添加title
                    searchGameItemList.add(new SearchGameItem(1, "最近在玩的游戏"));
                    for (InstalledGameItem installedGame : installGameItemList) {
                        searchGameItemList.add(new SearchGameItem(installedGame));
                    }
                }
                // Hot games are appended after the installed section; both branches deliver the
                // same accumulated list.
                NGRequest.createMtop("mtop.brivovia.cscore.game.search.listHotGame").execute(new DataCallback<ListResult<Game>>() {
                    @Override
                    public void onSuccess(ListResult<Game> result) {
                        List<Game> gameList = result.getList();
                        if (gameList != null && !gameList.isEmpty()) {
                            // 添加title
                            searchGameItemList.add(new SearchGameItem(1, "热门游戏"));
                            for (Game game : gameList) {
                                searchGameItemList.add(new SearchGameItem(game));
                            }
                            deliverResult(searchGameItemList, callback);
                        } else {
                            deliverResult(searchGameItemList, callback);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failed request still delivers the installed games already collected.
                        Logger2.debug("loadRecommendGame onFailure " + errorCode + " " + errorMessage);
                        deliverResult(searchGameItemList, callback);
                    }
                });
            }
        });
    }

    //关键字搜索
    private void searchGames(final String keyword, final ListDataCallback callBack) {
        // Sends the keyword to the search endpoint; in each returned game's display name, the
        // keyword is wrapped in a font tag for highlighting.
        NGRequest.createMtop("mtop.brivovia.cscore.game.search.searchArithGame")
                .put("keyword", keyword)
                .execute(new DataCallback<SearchGameResult>() {

                    @Override
                    public void onSuccess(SearchGameResult result) {
                        final List<SearchGameItem> searchGameItemList = new ArrayList<>();
                        List<Game> list = result.getList();
                        if (list != null) {
                            for (Game game : list) {
                                SearchGameItem searchGameItem = new SearchGameItem(game);
                                String gameName = searchGameItem.getGameName();
                                // String.replace is literal and case-sensitive and replaces every
                                // occurrence: the name "War of War" with keyword "War" gets two
                                // wrapped segments, while "war" stays plain.
                                searchGameItem.setDisplayGameName(gameName.replace(keyword, "<font color='#f67b29'>" + keyword + "</font>"));
                                markAdded(searchGameItem);
                                searchGameItemList.add(searchGameItem);
                            }
                        }
                        deliverResult(searchGameItemList, callBack);

                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failure is reported as an empty successful result, not as an error.
                        deliverResult(new ArrayList<SearchGameItem>(), callBack);
                    }
                });
    }

    //加载单个游戏
    private void loadSingleGame(final ListDataCallback callBack) {
        // A Game passed to the constructor takes precedence over gameId and is delivered at once,
        // without a request.
        if (game != null) { //直接传值
            SearchGameItem searchGameItem = new SearchGameItem(game);
            markAdded(searchGameItem);
            List<ListItem<SearchGameItem>> dataList = new ArrayList<>();
            dataList.add(ListItem.create(searchGameItem, searchGameItem.uiType));
            callBack.onSuccess(dataList, null);
            return;
        }
        if (gameId > 0) { //通过接口查询游戏信息
            NGRequest.createMtop("mtop.brivovia.cscore.game.basic.getDetail")
                    .put("gameId", gameId)
                    .execute(new DataCallback<Game>() {
                        @Override
                        public void onSuccess(Game g) {
                            if (g != null) {
                                SearchGameItem searchGameItem = new SearchGameItem(g);
                                markAdded(searchGameItem);
                                List<ListItem<SearchGameItem>> dataList = new ArrayList<>();
                                dataList.add(ListItem.create(searchGameItem, searchGameItem.uiType));
                                callBack.onSuccess(dataList, null);
                            } else { //数据为空
                                // A null body is sent to the failure branch below.
                                this.onFailure("", "game is null");
                            }
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            Logger2.warn("loadSingleGame onFailure " + errorCode + " " + errorMessage);
                            // This failure is reported to the user by a toast.
                            ToastUtils.showToast("获取游戏数据失败，请退出重试");
                        }
                    });
        }
    }

    // 设置关键字
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public boolean hasNext() {
        // Every mode returns one complete list, so there are no further pages.
        return false;
    }

    @Override
    public void refresh(boolean cacheFirstForOnce, final ListDataCallback callBack) {
        // Without a callback there is nowhere to deliver results, so no load is started.
        if (callBack == null) {
            return;
        }
        if (mode == TYPE_SINGLE) {
            loadSingleGame(callBack);
        } else if (mode == TYPE_RECOMMEND) {
            loadRecommendGames(callBack);
        } else {//搜索
            searchGames(keyword, callBack);
        }
    }

    @Override
    public void loadNext(ListDataCallback callback) {

    }

}
