/*
 * Installs the global final-URL inspector for TUrlImageView when the class is initialised and
 * serves as a singleton. It keeps an LRU cache of natural image sizes keyed by URL, which the
 * Aliyun rewriter reads when cropping. It also tracks a stack of page views in attach order, with
 * foreground listeners grouped by view hash code. registerForegroundListener attaches a listener
 * to the view currently on top. resume and pause notify only that top view's listeners, and detach
 * pops the view and drops its listeners.
 */
package cn.brivovia.library.imageload.ext;

import android.util.LruCache;
import android.view.View;

import androidx.annotation.Nullable;

import com.taobao.uikit.extend.feature.view.TUrlImageView;

import lifecycle.ForegroundListener;
import lifecycle.ViewLifecycleListener;

import log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoadFacade implements ViewLifecycleListener {

    /**
     * LruCache here counts entries, so at most 64 URLs keep a size. Older ones are evicted and
     * then lose cropping.
     */
    private final LruCache<String, ImageParams> imageParamsCache = new LruCache<>(64);
    // 页面View的hash值：该页面的监听器
    private Map<Integer, LinkedHashMap<Integer, WeakReference<ForegroundListener>>> listenersByView = new ConcurrentHashMap<>();
    // 按照打开顺序的页面堆栈
    private List<WeakReference<View>> viewStack = new ArrayList<>();

    static {
        // The order of processors matters. The UC processor accepts every URL, so it must stay
        // last, or the Aliyun processor would never be reached. The first processor whose
        // canProcess is true decides the result.
        TUrlImageView.setGlobalFinalUrlInspector(new TUrlImageView.FinalUrlInspector() {
            public List<BaseImageOptimizeProcess> processesors = new ArrayList<>(2);

            {
                processesors.add(new AliyunImageOptimizeProcess());
                processesors.add(new UCImageOptimizeProcess());
            }

            @Override
            public String inspectFinalUrl(String url, int maxWidth, int maxHeight) {
                int size = processesors.size();
                for (int i = 0; i < size; i++) {
                    BaseImageOptimizeProcess optimizer = processesors.get(i);
                    if (optimizer.canProcess(url)) {
                        return optimizer.inspectFinalUrl(url, maxWidth, maxHeight);
                    }
                }
                return url;
            }
        });
    }

    public static class ImageParams {
        public int width;
        public int height;

        public ImageParams(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * Only zero and null are rejected, so negative dimensions pass.
         */
        public static boolean isValid(ImageParams p) {
            return p != null && p.width != 0 && p.height != 0;
        }

        @Override
        public String toString() {
            return "ImageParams{" +
                    "width=" + width +
                    ", height=" + height +
                    '}';
        }
    }

    public static final class InstanceHolder {
        private static ImageLoadFacade instance = new ImageLoadFacade();

        public static ImageLoadFacade getInstance() {
            return instance;
        }

        private InstanceHolder() {}
    }

    public static ImageLoadFacade getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Only the top entry is checked. If its view has been collected, this returns null rather than
     * looking at lower entries, and both registration and dispatch then do nothing.
     */
    private Integer currentViewHash() {
        int size = viewStack.size();
        if (size == 0) {
            return null;
        }
        WeakReference<View> weakRef = viewStack.get(size - 1);
        View view = weakRef.get();
        if (view == null) {
            return null;
        }
        return view.hashCode();
    }

    private void dispatchForeground(boolean isForeground) {
        if (listenersByView.isEmpty()) {
            return;
        }
        Integer viewHashCode = currentViewHash();
        if (viewHashCode == null) {
            return;
        }
        LinkedHashMap<Integer, WeakReference<ForegroundListener>> listeners = listenersByView.get(viewHashCode);
        if (listeners == null) {
            return;
        }
        // The map uses access order, so listeners are notified from least to most recently
        // accessed. Entries with cleared references are skipped but not removed.
        Iterator<Map.Entry<Integer, WeakReference<ForegroundListener>>> iterator = listeners.entrySet().iterator();
        Map.Entry<Integer, WeakReference<ForegroundListener>> entry;
        WeakReference<ForegroundListener> fListenerRef;
        ForegroundListener fListener;
        while (iterator.hasNext()) {
            entry = iterator.next();
            fListenerRef = entry.getValue();
            if (fListenerRef == null) {
                continue;
            }
            fListener = fListenerRef.get();
            if (fListener == null) {
                continue;
            }
            if (isForeground) {
                fListener.onForeground();
            } else {
                fListener.onBackground();
            }
        }
    }

    /** A page's view comes to the top of the stack. */
    public void attach(View view) {
        onViewAttached(view);
    }

    public void detach(View view) {
        onViewDetached(view);
    }

    public void resume(View view) {
        onViewResumed(view);
    }

    public void pause(View view) {
        onViewPaused(view);
    }

    @Override
    public void onViewResumed(View view) {
        dispatchForeground(true);
    }

    @Override
    public void onViewPaused(View view) {
        dispatchForeground(false);
    }

    @Override
    public void onViewAttached(View view) {
        // 放在栈顶
        viewStack.add(new WeakReference<>(view));
    }

    @Override
    public void onViewDetached(View view) {
        int size = viewStack.size();
        if (size == 0) {
            return;
        }
        int index = -1;
        // The search runs from the top of the stack and compares by identity. Only the most recent
        // occurrence of the view is removed, and collected entries are skipped but left in place.
        for (int i = size - 1; i >= 0; i--) {
            WeakReference<View> ref = viewStack.get(i);
            View v = ref.get();
            if (v == null) {
                continue;
            }
            if (v == view) {
                // 删掉最近打开的view，并移除它相关的监听器
                index = i;
                break;
            }
        }
        if (index <= -1 || index >= size) {
            return;
        }
        // 并移除它对应的监听器
        WeakReference<View> ref = viewStack.remove(index);
        View v = ref.get();
        if (v == null) {
            return;
        }
        Integer viewHashCode = v.hashCode();
        // Listeners are keyed by the view's hashCode, so two live views with equal hash codes
        // share one listener map.
        LinkedHashMap<Integer, WeakReference<ForegroundListener>> listeners = listenersByView.remove(viewHashCode);
        if (listeners == null) {
            return;
        }
        listeners.clear();
    }

    @Nullable
    public ImageParams getImageParams(String imageUrl) {
        return imageParamsCache.get(imageUrl);
    }

    public void putImageParams(String url, ImageParams imageParams) {
        // Sizes with a zero dimension are ignored, so they cannot overwrite a valid cached entry.
        if (!ImageParams.isValid(imageParams)) {
            return;
        }
        imageParamsCache.put(url, imageParams);
        Logger2.log("ImageLoadFacade putImageParams key " + url + " <> " + imageParams.toString());
    }

    public void registerForegroundListener(ForegroundListener listener) {
        // With no live view on top of the stack, the listener is silently not registered.
        Integer viewHashCode = currentViewHash();
        if (viewHashCode == null) {
            return;
        }
        Integer listenerHashCode = listener.hashCode();
        LinkedHashMap<Integer, WeakReference<ForegroundListener>> listeners = listenersByView.get(viewHashCode);
        if (listeners == null) {
            // The third argument enables access order, so each get or put moves the entry to the
            // end of the iteration.
            listeners = new LinkedHashMap<>(0, 0.75F, true);
            listenersByView.put(viewHashCode, listeners);
        }
        // Keys are listener hash codes. An existing entry is kept even if its weak reference has
        // been cleared, so registering again with the same hash does not replace it.
        if (listeners.isEmpty() || listeners.get(listenerHashCode) == null) {
            // 同一个页面中的同一个listener，同时只有一份
            listeners.put(listenerHashCode, new WeakReference<>(listener));
        }
    }

    private ImageLoadFacade(){}
}
