/*
 * A three-column image grid that lets the user pick several image paths, shown either with
 * checkboxes or, in sequence mode, with the 1-based order in which each was picked. setup must run
 * first: it stores the ImageProvider and creates the adapter that most other methods dereference.
 * Pages of paths are fetched by loadImages on a background executor and appended on the main
 * thread. Further pages are requested whenever onScroll finds the last cell fully on screen.
 * Selection is a separate list of path strings, so clicks, setItemSelected and setSelectedList
 * only change that list and then redraw.
 */
package cn.brivovia.library.uilib.generic;

import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;

import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

public class MultiImageChooser extends GridView implements AdapterView.OnItemClickListener,
        AbsListView.OnScrollListener {
    /**
     * Fixed 64dp square used as the max width and height of each thumbnail view, independent of
     * the column-sized layout size set in getView.
     */
    private final Point thumbnailSize;
    private ImageAdapter adapter;
    private OnItemClickListener itemClickListener;
    private MultiChoiceListener multiChoiceListener;
    /**
     * Selected paths in pick order; this order drives the sequence numbers and
     * getSelectedPositionArray.
     */
    private List<String> selectedItems = new ArrayList<String>();
    private boolean sequenceMode; // 是否是序号的顺序显示
    private ImageProvider imageProvider;
    /**
     * loading blocks overlapping fetches, and exhausted stops fetches after a null or cancelled
     * result. cancelled is set only by cancel, and loadGeneration is bumped by reload so results
     * from an older fetch are dropped.
     */
    private boolean loading;
    private boolean exhausted = false;
    private boolean cancelled;
    private int loadGeneration;

    /**
     * Caches the three child views of one cell, so recycled cells skip findViewById.
     */
    public class ItemViewHolder2 {
        public NGImageView image;
        public CheckBox checkBox;
        public TextView sequenceText;

        public ItemViewHolder2(View baseView) {
            image = (NGImageView) baseView.findViewById(R.id.image);
            checkBox = (CheckBox) baseView.findViewById(R.id.checkbox);
            sequenceText = (TextView) baseView.findViewById(R.id.tv_image_sequence);
        }
    }

    /**
     * loadImages and reload mutate the items list directly, so it has to be mutable; setup
     * supplies an ArrayList.
     */
    public class ImageAdapter extends BaseAdapter {
        private List<String> items = null;
        private LayoutInflater inflater;
        private int thumbnailSize;

        public ImageAdapter(Context context, List<String> items, int thumbnailSize) {
            this.items = items;
            this.inflater = LayoutInflater.from(context);
            this.thumbnailSize = thumbnailSize;

        }

        @Override
        public String getItem(int position) {

            // Out-of-range positions or a missing list give null instead of throwing, which lets
            // setItemSelected ignore bad indices.
            if (items != null && position >= 0 && position < items.size()) {
                return items.get(position);
            }

            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Gives the first index of the path, or -1 when the path is null, absent or the list is
         * empty. A selected path that is not currently loaded therefore maps to -1.
         */
        public int getPosition(String item) {

            if (item == null) {
                return -1;
            }
            if (items == null || items.isEmpty()) {
                return -1;
            }
            return items.indexOf(item);
        }

        public void setItems(List<String> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder2 viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.multi_image_selector_item, parent, false);
                viewHolder = new ItemViewHolder2(convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ItemViewHolder2) convertView.getTag();
            }

            boolean selected = isItemSelected(position);

            viewHolder.checkBox.setChecked(selected);

            // The layout size is set on every bind from the column width, so each cell is a square
            // one third of the usable screen width.
            viewHolder.image.getLayoutParams().height = thumbnailSize;
            viewHolder.image.getLayoutParams().width = thumbnailSize;

            // Sequence mode hides the checkbox and shows the pick order. For example, the third
            // path picked shows "3", while an unpicked cell (index -1) hides the label.
            if (sequenceMode) {

                int index = findSelectedIndex(position);
                viewHolder.sequenceText.setText("" + (index + 1));

                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.sequenceText.setVisibility(View.VISIBLE);
                if (index == -1) {
                    viewHolder.sequenceText.setVisibility(View.GONE);
                }
            } else {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
                viewHolder.sequenceText.setVisibility(View.GONE);
            }

            // 复用的imageView仅在图片变化时重新加载
            if (viewHolder.image.getTag() == null || !viewHolder.image.getTag().toString().equals(getItem(position))) {
                viewHolder.image.setMaxHeight(MultiImageChooser.this.thumbnailSize.x);
                viewHolder.image.setMaxWidth(MultiImageChooser.this.thumbnailSize.y);
                String path = ImageLoader.getThumbnailUrl(getItem(position));
                ImageUtils.loadImageIntoViewWithDefaults(viewHolder.image, path);
            }
            // The raw path, not the thumbnail URL, is stored after the check, so the next bind of
            // this recycled view compares against what it last showed.
            viewHolder.image.setTag(getItem(position));
            return convertView;
        }

    }

    public MultiImageChooser(Context context) {
        this(context, null);
    }

    public MultiImageChooser(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiImageChooser(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Calls super because the overridden setOnItemClickListener only stores an outer listener.
        // This registration wires the chooser's own toggle logic to the GridView.
        super.setOnItemClickListener(this);
        this.thumbnailSize = new Point(DensityUtil2.dpToPx(context, 64), DensityUtil2.dpToPx(context, 64));
        setOnScrollListener(this);
    }

    /**
     * @descr 取消加载
     */
    public void cancel() {
        // Only sets the flag. A fetch already running still completes, but its result is discarded
        // and paging is marked exhausted. Later loadImages calls return at once, and reload does
        // not clear the flag.
        this.cancelled = true;
    }

    /**
     * @descr 清除所有选择
     */
    public void clearSelection() {
        selectedItems.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @descr 返回条目在已选列表中的序号，未选中返回-1
     */
    private int findSelectedIndex(int position) {
        String item = adapter.getItem(position);

        // A linear scan, so binding a cell in sequence mode costs one pass over the selection.
        for (int i = 0; i < selectedItems.size(); i++) {
            String currImage = selectedItems.get(i);
            // Matches by equality, like isItemSelected.
            if (currImage.equals(item)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @descr 是否滑动到底部
     */
    private boolean isScrolledToBottom(AbsListView absListView) {
        int firstVisibleItem = absListView.getFirstVisiblePosition();
        int lastVisibleItem = absListView.getLastVisiblePosition();

        int itemCount = absListView.getCount();

        // An empty grid counts as bottom so the first page can load. Otherwise the last item must
        // be on screen with its bottom within the padded height. For example, with height 1000 and
        // bottom padding 20, a child bottom of 980 passes and 981 does not.
        if (itemCount == 0) {
            return true;
        } else if (lastVisibleItem == itemCount - 1) {
            // Child views are indexed from the first visible position, so this offset turns an
            // adapter position into a child index.
            final View lastChild = absListView.getChildAt(lastVisibleItem - firstVisibleItem);
            if (lastChild != null && lastChild.getBottom() <= absListView.getMeasuredHeight() - absListView.getPaddingBottom()) {
                return true;
            }
        }
        return false;
    }

    private boolean isItemSelected(int position) {
        String item = adapter.getItem(position);
        return selectedItems.contains(item);
    }

    /**
     * @return the selectedItemCount
     */
    public int getSelectedItemCount() {
        return selectedItems.size();
    }

    /**
     * Returns a new list, so changes by the caller do not alter the internal selection.
     */
    public List<String> getSelectedList() {
        return new ArrayList<String>(selectedItems);
    }

    /**
     * Positions follow pick order, not grid order. Picking cell 5 and then cell 2 gives [5, 2],
     * and paths not in the current items give -1. Needs setup to have run.
     */
    public int[] getSelectedPositionArray() {
        int size = selectedItems.size();
        int[] result = new int[size];
        for (int i = 0; i < size; i++) {
            String item = selectedItems.get(i);
            result[i] = adapter.getPosition(item);
        }
        return result;
    }

    /**
     * @descr 后台加载下一批图片，加载完成后在主线程追加到列表
     */
    public void loadImages() {
        // Allows one fetch at a time, and none after cancel or after a fetch ended paging.
        if (loading || cancelled || exhausted) {
            return;
        }
        loading = true;
        // The first child of a ViewGroup empty view is made visible while fetching. It is hidden
        // again only when a fetch returns an empty list.
        if (getEmptyView() instanceof ViewGroup) {
            ViewGroup emptyView = (ViewGroup) getEmptyView();
            if (emptyView.getChildAt(0) != null) {
                emptyView.getChildAt(0).setVisibility(View.VISIBLE);
            }
        }

        // The generation captured here lets the main-thread step drop its result if reload started
        // a newer fetch in between.
        final int generation = loadGeneration;
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the background executor. Without a provider the result is null, which
                // ends paging in the main-thread step.
                List<String> results = imageProvider != null ? imageProvider.loadTotalImages() : null;

                // A cancel seen after the fetch drops the result and blocks further fetches
                // without posting to the main thread.
                if (cancelled) {
                    loading = false;
                    exhausted = true;
                    return;
                }

                final List<String> finalResults = results;
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // A stale result returns without touching loading, because reload already
                        // reset it for the newer fetch.
                        if (generation != loadGeneration) {
                            return;
                        }
                        // Any non-null list keeps paging open, and an empty one simply appends
                        // nothing. A null result, or a cancel seen here, ends paging.
                        if (finalResults != null && !cancelled) {
                            if (finalResults.size() == 0 && (getEmptyView() instanceof ViewGroup)) {
                                ViewGroup emptyView = (ViewGroup) getEmptyView();
                                if (emptyView.getChildAt(0) != null) {
                                    emptyView.getChildAt(0).setVisibility(View.GONE);
                                }
                            }
                            if (adapter != null) {
                                // Results are appended, so each provider call is expected to
                                // return only the next page. resetPage is what makes the provider
                                // start over.
                                adapter.items.addAll(finalResults);
                                adapter.notifyDataSetChanged();
                            }
                            loading = false;
                        } else {
                            loading = false;
                            exhausted = true;
                        }
                    }
                });
            }
        });
    }

    /**
     * @param view :条目被点击视图
     * @see OnItemClickListener#onItemClick(AdapterView,
     * View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Toggles the clicked path, appending new picks at the end. Removing a pick shifts the
        // sequence numbers of the later picks down by one. The selection listener hears the new
        // state before the outer click listener runs, and the grid redraws last.
        String item = adapter.getItem(position);
        boolean selected = selectedItems.contains(item);
        if (selected) {
            selectedItems.remove(item);
        } else {
            selectedItems.add(item);
        }

        // 通知选择状态变化
        if (multiChoiceListener != null) {
            multiChoiceListener.onSelectionChanged(position, !selected);
        }

        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * 滚动到底部时自动加载本地图片
     *
     * @see android.widget.AbsListView.OnScrollListener#onScroll(AbsListView,
     * int, int, int)
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reaching the bottom requests the next page; the guards in loadImages stop repeat
        // requests while one is in flight or after paging ended.
        if (imageProvider != null && isScrolledToBottom(view)) {
            loadImages();
        }
    }

    /**
     * @see OnScrollListener#onScrollStateChanged(AbsListView,
     * int)
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // ignore
    }

    /**
     * Needs setup and a provider. Bumping the generation invalidates any in-flight result, and the
     * list is cleared and the provider rewound so the next fetch starts from the first page. The
     * selection is kept, and an earlier cancel still blocks the new fetch.
     */
    public void reload() {
        loadGeneration++;
        adapter.items.clear();
        imageProvider.resetPage();
        loading = false;
        exhausted = false;
        loadImages();
    }

    /**
     * Read only in getView, so the change appears when cells are next bound.
     */
    public void setIsShowSelectedSequeceMode(boolean sequenceMode) {
        this.sequenceMode = sequenceMode;
    }

    /**
     * @param index    条目索引
     * @param selected 标示
     */
    public void setItemSelected(int index, boolean selected) {
        // Ignores calls made before setup or for out-of-range indices, where getItem returns null.
        if (adapter == null) {
            return;
        }
        String item = adapter.getItem(index);
        if (item == null) {
            return;
        }

        if (selected) {
            selectedItems.add(item);
        } else {
            selectedItems.remove(item);
        }

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * @param multiChoiceListener the multiChoiceListener to set
     */
    public void setMultiChoiceListener(MultiChoiceListener multiChoiceListener) {
        this.multiChoiceListener = multiChoiceListener;
    }

    /**
     * @see GridView#setOnItemClickListener(OnItemClickListener)
     */
    @Override
    public void setOnItemClickListener(OnItemClickListener l) {
        // Stores the outer listener rather than registering it with the GridView, so it is called
        // from onItemClick after the selection has been toggled.
        this.itemClickListener = l;
    }

    /**
     * @param selectedItems the selectedItems to set
     */
    public void setSelectedList(List<String> selectedItems) {
        // Ignored before setup. Otherwise the selection is replaced by the given paths in their
        // order, and paths not loaded stay selected but map to -1 in getSelectedPositionArray.
        if (selectedItems == null || adapter == null || adapter.items == null) {
            return;
        }

        this.selectedItems.clear();

        for (String selectedItem : selectedItems) {
            this.selectedItems.add(selectedItem);
        }

        adapter.notifyDataSetChanged();
    }

    public void setup(ImageProvider provider) {

        this.imageProvider = provider;

        // Column width = (screen width - 4dp) / 3. For example, a 1080px screen with 2dp = 6px
        // gives (1080 - 12) / 3 = 356px.
        int padding = DensityUtils.dpToPx(getContext(), 2.0F);
        int width = DensityUtil.getScreenWidth(getContext()) - 2 * padding;
        int columnWidth = width / 3;

        // 初始化adapter, 宽度为屏幕宽度的1/3， 一行三个照片
        this.adapter = new ImageAdapter(getContext(), new ArrayList<String>(), columnWidth);

        this.setAdapter(this.adapter);
    }

    /**
     * loadTotalImages is called on a background thread. It returns the next page, an empty list
     * when nothing was added, or null to end paging. resetPage is called from reload before the
     * list refetches.
     */
    public interface ImageProvider {
        /**
         * @descr 加载图片
         */
        List<String> loadTotalImages();

        /**
         * @descr 重置页号
         */
        void resetPage();
    }

    /**
     * @描述：选择监听
     */
    public interface MultiChoiceListener {
        /**
         * 选择变化通知
         *
         * @param position 变化的列表索引
         * @param selected 变化后的选择状态
         */
        void onSelectionChanged(int position, boolean selected);
    }
}
