/*
 * Holds the user center's banner list and forum board list as LiveData for observers, and loads
 * both through the preload hook or by direct calls. needPreload always returns true, and preload
 * starts both requests together. An empty or missing list leaves the matching LiveData unchanged,
 * so observers keep the last non-empty value.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import androidx.lifecycle.MutableLiveData;

import cn.brivovia.gamemanager.business.common.viewmodel.BaseViewModel;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.Banner;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.ForumBoard;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserCenterForumModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.NGNetwork;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.protocal.model.PageResult;

import preload.Preloadable;

import log.Logger2;

import java.util.List;

public class UserHeadViewModel extends BaseViewModel implements Preloadable {
    public final MutableLiveData<List<Banner>> mListBannerData = new MutableLiveData<>();
    public final MutableLiveData<List<ForumBoard>> mListForumBoardList = new MutableLiveData<>();
    /**
     * Does the forum network work; getUserCenterForumModel exposes this same instance.
     */
    private UserCenterForumModel mUserForumModel = new UserCenterForumModel();
    private boolean mHasPreload = false;

    public UserCenterForumModel getUserCenterForumModel() {
        return mUserForumModel;
    }

    public boolean isHasPreload() {
        return mHasPreload;
    }

    @Override
    public void preload() {
        requestBannerData();
        requestForumData();
    }

    @Override
    public boolean needPreload() {
        return true;
    }

    public void requestBannerData() {
        // Sends the userHome.listBanner MTOP request. setValue is valid only on the main thread,
        // so this path expects its callback to arrive there, while the forum path uses postValue.
        NGRequest request = new NGRequest("mtop.brivovia.cscore.userHome.listBanner");
        NGNetwork.getInstance().asyncMtopCall(request, new DataCallback<PageResult<Banner>>() {
            @Override
            public void onSuccess(PageResult<Banner> result) {
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    mListBannerData.setValue(result.getList());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error("onFailure " + errorMessage + errorCode);
            }
        });
    }

    public void requestForumData() {
        mUserForumModel.loadData(new DataCallback<PageResult<ForumBoard>>() {
            @Override
            public void onSuccess(PageResult<ForumBoard> result) {
                if (result != null && result.getList() != null && result.getList().size() > 0) {
                    // 切回主线程
                    mListForumBoardList.postValue(result.getList());
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.error("onFailure " + errorMessage + errorCode);
            }
        });
    }
}
