/*
 * Turns AndroidX fragment lifecycle callbacks and visibility changes into tracking events and
 * page-chain updates. onFragmentAttached seeds per-fragment state in three weak-keyed maps. It
 * also binds this listener to fragments implementing FragmentLifecycleCallbacksCompact, which then
 * report visibility through onVisibleChanged. onFragmentDetached clears that state and unbinds the
 * fragment. For TrackObservable fragments that the annotations do not except, becoming visible
 * pushes a page node and dispatches a show event, and becoming hidden dispatches a hide event
 * carrying the time since the last show, then removes the node. Each lifecycle callback here also
 * calls into a FragmentTracker built from the same settings.
 */
package com.r2.diablo.sdk.tracker.listener;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.r2.diablo.sdk.tracker.TrackObservable;
import com.r2.diablo.sdk.tracker.listener.fragment.FragmentLifecycleCallbacksCompact;
import com.r2.diablo.sdk.tracker.listener.fragment.OnFragmentVisibleListener;

import app.tracker.AccessibilityTracker;
import app.tracker.FragmentTracker;
import app.tracker.PageView;

import page.chain.PageChainManager;
import page.chain.PageNode;

import track.TrackAnnotations;
import track.TrackEvent;
import track.TrackManager;
import track.TrackSettings;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Fragment 生命周期监听器
 * 监听 Fragment 的生命周期事件，并触发相应的事件追踪
 */
public class FragmentLifecycleListener extends FragmentManager.FragmentLifecycleCallbacks implements OnFragmentVisibleListener {

    /** 最大停留时长（毫秒） */
    private final long MAX_DURATION = 1000 * 60 * 60 * 24;
    /** 最小隐藏时长（毫秒） */
    private final long MIN_HIDE_DURATION = 300;
    
    /** 配置 */
    private final TrackSettings configure;
    /** Fragment 生命周期跟踪器 */
    private final FragmentTracker lifecycleForRule331;
    /** Fragment 恢复时间映射 */
    private final Map<Fragment, Long> resumeTimeMap;
    /** Fragment 隐藏时间映射 */
    private final Map<Fragment, Long> hideTimeMap;
    /** Fragment 事件跟踪器映射 */
    private final Map<Fragment, Boolean> eventTrackerMap;
    /** 最大 Fragment 深度 */
    private final int MAX_FRAGMENT_DEEP = 5;

    /**
     * 构造方法
     * 
     * @param configure 配置
     */
    public FragmentLifecycleListener(TrackSettings configure) {
        // Weak keys let a fragment that never reaches onFragmentDetached be collected without
        // these maps holding it.
        this.resumeTimeMap = new WeakHashMap<>();
        this.hideTimeMap = new WeakHashMap<>();
        this.eventTrackerMap = new WeakHashMap<>();
        this.configure = configure;
        this.lifecycleForRule331 = new FragmentTracker(configure);
    }
    /**
     * 设置 Fragment 可见性监听器
     * 
     * @param fragment Fragment 实例
     * @param listener 监听器
     */
    private void setupVisibleListener(@NonNull Fragment fragment, FragmentLifecycleListener listener) {
        if(fragment instanceof FragmentLifecycleCallbacksCompact) {
            FragmentLifecycleCallbacksCompact fragmentCompact = (FragmentLifecycleCallbacksCompact) fragment;
            fragmentCompact.onBindFragmentVisibleListener(listener);
        }
    }
    /**
     * 是否忽略该 Fragment
     * 
     * @param fragment Fragment 类
     * @param obj Fragment 实例
     * @return 如果应该忽略返回 true，否则返回 false
     */
    private boolean isIgnore(Class<?> fragment,Object obj) {
        return TrackAnnotations.isExcepted(fragment,obj);
    }
    /**
     * 构建页面出现节点
     * 
     * @param fragment Fragment 实例
     * @param pageName 页面名称
     * @return 页面节点
     */
    private PageNode buildAppearPageNode(Fragment fragment, String pageName) {
        PageNode node = new PageNode(fragment, pageName);
        String spma = TrackAnnotations.getSpma(fragment);
        if (!TextUtils.isEmpty(spma)) {
            node.setExtra(spma);
        }
        return node;
    }
    
    /**
     * 通知隐藏事件
     * 
     * @param fragment Fragment 实例
     */
    private void notifyHideEvent(Fragment fragment) {
        if (!(fragment instanceof TrackObservable)) {
            return;
        }
        Long hideTime = hideTimeMap.get(fragment);
        // Debounces hides: a second hide under 300 ms after the last recorded one returns before
        // dispatching or updating hideTimeMap. For example, a hide at t=1000 followed by one at
        // t=1200 gives a single event.
        if(hideTime != null && System.currentTimeMillis() - hideTime < MIN_HIDE_DURATION) {
            return;
        }
        Long resumeTime = resumeTimeMap.get(fragment);
        // Measures from the last show or attach, capped at 24 hours (86,400,000 ms); a missing
        // resume time gives 0, which skips dispatch. For example, resumed at 5000 and hidden at
        // 8000 gives 3000.
        long duration = Math.min(resumeTime != null ? System.currentTimeMillis() - resumeTime : 0, MAX_DURATION);
        if (duration > 0) {
            TrackEvent event = TrackEvent.onObjectHide(fragment, duration);
            if (event != null) {
                TrackManager.getInstance().dispatch(event);
            }
        }
        // Recorded even when no event was dispatched, so the debounce window still starts here.
        hideTimeMap.put(fragment, System.currentTimeMillis());
    }

    /**
     * 通知显示事件
     * 
     * @param fragment Fragment 实例
     */
    private void notifyShowEvent(Fragment fragment){
        if (!(fragment instanceof TrackObservable)) {
            return;
        }
        /* 用于 on hide */
        resumeTimeMap.put(fragment, System.currentTimeMillis());
        // The flag is set to false on attach, and the first show after that attaches the
        // AccessibilityTracker once, then sets it to true. A null flag, meaning no attach through
        // this listener or already detached, skips this.
        Boolean isEventTracker = eventTrackerMap.get(fragment);
        if (isEventTracker != null) {
            if (!isEventTracker) {
                eventTrackerMap.put(fragment, true);
                AccessibilityTracker.getInstance().attachFragment(fragment);
            }
        }

        TrackEvent event = TrackEvent.onFragmentShow(fragment);
        if (event != null) {
            TrackManager.getInstance().dispatch(event);
        }

    }
    @Override
    public void onFragmentAttached(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull Context context) {
        super.onFragmentAttached(fm, f, f.getActivity());
        // Seeding at attach means a hide that arrives before any show still measures from attach
        // time.
        resumeTimeMap.put(f, System.currentTimeMillis());
        eventTrackerMap.put(f, false);
        // Lets the fragment report visibility changes to this listener's onVisibleChanged.
        setupVisibleListener(f,this);
        lifecycleForRule331.onFragmentAttached(fm,f,context);
    }
    @Override
    public void onFragmentCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @Nullable Bundle savedInstanceState) {
        super.onFragmentCreated(fm, f, savedInstanceState);
        lifecycleForRule331.onFragmentCreated(fm,f,savedInstanceState);
    }

    @Override
    public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDestroyed(fm, f);
        boolean isObservable = f instanceof TrackObservable;

        // A new PageNode with the same fragment and page name is passed for removal, mirroring how
        // onVisibleChanged builds its disappear node.
        if (isObservable) {
            String pageName = TrackAnnotations.getPageName(f);
            PageChainManager.getInstance().removeNode(new PageNode(f, pageName));
        }

        lifecycleForRule331.onFragmentHiddenChanged(fm, f, isObservable);
    }
    @Override
    public void onFragmentDetached(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentDetached(fm, f);
        // Undoes the page-view marking made in onFragmentResumed.
        if (f.getView() != null) {
            PageView.clearPageView(f.getView());
        }

        // Clearing all three maps resets debounce, timing and the accessibility-attach flag in
        // case the fragment is attached again.
        hideTimeMap.remove(f);
        resumeTimeMap.remove(f);
        eventTrackerMap.remove(f);
        // Binding null stops the fragment from calling back into this listener after detach.
        setupVisibleListener(f,null);
        lifecycleForRule331.onFragmentViewDestroyed(fm,f);

    }
    @Override
    public void onFragmentPaused(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentPaused(fm, f);
        lifecycleForRule331.onFragmentPaused(fm,f);
    }
    @Override
    public void onFragmentResumed(@NonNull FragmentManager fm, @NonNull Fragment f) {
        super.onFragmentResumed(fm, f);
        /* 设置 fragment 当前为可见状态 */
        if (f.getView() != null) {
            // Marks the root view as a page view; TrackViewWrapper.isParentPageViewInvisible looks
            // for such ancestors when deciding whether items have disappeared.
            PageView.setPageView(f.getView(), f.getClass().getSimpleName());
        }

        lifecycleForRule331.onFragmentResumed(fm,f);
    }
    /**
     * Fragment 可见性变化回调
     * 
     * @param fragment Fragment 实例
     * @param visible 是否可见
     */
    @Override
    public void onVisibleChanged(Fragment fragment, boolean visible) {
        // Only TrackObservable fragments not excepted by TrackAnnotations update the page chain
        // and dispatch events.
        if (fragment instanceof TrackObservable && !isIgnore(fragment.getClass(),fragment)) {
            String pageName = TrackAnnotations.getPageName(fragment);
            if (visible) {
                // On show, the node is pushed before the show event. On hide, the hide event is
                // sent before the node is removed.
                PageNode node = buildAppearPageNode(fragment,pageName);
                PageChainManager.getInstance().onPageAppear(node);
                notifyShowEvent(fragment);
            } else {
                notifyHideEvent(fragment);
                PageChainManager.getInstance().onPageDisappear(new PageNode(fragment, pageName));
            }
        }
        // Runs for every fragment, whether or not the filter above passed.
        lifecycleForRule331.reportVisibility(fragment,visible);
    }
}
