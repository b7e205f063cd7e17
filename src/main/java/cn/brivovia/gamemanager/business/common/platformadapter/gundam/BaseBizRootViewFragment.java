/*
 * Base page fragment that inflates its content once, can wrap it in a SwipeBackLayout that closes
 * the page on a swipe or a back press, and hooks the page into the event task helper. onCreateView
 * calls the subclass's onInflateView, then createSwipeBackLayout, then onInitView, and keeps the
 * resulting root in mRootView so later calls reuse it. A subclass opts into page-view events by
 * returning a RecyclerView from getRegisterPageViewTaskRecyclerView; the lifecycle callbacks then
 * report to EventTaskHelper. The remaining methods are thin wrappers over the framework
 * environment and MsgBrokerFacade.
 */
package cn.brivovia.gamemanager.business.common.platformadapter.gundam;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.event.EventInfo;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.eventtask.EventTaskHelper;
import cn.brivovia.gamemanager.business.common.ui.view.switchlayout.SwipeBackLayout;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

/**
 * 支持任务中心, 支持 SwipeBack
 */
public abstract class BaseBizRootViewFragment extends BaseBizFragment implements EventInfo, View.OnClickListener {
    /**
     * Outermost view handed to the framework: the inflated layout, or the SwipeBackLayout wrapping
     * it; null until onCreateView runs.
     */
    public View mRootView;
    public LayoutInflater mInflater;
    public SwipeBackLayout mSwipeBackLayout;

    /**
     * 是否已经走过返回逻辑
     */
    private boolean mHasGoBacked;

    /**
     * Passes 0 for the first animation and the fade-out animation for the other three, before any
     * transaction uses this fragment.
     */
    public BaseBizRootViewFragment() {
        setCustomAnimations(0, R.anim.anim_fragment_alpha_out, R.anim.anim_fragment_alpha_out, R.anim.anim_fragment_alpha_out);
    }

    /**
     * Shorthand lookup in mRootView with an unchecked cast to the caller's type; it must run after
     * onCreateView has set mRootView, and a wrong type argument fails where the result is assigned
     * rather than here.
     */
    public <T extends View> T $(int id) {
        View view = mRootView.findViewById(id);
        return view == null ? null : (T) view;
    }

    /**
     * Scoped to the host activity's ViewModelStore, so fragments of the same activity asking for
     * the same class share one instance; NewInstanceFactory needs a public no-argument
     * constructor.
     */
    public <T extends ViewModel> T createActivityViewModel(Class<T> clazz) {
        return new ViewModelProvider(getActivity().getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(clazz);
    }

    /**
     * Same as createActivityViewModel but scoped to this fragment's own store.
     */
    public <T extends ViewModel> T createFragmentViewModel(Class<T> clazz) {
        return new ViewModelProvider(getViewModelStore(), new ViewModelProvider.NewInstanceFactory()).get(clazz);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is built only once; when the view is requested again the cached tree is
        // returned and onInitView is not repeated.
        if (mRootView == null) {
            mInflater = inflater;

            // The time spent in onInflateView is measured and recorded only when a page monitor is
            // present.
            long startTime = SystemClock.uptimeMillis();
            mRootView = onInflateView(inflater, container, savedInstanceState);

            if (mPageMonitor != null) {
                mPageMonitor.recordInflateCost(SystemClock.uptimeMillis() - startTime);
            }

            // createSwipeBackLayout returns either the wrapper or mRootView itself, so this
            // assignment changes the root only in the swipe-back launch mode.
            View swipeBackLayout = createSwipeBackLayout();
            if (swipeBackLayout != null) {
                mRootView = swipeBackLayout;
            }
            // A null root skips tagging and onInitView and returns null.
            if (mRootView != null) {
                // Tags the root with this fragment under R.id.tag_fragment, so code holding only
                // the view can reach its page.
                mRootView.setTag(R.id.tag_fragment, this);
                onInitView();
            } else {
                return mRootView;
            }
        }
        return mRootView;
    }


    /**
     * 创建 SwipeBackLayout，launchMode 不支持时直接返回 mRootView，返回的View会作为View的根节点。
     *
     * @return SwipeBackLayout
     */
    public View createSwipeBackLayout() {
        // Only launch mode 32 gets the wrapper; any other mode keeps the inflated view as root.
        if (getLaunchMode() != 32) {
            return mRootView;
        }
        mSwipeBackLayout = new SwipeBackLayout(getContext());
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // At this point mRootView is still the inflated content, so the content becomes the
        // wrapper's child and the click listener below goes on the content, not on the wrapper.
        mSwipeBackLayout.addView(mRootView, params);
        mSwipeBackLayout.setContentView(mSwipeBackLayout);
        mSwipeBackLayout.setOnScrollFinishedListener(new SwipeBackLayout.OnScrollFinishedListener() {
            @Override
            public void onScrollFinished() {
                // Finishing the swipe pops the page and records that the back path has run.
                popFragment();
                mHasGoBacked = true;
            }
        });

        // 走过返回逻辑后，点击根布局也会关闭页面
        mRootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before a swipe completes the click does nothing; after it, the first click drops
                // this listener and pops again.
                if (mHasGoBacked) {
                    mRootView.setOnClickListener(null);
                    popFragment();
                }
            }
        });

        return mSwipeBackLayout;
    }

    /**
     * 初始化 view
     */
    public abstract void onInitView();

    /**
     * 填充 view
     */
    public abstract View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);


    public <T extends View> T findViewById(@IdRes int resId) {
        if (mRootView != null) {
            return mRootView.findViewById(resId);
        }

        return null;
    }

    /**
     * SwipeBackLayout 可以滚动的时候，拦截返回事件
     */
    @Override
    public boolean onBackPressed() {
        // Back is consumed only when the root is a SwipeBackLayout that can swipe and is not
        // already scrolling, so a back press during the animation goes to the default handling.
        if (mRootView instanceof SwipeBackLayout
                && ((SwipeBackLayout) mRootView).canSwipeBack()
                && !((SwipeBackLayout) mRootView).isScrolling()) {
            ((SwipeBackLayout) mRootView).scrollBackToClose();
            return true;
        }
        return super.onBackPressed();
    }

    /*******************************************************************************************************************************
     *  任务中心扩展
     ******************************************************************************************************************************/

    public RecyclerView getRegisterPageViewTaskRecyclerView() {
        // Returning null keeps the page out of page-view events; a subclass returns its list to
        // opt in, and it is queried again on each lifecycle callback below, so it should return
        // the same view every time.
        return null;
    }

    @Override
    public Bundle getEventExtraBundle() {
        return null;
    }

    @Override
    public String getEventTaskPageName() {
        return getPageName();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The scroll listener is registered on each view creation, after the base class has
        // handled the view.
        RecyclerView recyclerView = getRegisterPageViewTaskRecyclerView();
        if (recyclerView != null) {
            EventTaskHelper.addPageScrollListener(recyclerView, this);
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (getRegisterPageViewTaskRecyclerView() != null) {
            // Foreground reports event 3, background 2 and destroy 4 to EventTaskHelper, each only
            // for pages that return a RecyclerView.
            EventTaskHelper.dispatchPageViewEvent(3, this);
        }
    }

    @Override
    public void onBackground() {
        super.onBackground();
        if (getRegisterPageViewTaskRecyclerView() != null) {
            EventTaskHelper.dispatchPageViewEvent(2, this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (getRegisterPageViewTaskRecyclerView() != null) {
            EventTaskHelper.dispatchPageViewEvent(4, this);
        }
    }

    /**
     * Clicks of the views the page registered itself for; the base page handles none.
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * Wrap of Framework's methods
     */
    public void registerNotification(String noticeName, INotify callback) {
        // Registration goes to the framework environment; pair it with unregisterNotification
        // using the same name and callback.
        getEnvironment().registerNotification(noticeName, callback);
    }

    public void unregisterNotification(String noticeName, INotify callback) {
        getEnvironment().unregisterNotification(noticeName, callback);
    }

    public void sendMessage(String msgName) {
        // Messages go through the MsgBrokerFacade singleton; the three-argument overload below
        // uses sendMessageForResult so the listener receives the reply.
        MsgBrokerFacade.INSTANCE.sendMessage(msgName);
    }

    public void sendMessage(String msgName, Bundle data) {
        MsgBrokerFacade.INSTANCE.sendMessage(msgName, data);
    }

    public void sendMessage(String msgName, Bundle data, IResultListener listener) {
        MsgBrokerFacade.INSTANCE.sendMessageForResult(msgName, data, listener);
    }
}
