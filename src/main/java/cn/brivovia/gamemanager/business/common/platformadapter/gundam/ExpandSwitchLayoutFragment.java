/*
 * Deprecated page base that swaps the swipe-back wrapper for an ExpandSwitchLayout and plays an
 * expand animation when the view is created. onCreateView lets the parent inflate and initialise
 * the content, wraps it in the expand layout, then starts the animation from an AnimInfo taken
 * from the bundle arguments or from a default centred on the screen. Covering the page also
 * broadcasts a notification to pause moment video.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.graphics.Point;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.AnimInfo;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.ExpandSwitchLayout;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.SwipeBackLayout;

import ui2.DensityUtils;

@Deprecated
public abstract class ExpandSwitchLayoutFragment extends BaseBizRootViewFragment {
    /**
     * 该控件实现一种展开效果
     */
    public ExpandSwitchLayout mExpandSwitchLayout;

    private boolean mHasGoBacked;

    public SwipeBackLayout mSwipeBackLayout;

    public ExpandSwitchLayoutFragment() {
    }

    @Override
    public SwipeBackLayout createSwipeBackLayout() {
        // Returning null stops the parent from wrapping the content in a SwipeBackLayout, so the
        // content stays the root until createExpandSwitchLayout wraps it.
        return null;
    }

    public ExpandSwitchLayout createExpandSwitchLayout() {
        mExpandSwitchLayout = new ExpandSwitchLayout(getContext());
        ViewGroup.LayoutParams params;
        // The params class and centre-vertical gravity follow the type of the inflated root; any
        // other root type gets plain match-parent params.
        if (mRootView instanceof FrameLayout) {
            FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            p.gravity = Gravity.CENTER_VERTICAL;
            params = p;
        } else if (mRootView instanceof LinearLayout) {
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            p.gravity = Gravity.CENTER_VERTICAL;
            params = p;
        } else {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
        }
        mExpandSwitchLayout.addView(mRootView, params);

        // initLayout runs before touch interception is switched off, and the wrapper is returned
        // for onCreateView to store as the root.
        mExpandSwitchLayout.initLayout();
        mExpandSwitchLayout.setInterceptTouch(false);

        return mExpandSwitchLayout;
    }

    public void initExpandSwitchLayout() {
        // Does nothing unless createExpandSwitchLayout has run.
        if (mExpandSwitchLayout == null) {
            return;
        }
        Point p = DensityUtils.getScreenSize(getContext());

        AnimInfo animInfo = getBundleArguments().getParcelable("anim_info");
        // Without an "anim_info" argument the animation starts from the screen's vertical middle:
        // on a 1920-pixel-high screen both itemStartTop and itemStartBottom are 960, and the image
        // starts at the origin.
        if (animInfo == null) {
            animInfo = new AnimInfo();
            animInfo.imgSrcPos = new Point(0, 0);
            animInfo.itemStartTop = animInfo.itemStartBottom = p.y / 2;
        }

        int[] location = new int[2];
        // The end position is the content's window offset at this moment; only its y coordinate is
        // used, for both itemEndTop and the image destination.
        mRootView.getLocationInWindow(location);
        animInfo.itemEndTop = location[1];
        animInfo.imgDstPos = new Point(0, location[1]);

        mExpandSwitchLayout.startAnimation(animInfo);
    }

    @Override
    public void onCover() {
        super.onCover();
        // Sent through the global FrameworkManager environment each time another page covers this
        // one.
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_moment_pause_video"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Wrapping happens only the first time; afterwards the stored wrapper is returned as it
        // is.
        if (mRootView == null) {
            mRootView = super.onCreateView(inflater, container, savedInstanceState);
            mRootView = createExpandSwitchLayout();
            initExpandSwitchLayout();
        }
        return mRootView;
    }

    public void setHasGoBacked(boolean mHasGoBacked) {
        this.mHasGoBacked = mHasGoBacked;
    }
}
