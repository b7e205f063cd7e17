/*
 * Picks and attaches the controller for a display type, replacing the previous one in the
 * container. A repeat call with the current type returns the existing controller. Otherwise the
 * old view is removed, a new controller is built, and its view goes right after the first
 * VideoSurfaceView child, or at the end if there is none.
 */
package cn.brivovia.gamemanager.business.common.videoplayer.manager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.gamemanager.business.common.videoplayer.view.VideoSurfaceView;

import log.Logger2;

public class ControllerViewSwitcher {
    private int currentType = -1;
    private Context context;
    private ControllerView controllerView = null;


    private static final String TAG = "e";

    public ControllerViewSwitcher(Context context) {
        this.context = context;
    }

    public View getControllerView() {
        if (controllerView != null) {
            return controllerView.getView();
        }
        return null;
    }

    public ControllerView switchControllerView(int type,
                                               ViewGroup rootView, boolean isVertical) {
        Logger2.log(TAG+" switchControllerView");
        // This early return ignores rootView and isVertical, so changing only orientation does not
        // rebuild the controller.
        if (currentType == type && null != controllerView) {
            return controllerView;
        }
        currentType = type;

        if (controllerView != null && rootView != null) {
            View view = controllerView.getView();
            if (view != null) {
                rootView.removeView(view);
            }
        }

        // Types 0 and 2 share the feed controller; any other value builds nothing and keeps the
        // previous controller, which is then re-attached below.
        switch (type) {
            case 0:
            case 2:
                controllerView = new FeedControllerView(context);
                break;
            case 1:
                controllerView = new VideoControllerView(context, isVertical);
                break;
            case 3:
                controllerView = new BannerControllerView(context);
                break;
        }

        if (controllerView != null && rootView != null) {
            View view = controllerView.getView();
            if (view != null) {
                //将controller view放在surface view下一层
                int i = 0;
                for (i = 0; i < rootView.getChildCount(); i++) {
                    if (rootView.getChildAt(i) instanceof VideoSurfaceView) {
                        // E.g. with children [VideoSurfaceView, cover], the controller goes to
                        // index 1 and the cover shifts to index 2.
                        rootView.addView(view, i + 1);
                        break;
                    }
                }
                // Still having no parent here means no VideoSurfaceView child was found, so the
                // view is appended on top.
                if (getControllerView().getParent() == null) {
                    rootView.addView(view);
                }
            }
        }

        return controllerView;
    }
}
