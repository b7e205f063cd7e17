/*
 * Keeps a process-wide cache of layouts inflated ahead of time by AsyncLayoutInflater, keyed by
 * layout resource id, and hands those views out in place of synchronous inflation. A preload puts
 * an InflateItem into the cache in Inflating state. The inflater callback stores the view and
 * marks the item Finish, and under the default policy it starts a timer that later drops the item
 * if nobody has taken it. inflateWithPreload and takePreloadedView take the first finished item,
 * mark it Used and remove it, or fall back to LayoutInflater. Once a layout id has been requested
 * through inflateWithPreload, later default-policy preloads for that id are skipped.
 */
package cn.brivovia.library.uikit.ansyncinflate;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

import ui.inflate.InflateItem;
import log.Logger2;

public class AsyncInflateManager {

    public static final String TAG = "AsyncInflateManager";

    /**
     * Time in milliseconds (10 s) that a finished, untaken ONCE_AND_TIMER_RELEASE item stays
     * cached before the release runnable drops it.
     */
    private static final long RELEASE_DELAY_MILLIS = 10000;

    /**
     * volatile is required for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile AsyncInflateManager sInstance = null;

    /**
     * Bound to the main looper, so release runnables run on the UI thread, the same thread that
     * gets AsyncLayoutInflater callbacks.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    // 记录检测到使用过的 LayoutId
    private HashSet<Integer> usedLayoutIds = new HashSet<>();

    // 预加载缓存, LayoutId[InflateItem]
    private HashMap<Integer, List<InflateItem>> preloadCache = new HashMap<>();

    /**
     * Appends a fresh item to the list for layoutId and creates a synchronized list the first time
     * that id is seen. The item is cached before its inflation starts, so readers must skip items
     * that are not yet Finish.
     */
    private InflateItem createPreloadItem(Context context, @LayoutRes int layoutId) {
        InflateItem item = new InflateItem(layoutId);
        List<InflateItem> itemList = preloadCache.get(layoutId);
        if (itemList == null) {
            itemList = Collections.synchronizedList(new ArrayList<InflateItem>());
            preloadCache.put(layoutId, itemList);
        }
        itemList.add(item);
        return item;
    }

    private AsyncInflateManager() {

    }

    /**
     * Double-checked locking: the unsynchronized null check keeps later calls lock-free, and the
     * second check inside the lock stops two threads from both creating an instance.
     */
    public static AsyncInflateManager getInstance() {
        if (sInstance == null) {
            synchronized (AsyncInflateManager.class) {
                if (sInstance == null) {
                    sInstance = new AsyncInflateManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Only ONCE_AND_TIMER_RELEASE items get a timer; items under any other policy stay cached
     * until takePreloadedView removes them.
     */
    private void scheduleRelease(final InflateItem item) {
        if (item.recyclerPolicy == RecyclerPolicy.ONCE_AND_TIMER_RELEASE) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InflateState state = item.state;
                    // An item already Used (taken by a caller) or Canceled needs no release, so
                    // the runnable returns.
                    if (state != InflateState.Inflating && state != InflateState.Finish) {
                        return;
                    }
                    List<InflateItem> itemList = preloadCache.get(item.type);
                    // The contains check covers an item that was already taken and removed before
                    // the delay ran out.
                    if (itemList != null && itemList.contains(item)) {
                        item.state = InflateState.Canceled;
                        itemList.remove(item);
                        Logger2.log("%s#scheduleRelease:%d.", TAG, item.type);
                    }
                }
            }, RELEASE_DELAY_MILLIS);
        }
    }

    /**
     * 异步加载
     */
    @UiThread
    public void asyncInflate(Context context, @LayoutRes final int layoutId, @Nullable ViewGroup parent,
                             final AsyncLayoutInflater.OnInflateFinishedListener listener) {
        // Inflates directly without touching the cache; the wrapping callback logs, then forwards
        // to listener when it is not null.
        new AsyncLayoutInflater(context).inflate(layoutId, parent, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, @LayoutRes int resid, @Nullable ViewGroup parent) {
                Logger2.log("%s#asyncInflate:%d, success", TAG, layoutId);
                if (listener != null) {
                    listener.onInflateFinished(view, resid, parent);
                }
            }
        });
    }

    /**
     * 批量异步加载
     *
     * @param layoutId 目前只支持同一个具体类型的layout
     */
    public void preAsyncInflateBatch(Context context, @LayoutRes final int layoutId, int size) {
        Logger2.log("%s#batchPreAsyncInflate:%d, size:%d", TAG, layoutId, size);
        // Each iteration goes through the default policy, so once layoutId is in usedLayoutIds
        // every iteration returns without preloading; a size of zero or less does nothing.
        for (int i = 0; i < size; i++) {
            preAsyncInflateDefault(context, layoutId);
        }
    }

    /**
     * 1. 缓存中预加载命中，则返回
     * 2. 未缓存命中，同步加载
     */
    @UiThread
    public View inflate(Context context, @LayoutRes int layoutId, @Nullable ViewGroup parent, boolean attachToRoot) {
        LayoutInflater inflater = LayoutInflater.from(context);
        return inflateWithPreload(inflater, layoutId, parent, attachToRoot);
    }

    /**
     * 1. 缓存中预加载命中，则返回
     * 2. 未缓存命中，同步加载
     */
    @UiThread
    public View inflateWithPreload(LayoutInflater inflater, @LayoutRes int layoutId, @Nullable ViewGroup parent, boolean attachToRoot) {
        // 0 is not a valid resource id, so it is rejected before any cache lookup.
        if (layoutId == 0) {
            throw new RuntimeException();
        }
        // Recorded on every call, hit or miss, so later default-policy preloads of this id are
        // skipped.
        usedLayoutIds.add(layoutId);
        View preloadView = takePreloadedView(layoutId, parent, attachToRoot);
        if (preloadView != null) {
            // 如果已经在Inflate完成状态，返回已经加载好的view
            return preloadView;
        } else {
            // 未缓存命中，则同步加载
            Logger2.log("%s#inflate:%d, preload fail.", TAG, layoutId);
            return inflater.inflate(layoutId, parent, attachToRoot);
        }
    }

    /**
     * Returns the view of the first Finish item for layoutId and removes that item, or null when
     * there is no list, the list is empty, or no item has finished. The scan runs over a snapshot
     * copy, not the shared list.
     */
    public View takePreloadedView(@LayoutRes int layoutId, @Nullable ViewGroup parent, boolean attachToRoot) {
        // 未命中
        if (!preloadCache.containsKey(layoutId)) {
            return null;
        }

        List<InflateItem> itemList = preloadCache.get(layoutId);
        if (itemList == null || itemList.isEmpty()) {
            return null;
        }

        // 返回第一个已加载完成的
        InflateItem matchedItem = null;

        List<InflateItem> itemListCopy = new ArrayList<>(itemList);
        Iterator<InflateItem> iteratorItem = itemListCopy.iterator();
        while (iteratorItem.hasNext()) {
            InflateItem item = iteratorItem.next();
            if (item.state == InflateState.Finish) {
                matchedItem = item;
                break;
            }
        }
        if (matchedItem != null && matchedItem.view != null) {
            // With attachToRoot true the view is added to parent, so parent must be non-null in
            // that case.
            if (attachToRoot) {
                parent.addView(matchedItem.getView());
            }
            Logger2.log("%s#inflate:%d, preload success.", TAG, layoutId);
            // Marking the item Used makes its pending release runnable return without doing
            // anything.
            matchedItem.state = InflateState.Used;
            itemList.remove(matchedItem);
            return matchedItem.view;
        } else {
            return null;
        }
    }

    public void preAsyncInflateDefault(Context context, @LayoutRes final int layoutId) {
        preAsyncInflateWithPolicy(context, layoutId, RecyclerPolicy.ONCE_AND_TIMER_RELEASE);
    }

    /**
     * 预加载
     */
    public void preAsyncInflateWithPolicy(Context context, @LayoutRes final int layoutId, RecyclerPolicy recyclerPolicy) {
        Logger2.log("%s#preAsyncInflate:%d", TAG, layoutId);
        // Only the default policy checks usedLayoutIds; every other policy always preloads.
        if (recyclerPolicy == RecyclerPolicy.ONCE_AND_TIMER_RELEASE && usedLayoutIds.contains(layoutId)) {
            // 如果该 LayoutId 曾经使用过，不需要再预加载
            return;
        }
        final InflateItem item = createPreloadItem(context, layoutId);
        item.recyclerPolicy = recyclerPolicy;
        // The state is set before inflation starts so that the callback's Inflating check passes.
        item.state = InflateState.Inflating;
        // Inflated with a null parent, so the root view gets no LayoutParams from a parent; the
        // view-holder creator sets its own params on views it takes.
        new AsyncLayoutInflater(context).inflate(layoutId, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, @LayoutRes int resid, @Nullable ViewGroup parent) {
                Logger2.log("%s#preAsyncInflate:%d, success", TAG, layoutId);
                // Only an item still Inflating takes the view; in any other state the inflated
                // view is not stored.
                if (item.state == InflateState.Inflating) {
                    item.view = view;
                    item.state = InflateState.Finish;

                    // The release delay is measured from when inflation finishes, not from when
                    // the preload was requested.
                    scheduleRelease(item);
                }
            }
        });
    }
}
