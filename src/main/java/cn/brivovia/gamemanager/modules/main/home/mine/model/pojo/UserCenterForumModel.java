package cn.brivovia.gamemanager.modules.main.home.mine.model.pojo;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

/**
 * Loads the boards shown in the user center: the user's own, or the hot ones when he follows
 * none (getIsShowHotView tells which the last answer was).
 */
public class UserCenterForumModel {

    private boolean mIsShowHotView;

    public boolean getIsShowHotView() {
        return mIsShowHotView;
    }

    public void loadData(final DataCallback<PageResult<ForumBoard>> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.user.board.list")
                .setPaging(1, 10)
                .execute(new DataCallback<PageResult<ForumBoard>>() {
                    @Override
                    public void onSuccess(PageResult<ForumBoard> result) {
                        if (result != null && result.getList() != null && !result.getList().isEmpty()) {
                            mIsShowHotView = false;
                            callback.onSuccess(result);
                        } else {
                            loadHot(callback);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }

    private void loadHot(final DataCallback<PageResult<ForumBoard>> callback) {
        NGRequest.createMtop("mtop.brivovia.cscore.board.hot.list")
                .setPaging(1, 10)
                .execute(new DataCallback<PageResult<ForumBoard>>() {
                    @Override
                    public void onSuccess(PageResult<ForumBoard> result) {
                        mIsShowHotView = true;
                        callback.onSuccess(result);
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        callback.onFailure(errorCode, errorMessage);
                    }
                });
    }
}
