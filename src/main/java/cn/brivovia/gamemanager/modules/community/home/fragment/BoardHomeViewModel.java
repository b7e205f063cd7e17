/*
 * Loads and holds what a board home screen observes: board info, recommended guilds, the channel
 * tabs, and a screen state paired with a message. init stores the arguments and must run before
 * refreshData or any getter, since all of them read mArgs. refreshData sends the board-info and
 * channel-list requests. It sends the guild request once a board id is known, either at once or
 * after board info resolves the id from the game id. Failures of the board or channel requests set
 * an error state, while guild failures are only logged.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.util.Pair;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.viewmodel.BaseViewModel;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GuildInfo;
import cn.brivovia.gamemanager.model.content.ContentChannelList;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import java.util.List;

import board.BoardArgs;

import log.Logger2;

public class BoardHomeViewModel extends BaseViewModel {

    private BoardArgs mArgs;
    private MutableLiveData<BoardInfo> mBoardInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<List<GuildInfo>> mGuideInfoLiveData = new MutableLiveData<>();
    private MutableLiveData<ContentChannelList> mContentChannelLiveData = new MutableLiveData<>();
    /**
     * Pairs a content state with a message: empty for loading, null for content, and an error text
     * for errors.
     */
    private MediatorLiveData<Pair<NGStateView.ContentState, String>> mStateLiveData = new MediatorLiveData<>();

    public void init(BoardArgs args) {
        mArgs = args;
        // 优先使用外部传递的
        if (args.getBoardInfo() != null) {
            // Board info passed in is shown at once and no loading state is set. refreshData still
            // runs and replaces it on success.
            mBoardInfoLiveData.setValue(mArgs.getBoardInfo());
        } else {
            mStateLiveData.postValue(new Pair<>(NGStateView.ContentState.LOADING, ""));
        }

        refreshData();
    }

    public void refreshData() {
        // boardInfo base信息
        NGRequest request = NGRequest.createMtop("mtop.brivovia.cscore.board.getBoardInfo");
        // A positive board id takes priority; otherwise the board is looked up by game id.
        // Example: boardId 0 and gameId 42 send only gameId 42.
        if (mArgs.getBoardId() > 0) {
            request.put("boardId", mArgs.getBoardId());
        } else {
            request.put("gameId", mArgs.getGameId());
        }
        request.execute(new DataCallback<BoardInfo>() {
            @Override
            public void onSuccess(BoardInfo boardInfo) {
                // A null body is treated as a missing board and shown as an error.
                if (boardInfo == null) {
                    mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, "找不到圈子啦~"));
                    return;
                }
                // When the board was found by game id, its id is written back into the arguments
                // and the guild request, which was skipped below, is sent now. Example: a response
                // with boardId 1234 triggers the guild request with fid 1234, and later refreshes
                // take the board-id path.
                if (mArgs.getBoardId() == 0) {
                    mArgs.setBoardId(boardInfo.boardId);
                    loadGuildInfo();
                }
                // Board info is posted asynchronously while the state is set synchronously, so
                // observers may see CONTENT before the new board info arrives.
                mBoardInfoLiveData.postValue(boardInfo);
                mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.CONTENT, null));
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, "找不到圈子啦~"));
            }
        });

        // guildInfo
        if (mArgs.getBoardId() > 0) {
            // Guild info needs a board id. With only a game id, it waits for the board-info
            // response.
            loadGuildInfo();
        }

        // 帖子分类的tab数据
        NGRequest.createMtop("mtop.brivovia.cscore.board.listContentChannelV2")
                .put("boardId", mArgs.getBoardId())
                .put("gameId", mArgs.getGameId())
                .execute(new DataCallback<ContentChannelList>() {
                    @Override
                    public void onSuccess(ContentChannelList contentChannelList) {
                        // Success only updates the tabs and leaves the screen state unchanged. The
                        // request carries boardId as it was when sent, which is 0 when only a game
                        // id was given.
                        mContentChannelLiveData.setValue(contentChannelList);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A channel-list failure puts the whole screen into error with the
                        // server's message.
                        mStateLiveData.setValue(new Pair<>(NGStateView.ContentState.ERROR, errorMessage));
                    }
                });

    }

    private void loadGuildInfo() {
        NGRequest.createMtop("mtop.brivovia.cscore.guild.recommendGuildByFid")
                .put("fid", mArgs.getBoardId())
                .setStrategy(2, 300)
                .execute(new DataCallback<PageResult<GuildInfo>>() {
            @Override
            public void onSuccess(PageResult<GuildInfo> pageResult) {
                // A null page is ignored and failures are only logged, so guild data never changes
                // the screen state.
                if (pageResult != null) {
                    mGuideInfoLiveData.setValue(pageResult.getList());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error(errorMessage);
            }
        });
    }

    public int getGameId() {
        return mArgs.getGameId();
    }

    public int getBoardId() {
        return mArgs.getBoardId();
    }

    public String getChannelId() {
        return mArgs.getChannelId();
    }

    /**
     * Prefers loaded board info and falls back to the one passed in the arguments, which may also
     * be null.
     */
    public BoardInfo getBoardInfo() {
        return mBoardInfoLiveData.getValue() != null ? mBoardInfoLiveData.getValue() : mArgs.getBoardInfo();
    }

    public LiveData<BoardInfo> getBoardInfoLiveData() {
        return mBoardInfoLiveData;
    }

    public LiveData<List<GuildInfo>> getGuideInfoLiveData() {
        return mGuideInfoLiveData;
    }

    public LiveData<ContentChannelList> getContentChannelLiveData() {
        return mContentChannelLiveData;
    }

    public LiveData<Pair<NGStateView.ContentState, String>> getStateLiveData() {
        return mStateLiveData;
    }

}
