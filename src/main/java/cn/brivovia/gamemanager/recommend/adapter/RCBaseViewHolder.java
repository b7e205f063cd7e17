/*
 * Abstract base holder for recommendation panels. It keeps the bound panel data for subclasses and
 * carries the click element, column, scene id and stat bundle that subclasses read when they log
 * and route clicks. Subclasses that override the bind and window hooks must call super, so that
 * the stored panel data stays current.
 */
package cn.brivovia.gamemanager.recommend.adapter;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.recommend.pojo.AbsPanelData;

public abstract class RCBaseViewHolder<M extends AbsPanelData> extends ItemViewHolder<M> {


    public RCBaseViewHolder(View itemView) {
        super(itemView);
    }

    public String mEle = ""; // 本次点击元素
    public String mCol = ""; // 本次点击栏目
    public String mSceneId = ""; // 调用的场景id
    public Bundle stat;

    /**
     * Returns null until onBindItemData has run once.
     */
    @Nullable
    public M getPanelData() {
        return mPanelData;
    }

    private M mPanelData;

    /**
     * Maps the column to a scene id. "xzgl" and "yxgx" each get their own id, and any other value,
     * null included, falls through to "9app_i2i".
     */
    public void setCol(String col) {
        mCol = col;
        if ("xzgl".equals(col)) {
            mSceneId = "9app_down_manage";
        } else if ("yxgx".equals(mCol)) {
            mSceneId = "9app_update_manage";
        } else {
            mSceneId = "9app_i2i";
        }
    }
    public void setEle(String ele) {
        mEle = ele;
    }
    public void setStat(Bundle stat) {
        this.stat = stat;
    }

    @CallSuper
    @Override
    public void onBindItemData(M data) {
        super.onBindItemData(data);
        mPanelData = data;
    }

    @CallSuper
    @Override
    public void onAttachedToWindow() {
    }

    @CallSuper
    @Override
    public void onDetachedFromWindow() {
    }

}
