package popcontent;

import android.view.View;

import cn.brivovia.gamemanager.business.common.popwindow.BasePopWindow;

/**
 * The content a pop window shows: its view, the size it wants, and where it reports clicks.
 */
public interface PopContent {

    View getView();

    int getViewWidth();

    int getViewHeight();

    void setPopWindowClickListener(BasePopWindow.PopWindowClickListener listener);
}
