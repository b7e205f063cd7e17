/*
 * Tracks page navigation as a map from each added page to the page that was current when it was
 * added, plus the current page and the first page ever switched to. A page must go through addPage
 * before switchPage will make it current. switchPage is the only method that notifies listeners;
 * popIfCurrent and removePage move currentPage back along the map without notifying. Every page
 * method ignores a PageKey whose path is null or empty, and the map is a plain HashMap with no
 * locking.
 */
package app.albedor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.r2.diablo.sdk.tracker.path.PagePathChangedListener;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 页面路径管理器（提供 页面队列 + 监听器管理功能）
 */

public class PagePathManager {

    // 维护页面与其上一页的对应关系
    private final Map<PageKey, PageKey> pageMap = new HashMap<>();

    // 记录页面的切换
    private PageKey currentPage;

    // 默认首页（第一个切换到的页面）
    private PageKey firstPage;

    // 监听器列表
    private final CopyOnWriteArrayList<PagePathChangedListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * The JVM initializes Holder, and so creates the single instance, the first time Holder is
     * used.
     */
    public static final class Holder {

        private static final PagePathManager instance = new PagePathManager();

        private Holder() {
        }

        public static PagePathManager getInstance() {
            return instance;
        }
    }

    private PagePathManager() {
    }

    /**
     * 获得单例实例
     *
     * @return 实例
     */
    public static PagePathManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * 判断该 PageKey 是否有效
     *
     * @param pageKey 页面
     * @return 是否有效
     */
    private boolean isValid(@NonNull PageKey pageKey) {
        if (pageKey == null || TextUtils.isEmpty(pageKey.getPagePath())) {
            return false;
        }

        return true;
    }

    /**
     * 添加页面路径变化监听器
     *
     * @param listener 监听器(可以为 null)
     */
    public void addListener(PagePathChangedListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }

    /**
     * 添加新页面
     *
     * @param pageKey 页面
     */
    @UiThread
    public void addPage(@NonNull PageKey pageKey) {
        if (!isValid(pageKey)) return;

        // 当前页面不为空的情况下，才更新上一页的数据，否则使用默认值
        if (currentPage == null) {
            // Before any switch firstPage is null, so the first added page gets no predecessor;
            // after removePage has cleared currentPage, new pages fall back to firstPage even if
            // it was removed. Adding a page again overwrites its predecessor.
            pageMap.put(pageKey, firstPage);
        } else {
            pageMap.put(pageKey, currentPage);
        }
    }

    /**
     * 推出当前的页面
     *
     * @param pageKey 页面
     */
    @UiThread
    public void popIfCurrent(PageKey pageKey) {
        if (!isValid(pageKey)) return;

        // The popped page keeps its map entry; with no predecessor, currentPage stays unchanged.
        if (currentPage != null && currentPage.equals(pageKey)) {
            PageKey lastPage = getPreviousPage(currentPage);
            if (lastPage != null) {
                currentPage = lastPage;
            }
        }
    }

    /**
     * 通过名字查询页面的 PageKey
     *
     * @param pageName 页面别名
     * @return Map 中的页面信息
     */
    @Nullable
    public PageKey findPageByName(String pageName) {
        // HashMap order is unspecified, so when pages share a path any one may be returned; a null
        // name never matches, since added pages have non-empty paths.
        for (PageKey pk : pageMap.keySet()) {
            if (TextUtils.equals(pk.getPagePath(), pageName)) {
                return pk;
            }
        }

        return null;
    }

    /**
     * 获得当前页面信息
     *
     * @return 获得当前页面信息
     */
    @Nullable
    public PageKey getCurrentPage() {
        return currentPage;
    }

    /**
     * 根据指定的页面，获得上一页
     *
     * @param pageKey 页面
     * @return 上一页
     */
    @Nullable
    @UiThread
    public PageKey getPreviousPage(PageKey pageKey) {
        return pageMap.get(pageKey);
    }

    /**
     * 移除监听器
     *
     * @param listener 监听器
     */
    public void removeListener(PagePathChangedListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * 移除页面
     *
     * @param pageKey 页面
     */
    @UiThread
    public void removePage(@NonNull PageKey pageKey) {
        if (!isValid(pageKey)) return;

        final PageKey previousPage = pageMap.remove(pageKey);

        // Example: after addPage(A), switchPage(A), addPage(B), switchPage(B), removing B makes A
        // current; removing A then leaves currentPage null, as A was added with no predecessor.
        if (pageKey.equals(currentPage)) {
            final PageKey lastPage = previousPage;

            if (lastPage != null) {
                currentPage = lastPage;
            } else {
                currentPage = null;
            }
        }
    }

    /**
     * 切换页面
     *
     * @param pageKey 页面
     */
    @UiThread
    public void switchPage(PageKey pageKey) {
        if (!isValid(pageKey)) return;

        // 新切换的页面在队列中存在时，才更新（否则不处理）
        if (pageMap.containsKey(pageKey)) {
            currentPage = pageKey;

            // 记录第一个页面
            if (null == firstPage) {
                firstPage = pageKey;
            }

            // 分发消息
            for (PagePathChangedListener listener : listeners) {
                listener.pathChanged(currentPage);
            }
        }
    }
}
