/*
 * Scrolls adapter-supplied views right to left across this FrameLayout in stacked horizontal
 * lanes. An endlessly repeating ValueAnimator with a 16 ms duration calls moveItems on every
 * repeat. Each tick shifts the active views left, moves views that are fully off the left edge
 * into reuse pools, and pulls at most one queued item per visible lane when that lane has room.
 * The adapter keeps a FIFO queue of data and notifies one DataSetObserver, which restarts motion
 * while items remain. Detaching pauses the animator, reattaching resumes it, and setFullScreen
 * rescales positions for a new width.
 */
package cn.brivovia.library.videoloader.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 横向滚动评论显示器
 */
public class DanmakuScreen extends FrameLayout implements Animator.AnimatorListener {

    /**
     * Time for one item to travel its own width plus the screen width: 5 seconds.
     */
    private static final int DEFAULT_MOVE_TIME_MS = 1000 * 5;
    /**
     * Doubles as the animator duration, so moveItems runs about every 16 ms, and as the per-tick
     * time in the step-size formula.
     */
    private static final int FRAME_DELAY_MS = 16;
    /**
     * Set by setFullScreen; toWidth / fromWidth is the factor applied to on-screen positions.
     */
    public float fromWidth;
    public float toWidth;
    private final LayoutInflater inflater;
    /**
     * Filled in moveItems under holder.lineIndex and read in obtainItem under adapter.getItemType.
     */
    private final SparseArray<ArrayList<DanmakuHolder>> recycledItems = new SparseArray<>(); // 可回收的子View
    /**
     * Keyed by lane index; each list keeps the lane's views in the order they were added, leftmost
     * first.
     */
    private final SparseArray<ArrayList<DanmakuHolder>> activeItems = new SparseArray<>(); // 正在屏幕上显示的子View
    private Animator animator;
    private DanmakuAdapter adapter;
    private int normalWidth;
    private int normalHeight;
    private int fullScreenWidth;
    private int fullScreenHeight;
    private int horizontalSpace; // 水平间隙
    private int verticalSpace; // 垂直间隙
    private final Paint paint;
    /**
     * Records whether scrolling should resume after the view is reattached to a window; set in
     * startMoving and onDetachedFromWindow.
     */
    private boolean started;
    private boolean running;
    private static boolean DEBUG = true;

    public DanmakuScreen(Context context) {
        this(context, null);
    }

    public DanmakuScreen(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmakuScreen(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // 水平间隙
        horizontalSpace = dipToPixels(context, 80);
        // 垂直间隙
        verticalSpace = dipToPixels(context, 4);
        // 画笔
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
    }

    /**
     * 按固定的时间移动视图
     */
    private void moveItems() {
        // Before the first layout the width is 0, so nothing moves or is added on that tick.
        int totalWidth = getWidth();
        if (totalWidth <= 0) {
            return;
        }
        debugLog("doMove:" + totalWidth);
        int totalCount = 0;
        // 下一个新视图的顶部偏移
        int lastViewHeight = 0;
        // 本行视图的最大右侧X坐标
        float lastViewRightX = 0;
        // All lineCount lanes are scanned so existing views keep moving, but new views go only
        // into lanes below visibleLines.
        for (int line = 0; line < lineCount; line++) {
            // 遍历所屏幕上显示的子View
            ArrayList<DanmakuHolder> items = null;
            // 这一行是否需要显示新的子View
            boolean addEnabled = true;
            // 本行最后一个View的底部Y坐标(包括Space)
            int currentY = 0;
            // valueAt reads the sparse array by position, not by key.
            if (line < activeItems.size() && (items = activeItems.valueAt
                    (line)) != null) {
                Iterator<DanmakuHolder> iterator = items.iterator();
                lastViewRightX = 0;
                while (iterator.hasNext()) {
                    DanmakuHolder holder = iterator.next();
                    View item = holder.view;
                    int width = item.getWidth();
                    int height = item.getHeight();
                    // A view added on this tick has not been laid out yet, so it is measured here
                    // and its width is pinned in the layout params.
                    if (width <= 0 || height <= 0) {
                        item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                        item.getLayoutParams().width = item.getMeasuredWidth();
                        width = item.getLayoutParams().width;
                        height = item.getMeasuredHeight();
                    }
                    // Bottom of this view measured from the top, used as the next lane's offset if
                    // this lane receives no new view.
                    currentY = height + lastViewHeight + verticalSpace;
                    // 当前View的左侧坐标
                    float translationX = item.getTranslationX();
                    // 用于新视图水平坐标
                    lastViewRightX = Math.max(lastViewRightX, translationX + width);
                    // The right edge is at or past the left border, so the view is invisible: it
                    // is detached, removed from the lane and pooled for reuse.
                    if (translationX + width <= 0) {
                        removeView(item);
                        iterator.remove();
                        int recycledItemType = holder.lineIndex;
                        ArrayList<DanmakuHolder> recycledItems = this.recycledItems.get(recycledItemType);
                        if (recycledItems == null) {
                            recycledItems = new ArrayList<>();
                            this.recycledItems.put(recycledItemType, recycledItems);
                        }
                        recycledItems.add(holder);
                        holder.recycle();
                    } else {
                        // 每帧移动距离: 在moveTime内移动(View宽度 + 屏幕宽度)
                        float realMove = (FRAME_DELAY_MS * 1f * (width + totalWidth)) / moveTime + 0.5f;
                        if (realMove > 0) {
                            item.setTranslationX(item.getTranslationX() - realMove);
                        }
                    }
                }
                // A new view is allowed only when the rightmost edge in the lane sits at least
                // horizontalSpace inside the right border; with screen 1000 and space 80, an edge
                // at 950 leaves 50 and blocks it.
                if (totalWidth - lastViewRightX < horizontalSpace) {
                    addEnabled = false;
                }
            }
            DanmakuHolder holder;
            // The room check runs before obtainItem, so queued items stay in the adapter until a
            // lane can take them.
            if (addEnabled && line < visibleLines && (holder = obtainItem()) != null) {
                if (items == null) {
                    items = new ArrayList<>();
                    activeItems.put(line, items);
                }

                // 新View的X坐标, 每行第一条按行号错开
                float translationX = items.isEmpty() ? totalWidth
                        + horizontalSpace * line * 0.6f : totalWidth;
                holder.view.setTranslationX(translationX);
                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // Lanes stack vertically through topMargin, using the running offset built by
                // earlier lanes.
                lp.topMargin = lastViewHeight + verticalSpace;
                addView(holder.view, lp);
                items.add(holder);
                // 所有View都设置成WRAP_CONTENT
                holder.view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                int width = holder.view.getMeasuredWidth();
                int height = holder.view.getMeasuredHeight();
                // The pinned width is what moveItems and setFullScreen read later as the view's
                // size.
                holder.view.getLayoutParams().width = width; // 固定动画时移动距离
                lastViewHeight += height + verticalSpace;
            } else {
                // For a lane that was empty, currentY is still 0, so the offset for the next lane
                // resets to 0.
                lastViewHeight = currentY;
            }
        }
        for (int i = 0; i < activeItems.size(); i++) {
            ArrayList<DanmakuHolder> items = activeItems.valueAt(i);
            if (items != null) {
                totalCount += items.size();
            }
        }
        debugLog("totalCount: " + totalCount + ", viewCount: " + getChildCount());
        // Nothing is left on screen, so the ticking stops; new data restarts it through
        // dataObserver.
        if (totalCount <= 0) {
            stopAnimator();
        }
    }

    /**
     * Returns -1 when the context is null; otherwise converts density-independent pixels using the
     * display density.
     */
    private static float toPxFloat(Context c, float dipValue) {
        if (c == null) {
            return -1;
        }
        DisplayMetrics metrics = c.getResources().getDisplayMetrics();
        return dipValue * metrics.density;

    }

    private static int dipToPixels(Context c, float dipValue) {
        float v = toPxFloat(c, dipValue);
        // Rounds half away from zero; 4 dp at density 2.75 gives 11.0 + 0.5, which truncates to
        // 11.
        return (int) (v + ((dipValue >= 0) ? .5f : -.5f));
    }

    private final static void debugLog(Object obj) {
        if (DEBUG && obj != null) {
            Log.d("DanmakuScreen", obj.toString());
        }
    }

    /**
     * Polls one item from the adapter, reuses the oldest pooled holder of its type or asks the
     * adapter for a new one, then binds it. Returns null when there is no adapter, the queue is
     * empty or no holder comes back; in that last case the polled item is already consumed.
     */
    private DanmakuHolder obtainItem() {
        DanmakuAdapter adapter = this.adapter;
        if (adapter == null) {
            return null;
        }
        Object item = adapter.pollItem();
        if (item == null) {
            return null;
        }
        // 根据模型类型获取可回收View
        int recycledItemType = adapter.getItemType(item);
        // 是否有可回收View
        ArrayList<DanmakuHolder> recycledItems = this.recycledItems.get(recycledItemType);
        DanmakuHolder holder = null;
        if (recycledItems != null && recycledItems.size() > 0) {
            holder = recycledItems.remove(0);
        }
        if (holder == null) {
            holder = adapter.obtainHolder(recycledItemType, this.inflater, this);
        }
        if (holder != null) {
            holder.bind(item);
        } else {
            return null;
        }
        return holder;
    }

    /**
     * Clearing running lets the next startMoving build a new animator; started is left unchanged.
     */
    private void stopAnimator() {
        if (animator != null) {
            animator.cancel();
        }
        debugLog("BulletScreen mAnimator.cancel()");
        running = false;
    }

    /**
     * 是否打印Log
     */
    public static void setDebug(boolean debug) {
        DanmakuScreen.DEBUG = debug;
    }

    public boolean isRunning() {
        return running;
    }

    public void stop() {
        stopAnimator();
    }

    /**
     * Pairs a view with the data bound to it; lineIndex is the key under which moveItems pools the
     * holder once it scrolls off.
     */
    public static abstract class DanmakuHolder<D> {

        public final int lineIndex;
        public final View view;

        private D data;

        public DanmakuHolder(int lineIndex, View view) {
            this.lineIndex = lineIndex;
            this.view = view;
        }

        public abstract long getTimestamp();

        /**
         * Stores the data first so onBind overrides can read it through getData.
         */
        public void bind(D data) {
            this.data = data;
            onBind();
        }

        public D getData() {
            return data;
        }

        public void onBind() {

        }

        /**
         * Drops the data reference before calling the onRecycle hook.
         */
        public void recycle() {
            data = null;
            onRecycle();
        }

        public void onRecycle() {

        }

    }

    /**
     * Supplies data and views. Items sit in a FIFO deque that the screen drains one item per lane
     * per tick, and changes are reported to a single registered observer.
     */
    public static abstract class DanmakuAdapter<D> {

        private DataSetObserver observer;
        private final ArrayDeque<D> items = new ArrayDeque<D>();

        public abstract long getItemId(D data);

        public int getItemType(D data) {
            return 0;
        }

        public abstract DanmakuHolder onCreateView(int itemType, LayoutInflater layoutInflater, ViewGroup parent);

        public void addItem(D item) {
            if (item != null) {
                items.add(item);
                notifyDataChanged();
            }
        }

        /**
         * Puts the item at the head of the queue, so it is the next one shown.
         */
        public void addItemFirst(D item) {
            if (item != null) {
                items.addFirst(item);
                notifyDataChanged();
            }
        }

        public void addItems(List<D> items) {
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
                notifyDataChanged();
            }
        }

        /**
         * Notifies only when something was removed, whereas setItems always notifies.
         */
        public void clearItems() {
            if (this.items.size() > 0) {
                this.items.clear();
                notifyDataChanged();
            }
        }

        public DanmakuHolder obtainHolder(int recycledItemType, LayoutInflater inflater, ViewGroup parent) {
            return onCreateView(recycledItemType, inflater, parent);
        }

        public int getCount() {
            return items.size();
        }

        public void notifyDataChanged() {
            DataSetObserver observer = this.observer;
            if (observer != null) {
                observer.onChanged();
            }
        }

        /**
         * Removes and returns the head of the queue, or null when it is empty.
         */
        public D pollItem() {
            return items.poll();
        }

        public void setItems(List<D> items) {
            this.items.clear();
            if (items != null && items.size() > 0) {
                this.items.addAll(items);
            }
            notifyDataChanged();
        }

        /**
         * Holds one observer at a time; a new one replaces the old, and null unregisters.
         */
        public void registerObserver(DataSetObserver observer) {
            this.observer = observer;
        }

    }

    /**
     * Any adapter change that leaves queued items starts scrolling if it is not already running.
     */
    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            super.onChanged();
            DanmakuAdapter adapter = getAdapter(DanmakuScreen.this);
            if (adapter != null && adapter.getCount() > 0) {
                startMoving();
            }
        }
    };
    /*最大行数*/
    private int lineCount = 10;
    /*可见评论的行数*/
    private int visibleLines = 3;
    /*评论在屏幕中滚动时间*/
    private long moveTime = DEFAULT_MOVE_TIME_MS;
    /*是否是全屏模式*/
    private boolean fullScreen = false;
    /*是否禁用弹幕*/
    private boolean disabled = false;


    public static DanmakuAdapter getAdapter(DanmakuScreen df) {
        return df.adapter;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        debugLog("BulletScreen onAnimationCancel");
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        debugLog("BulletScreen onAnimationEnd");
    }

    /**
     * With an infinite repeat count, each repeat, about 16 ms apart, is one movement tick.
     */
    @Override
    public void onAnimationRepeat(Animator animation) {
        moveItems();
    }

    @Override
    public void onAnimationStart(Animator animation) {
        debugLog("BulletScreen onAnimationStart");
    }

    /**
     * Rescales each lane's first view by toWidth / fromWidth and lines up the rest after it,
     * separated by horizontalSpace; lanes at or past visibleLines are hidden. Going from 720 to
     * 1920 wide gives a scale of 2.67, moving a view at x 360 to x 960.
     */
    public void setFullScreen(boolean isFullScreen) {
        float scale = 1f;
        if (fullScreen != isFullScreen) {
            if (fullScreen) {
                fromWidth = fullScreenWidth;
                toWidth = normalWidth;
            } else {
                fromWidth = normalWidth;
                toWidth = fullScreenWidth;
            }
            fullScreen = isFullScreen;
            // An unset source width keeps the scale at 1, which avoids dividing by zero.
            if (fromWidth > 0) {
                scale = toWidth / fromWidth;
            }
            Log.d("DanmakuScreen_Refresh", "mFullScreenWidth=" + fullScreenWidth
                    + ",mNormalWidth=" + normalWidth);
        }

        for (int i = 0; i < activeItems.size(); i++) {
            ArrayList<DanmakuHolder> items = activeItems.valueAt(i);
            if (items != null) {
                int lastX = 0;
                for (DanmakuHolder holder : items) {
                    View view = holder.view;

                    // i is a position in activeItems, compared with the visible-lane count.
                    if (i >= visibleLines) {
                        view.setVisibility(View.GONE);
                    } else {
                        if (view.getVisibility() == View.GONE) {
                            view.setVisibility(View.VISIBLE);
                        }
                    }
                    // lastX starts at 0, which marks the lane's first view; every later view is
                    // placed right after the previous one.
                    if (lastX == 0) {
                        view.setTranslationX(view.getTranslationX() * scale);
                        lastX = (int) view.getTranslationX() + view.getLayoutParams().width
                                + horizontalSpace;
                    } else {
                        view.setTranslationX(lastX);
                        lastX += view.getLayoutParams().width + horizontalSpace;
                    }
                }
            }
        }

    }

    /**
     * Does nothing while already running or while disabled; otherwise builds a fresh repeating
     * animator and marks it as both started and running.
     */
    public void startMoving() {
        if (!running && !disabled) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 1);
            this.animator = animator;
            animator.setDuration(FRAME_DELAY_MS);
            animator.setInterpolator(new LinearInterpolator());
            /*设置无限循环*/
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.addListener(this);
            animator.start();
            started = true;
            running = true;
        }
    }

    /**
     * 停止播放并清除所有显示中和可回收的View
     */
    public void reset() {
        // 清除所有View
        stopAnimator();
        // Only views and pools are dropped; the adapter's queue keeps its pending items.
        activeItems.clear();
        recycledItems.clear();
        removeAllViews();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remembers whether scrolling was active, so onAttachedToWindow can resume it.
        started = running;
        if (animator != null) {
            animator.cancel();
        }
        running = false;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes only if scrolling was active at detach time and has not restarted since.
        if (started && !running) {
            startMoving();
        }
    }

    /**
     * Setting the same adapter again does nothing. Otherwise the screen is reset, the old adapter
     * is unhooked, and the new one is observed and started; with an empty queue, the first tick
     * finds nothing on screen and stops.
     */
    public void setAdapter(DanmakuAdapter adapter) {
        DanmakuAdapter old = this.adapter;
        if (adapter != old) {
            reset();
            if (old != null) {
                old.registerObserver(null);
            }
            this.adapter = adapter;
            if (adapter != null) {
                adapter.registerObserver(dataObserver);
                startMoving();
            }
        }
    }

    /**
     * Blocks only later startMoving calls; an animator that is already running keeps going.
     */
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setFullScreenHeight(int fullScreenHeight) {
        this.fullScreenHeight = fullScreenHeight;
    }

    /**
     * 设置全屏时的宽度
     **/
    public void setFullScreenWidth(int fullScreenWidth) {
        this.fullScreenWidth = fullScreenWidth;
    }

    /**
     * Values are in pixels and replace the defaults of 80 dp and 4 dp set in the constructor.
     */
    public void setItemSpace(int horizontalSpace, int verticalSpace) {
        this.horizontalSpace = horizontalSpace;
        this.verticalSpace = verticalSpace;
    }

    /**
     * Limits which lanes receive new views and which setFullScreen leaves visible; views already
     * in higher lanes keep moving.
     */
    public void setLines(int visibleLines) {
        this.visibleLines = visibleLines;
    }


    /**
     * 评论在屏幕中滚动时间
     */
    public void setMoveTime(long moveTime) {
        // Read on every tick in the step formula, so views already on screen change speed
        // immediately.
        this.moveTime = moveTime;
    }

    public void setNormalHeight(int normalHeight) {
        this.normalHeight = normalHeight;
    }

    /**
     * 设置非全屏时的宽度
     **/
    public void setNormalWidth(int normalWidth) {
        this.normalWidth = normalWidth;
    }

}
