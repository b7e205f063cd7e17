/*
 * Row shown at the foot of the post detail list while more content loads; it has no views of its
 * own and passes bound data straight to the base holder.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 以下内容加载中(无限滚动刷新)
 */
public class PostLoadingViewHolder extends AbsPostDetailViewHolder<AbsPostDetailPanelData> {

    public PostLoadingViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(AbsPostDetailPanelData data) {
        super.onBindItemData(data);
    }
}
