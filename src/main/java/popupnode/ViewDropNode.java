package popupnode;

import android.view.Gravity;
import android.view.View;

import java.util.Map;

import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;
import cn.brivovia.gamemanager.business.common.popwindow.ViewDropPopWindow;

/**
 * A pop window dropped down from the anchor view, after an optional delay.
 */
public class ViewDropNode extends PopupNodeParams {

    private int scale;
    private int delayTime;

    public ViewDropNode(BasePopWindow popWindow, View anchorView, Map statMap) {
        super(popWindow, anchorView, statMap);
    }

    /**
     * Horizontal shift of the pop window, in percent of the anchor's width.
     */
    public void setScale(int scale) {
        this.scale = scale;
    }

    /**
     * @param delayTime milliseconds to wait before showing
     */
    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    @Override
    protected void showPopWindow() {
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                if (anchorView.getWindowToken() == null) {
                    return;
                }
                int x = anchorView.getWidth() * scale / 100;
                if (popWindow instanceof ViewDropPopWindow) {
                    popWindow.showAsDropDown(anchorView, x, 0, Gravity.START);
                } else {
                    popWindow.showAsDropDown(anchorView);
                }
            }
        };
        if (delayTime > 0) {
            anchorView.postDelayed(showTask, delayTime);
        } else {
            showTask.run();
        }
    }
}
