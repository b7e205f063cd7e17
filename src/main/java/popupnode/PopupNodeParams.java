package popupnode;

import android.view.View;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.Map;

import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;

/**
 * A pop window with the view it is shown at and the statistics of its showing.
 */
public abstract class PopupNodeParams implements PopupNode {

    protected final BasePopWindow popWindow;
    protected final View anchorView;
    protected final Map statMap;
    protected int priority;

    public PopupNodeParams(BasePopWindow popWindow, View anchorView, Map statMap) {
        this.popWindow = popWindow;
        this.anchorView = anchorView;
        this.statMap = statMap;
    }

    public BasePopWindow getPopWindow() {
        return popWindow;
    }

    public View getAnchorView() {
        return anchorView;
    }

    public void setClickListener(BasePopWindow.PopWindowClickListener listener) {
        popWindow.setClickListener(listener);
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public final void show() {
        if (popWindow == null || anchorView == null || anchorView.getWindowToken() == null) {
            return;
        }
        showPopWindow();
        if (statMap != null) {
            BizLogBuilder.make("block_show").setArgs(statMap).commit();
        }
    }

    protected abstract void showPopWindow();

    @Override
    public boolean isNodeShowing() {
        return popWindow != null && popWindow.isShowing();
    }

    @Override
    public void destroyNode() {
        if (popWindow != null) {
            popWindow.dismissSafely();
        }
    }

    @Override
    public String getShowFragmentName() {
        return popWindow == null ? null : popWindow.getTargetFragmentName();
    }
}
