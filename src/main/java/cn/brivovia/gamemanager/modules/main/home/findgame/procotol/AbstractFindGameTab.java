package cn.brivovia.gamemanager.modules.main.home.findgame.procotol;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.request.IRequestParams;

import tabmodel.TabModel;

/**
 * Base of the find-game tabs: a page with its own layout, the model that loads its data (D) for
 * the request params (RP) the tab builds, and the view it fills with that data.
 */
public abstract class AbstractFindGameTab<RP extends IRequestParams, D extends IPojo, M extends TabModel<RP, D>> extends BaseBizRootViewFragment {

    protected final M mModel;

    public AbstractFindGameTab(M model) {
        mModel = model;
    }

    public M getModel() {
        return mModel;
    }

    public abstract int getLayoutId();

    public abstract RP getRequestParams();

    public abstract void fillInitDataInView(D data);

    /**
     * Whether loaded data may still be put into the views: only while the page is attached.
     */
    public boolean canUpdateView() {
        return isAdded() && mRootView != null;
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onInitView() {
    }
}
