/*
 * Base holder for post-detail panels: setData binds the item through the logging superclass and
 * also keeps it in the public mPanelData field, which subclasses read from their click listeners
 * and load callbacks.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;

import androidx.annotation.CallSuper;

import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.library.stat.BizLogItemViewHolder;

/**
 * 帖子详情面板ViewHolder抽象类
 */
public abstract class AbsPostDetailViewHolder<M extends AbsPostDetailPanelData> extends BizLogItemViewHolder<M> {

    public M mPanelData;

    public AbsPostDetailViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    @CallSuper
    public void setData(M data) {
        super.setData(data);
        // Overrides must call super, or mPanelData keeps the previously bound item.
        this.mPanelData = data;
    }
}
