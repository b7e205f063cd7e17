package cn.brivovia.gamemanager.modules.main.home.findgame.procotol;

import android.view.View;

import cn.brivovia.library.stat.BizLogItemViewHolder;

/**
 * Item view holder of the find-game lists; each holder binds its data in bind().
 */
public abstract class AbstractFindGameItemViewHolder<D> extends BizLogItemViewHolder<D> {

    public AbstractFindGameItemViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(D data);

    @Override
    public void onBindItemData(D data) {
        super.onBindItemData(data);
        bind(data);
    }
}
