/*
 * Keeps a stack of tracked pages, newest first, driven by fragment lifecycle callbacks from
 * FragmentLifecycleDispatcher. Foreground pushes the fragment, destroy removes it, create writes
 * its page and module names into its log bundle, and background stops its view timer. A second map
 * records when each automatic page view started. The page id and last page name change only when
 * callers ask for it.
 */
package app.bizlog;

import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import app.lifecycle.FragmentLifecycleDispatcher;

import cn.brivovia.library.stat.BizLogBuilder;

import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

@Deprecated
public class PageTracker implements FragmentLifecycleDispatcher.FragmentListener {

    /**
     * The first element is the current page; pushPage caps the size at MAX_FROM + 1, and the same
     * page can appear more than once.
     */
    private final LinkedList<PageTrackable> pageStack = new LinkedList<>();

    private String pageId;
    private String pageName;

    private static PageTracker instance;

    /**
     * View start uptime for pages whose autoAddPageView is true; an entry is added on push and
     * removed when the page is covered or goes to the background.
     */
    private final HashMap<PageTrackable, Long> autoViewStartTimes = new HashMap<>();

    /**
     * Creating the singleton is what subscribes it to fragment callbacks.
     */
    private PageTracker() {
        FragmentLifecycleDispatcher.getInstance().addListener(this);
    }

    public static PageTracker getInstance() {
        if (instance == null) {
            synchronized (PageTracker.class) {
                if (instance == null) {
                    instance = new PageTracker();
                }
            }
        }
        return instance;
    }

    /**
     * 获取页面ID
     */
    public String getPageId() {
        // Null until refreshPageId runs.
        return pageId;
    }

    /**
     * 获取当前页面栈
     */
    public List<PageTrackable> getPageStack() {
        try {
            // Returns a copy, so callers can iterate while the stack changes; if copying throws,
            // an empty list is returned.
            return new ArrayList<>(pageStack);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }

    /**
     * 获取最后一次页面名称
     * @return 页面名称
     */
    public String getLastPageName() {
        // Changed only by updateLastPageName, so it can differ from the current page.
        return pageName;
    }

    /**
     * 获取当前页面
     * @return 当前页面
     */
    public PageTrackable getCurrentPage() {
        // Null when the stack is empty.
        return pageStack.peekFirst();
    }

    /**
     * 获取当前页面的参数包
     */
    public Bundle getCurrentBizLogBundle() {
        PageTrackable pageTrackable = getCurrentPage();
        return pageTrackable == null ? null : pageTrackable.getBizLogBundle();
    }

    /**
     * 获取当前页面名称
     * @return 当前页面名称
     */
    public String getCurrentPageName() {
        PageTrackable pageTrackable = getCurrentPage();
        return pageTrackable == null ? null : pageTrackable.getPageName();
    }

    /**
     * 增加一个页面到页面栈顶
     * @param pageTrackable 页面
     */
    public void pushPage(PageTrackable pageTrackable) {
        if (pageTrackable == null) {
            return;
        }

        // Pages without a name are never tracked.
        if (TextUtils.isEmpty(pageTrackable.getPageName())) {
            return;
        }

        PageTrackable lastPageTrackable = getCurrentPage();
        // Pushing the page already on top leaves the stack unchanged; only its timer may start
        // below.
        if (pageTrackable != lastPageTrackable) {

            // The covered page's timer is dropped only when the incoming page itself uses
            // automatic page views.
            if (lastPageTrackable != null && pageTrackable.autoAddPageView()) {
                autoViewStartTimes.remove(lastPageTrackable);
            }

            // Example: with MAX_FROM entries nothing is dropped, and the stack grows to MAX_FROM +
            // 1; the next push drops the oldest first, so that size holds.
            if (pageStack.size() > BizLogBuilder.MAX_FROM) {
                pageStack.removeLast();
            }
            // A page already deeper in the stack is added again rather than moved, which is why
            // destroy removes every copy.
            pageStack.addFirst(pageTrackable);
        }

        // An existing start time is kept, so pushing a page again does not restart its timer.
        if(pageTrackable.autoAddPageView() && !autoViewStartTimes.containsKey(pageTrackable)) {
            autoViewStartTimes.put(pageTrackable, SystemClock.uptimeMillis());
        }
    }

    /**
     * 更新最后一次页面名称
     */
    public void updateLastPageName() {
        this.pageName = getCurrentPageName();
    }

    /**
     * Each call makes a fresh random UUID.
     */
    public void refreshPageId() {
        this.pageId = UUID.randomUUID().toString();
    }

    @Override
    public void onFragmentBackground(BaseFragment fragment) {
        // 当前页面进入后台时移除其曝光计时
        PageTrackable pageTrackable = getCurrentPage();
        // Only the page on top counts, compared by identity, so a fragment lower in the stack
        // going to the background changes nothing.
        if (fragment == pageTrackable ) {
            if (pageTrackable.autoAddPageView()) {
                autoViewStartTimes.remove(pageTrackable);
            }
        }
    }

    @Override
    public void onFragmentCreate(BaseFragment fragment) {
        if (fragment instanceof PageTrackable) {
            PageTrackable pageTrackable = (PageTrackable) fragment;
            String pageName = pageTrackable.getPageName();
            String moduleName = pageTrackable.getModuleName();
            if (!TextUtils.isEmpty(pageName)) {
                Bundle bundle = pageTrackable.getBizLogBundle();
                // Bundle.EMPTY is a shared constant, so a fresh bundle replaces it before anything
                // is written.
                if (bundle == null || bundle == Bundle.EMPTY) {
                    bundle = new Bundle();
                }
                // Written only into the deprecated bundle; the newer bundle is left as it is.
                bundle.putString("page_name", pageName);
                bundle.putString("module_name", moduleName);
                pageTrackable.setBizLogBundle(bundle);
            }
        }
    }

    @Override
    public void onFragmentDestroy(BaseFragment fragment) {
        if (fragment instanceof PageTrackable) {
            // Fragment 销毁时，将该 Fragment 从页面栈中移除
            PageTrackable trackable = (PageTrackable) fragment;
            if (pageStack.contains(trackable)) {
                // removeAll with a set drops every occurrence of the page, while remove would drop
                // only the first.
                HashSet<PageTrackable> trackables = new HashSet<>();
                trackables.add(trackable);
                pageStack.removeAll(trackables);
            }
        }
    }

    @Override
    public void onFragmentForeground(BaseFragment fragment) {
        if(fragment instanceof PageTrackable) {
            // Fragments that are not trackable are ignored.
            pushPage((PageTrackable) fragment);
        }
    }
}
