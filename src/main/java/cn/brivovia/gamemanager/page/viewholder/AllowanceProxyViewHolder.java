/*
 * Wraps an AllowanceViewHolder built over the same item view so it can sit in this adapter as an
 * ItemViewHolder of AllowanceItemPanelData. Each lifecycle callback runs the base implementation
 * first and then the wrapped holder's. Bound panel data is unwrapped with getDataWrapper before it
 * is handed on.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.allowance.AllowanceViewHolder;
import cn.brivovia.gamemanager.allowance.AllowanceViewModel;
import cn.brivovia.gamemanager.recommend.pojo.AllowanceItemPanelData;

/**
 * 代理类，将所有回调转交给 {@link AllowanceViewHolder}
 */
public class AllowanceProxyViewHolder extends ItemViewHolder<AllowanceItemPanelData> {
    public static final int ITEM_LAYOUT = AllowanceViewHolder.ITEM_LAYOUT;

    /**
     * Created once per item view in the constructor and never replaced, so every forwarded call
     * reaches the same wrapped holder.
     */
    public AllowanceViewHolder mHolderProxy;

    public AllowanceProxyViewHolder(View itemView) {
        super(itemView);

        mHolderProxy = new AllowanceViewHolder(itemView);
    }

    public void bindViewModel(AllowanceViewModel viewModel) {
        mHolderProxy.bindViewModel(viewModel, "gameDownload", "game_download");
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        mHolderProxy.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHolderProxy.onDetachedFromWindow();
    }

    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mHolderProxy.onViewRecycled();
    }

    @Override
    public void onBindItemData(AllowanceItemPanelData data) {
        super.onBindItemData(data);
        mHolderProxy.onBindItemData(data.getDataWrapper());
    }
}
