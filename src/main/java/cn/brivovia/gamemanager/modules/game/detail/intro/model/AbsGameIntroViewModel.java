/*
 * Declares what a game intro page reads from its view model. That covers page-tracking names,
 * arguments, head info, the tab list and A/B test info. It also covers the positions of the
 * related-games block and the player video, plus an async lookup of the game's IM group info.
 * Subclasses supply every value. List handling and dataType come from BaseListViewModel.
 */
package cn.brivovia.gamemanager.modules.game.detail.intro.model;

import app.future.Cancelable;

import androidx.annotation.Nullable;

import cn.gardero.hradapter.model.AdapterList;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.BaseListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameDetailImInfo;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameHeadInfo;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.PlayerVideoInfo;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailAbTestInfo;
import cn.brivovia.gamemanager.modules.game.detail.model.pojo.GameDetailTabInfo;
import cn.brivovia.library.network.DataCallback;

public abstract class AbsGameIntroViewModel extends BaseListViewModel {

    /**
     * Passes dataType unchanged to the base list model.
     */
    public AbsGameIntroViewModel(int dataType) {
        super(dataType);
    }

    public abstract String getCurrentPage();

    public abstract void setCurrentPage(String currentPage);

    public abstract String getFromPage();

    public abstract void setFromPage(String fromPage);

    public abstract Cancelable getArgs();

    @Nullable
    public abstract GameHeadInfo getGameHeadInfo();

    public abstract AdapterList<GameDetailTabInfo> getTabInfoList();

    @Nullable
    public abstract GameDetailAbTestInfo getAbTestInfo();

    public abstract int getRelativeGamesIndex();

    public abstract PlayerVideoInfo getPlayerVideoInfo();

    /**
     * 在游戏视频tab列表出现的index
     */
    public abstract int getPlayerVideoIndex();

    /**
     * Delivers the IM group info through the callback instead of returning it.
     */
    public abstract void getGameDetailImGroupInfo(DataCallback<GameDetailImInfo> callback);
}
