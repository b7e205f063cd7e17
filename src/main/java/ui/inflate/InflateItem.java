/*
 * Mutable record for one view inflation request. It carries the view type, the inflated view, its
 * optional parent, the recycling policy and the inflation state, and it is the type that
 * ViewInflateListener receives.
 */
package ui.inflate;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import cn.brivovia.library.uikit.ansyncinflate.InflateState;
import cn.brivovia.library.uikit.ansyncinflate.RecyclerPolicy;

public class InflateItem {

    /**
     * 实例化的视图
     */
    public View view;

    /**
     * 视图所属类型
     */
    public int type;

    /**
     * 视图的父容器
     */
    @Nullable
    public ViewGroup container;

    /**
     * 回收策略
     */
    public RecyclerPolicy recyclerPolicy = RecyclerPolicy.ONCE_AND_TIMER_RELEASE;

    /**
     * 实例化的状态
     */
    public InflateState state;

    /**
     * Only the type is set here; view, container and state stay null until assigned, and
     * recyclerPolicy keeps its ONCE_AND_TIMER_RELEASE default.
     */
    public InflateItem(int type) {
        this.type = type;
    }

    public View getView() {
        return view;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public ViewGroup getContainer() {
        return container;
    }

    public RecyclerPolicy getRecyclerPolicy() {
        return recyclerPolicy;
    }

    public InflateState getState() {
        return state;
    }

    /**
     * The fields are public as well, so direct writes and these setters change the same state.
     */
    public void setView(View view) {
        this.view = view;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContainer(@Nullable ViewGroup container) {
        this.container = container;
    }

    public void setRecyclerPolicy(RecyclerPolicy recyclerPolicy) {
        this.recyclerPolicy = recyclerPolicy;
    }

    public void setState(InflateState state) {
        this.state = state;
    }
}
