/*
 * Shows an emoticon keyboard: a ViewPager of fixed-size grids built from the "meme" pack, with a
 * page indicator following the current page. Tapping a cell first offers it to the
 * OnEmotionSelectListener. If that does not consume it, the cell inserts its text into the
 * registered EditText at the cursor, or sends a backspace for the delete cell. As that editor's
 * TextWatcher, the view records each changed range and passes it to EmoticonHelper.replaceEmotions
 * after the edit. A thread started by playGif and ended by stopGif steps every AnimationDrawable
 * in anims about every 50 ms and redraws the editor.
 */
package cn.brivovia.library.emoticon.emotion;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.library.emoticon.R;
import cn.brivovia.library.uikit.generic.indicator.PageIndicator;
import cn.brivovia.library.util.DensityUtil2;

import emotiondata.EmotionItem;
import log.Logger2;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * 表情选择控件，支持大表情、小表情
 *
 */

public class EmotionSelector extends FrameLayout implements ViewPager.OnPageChangeListener,
    AdapterView.OnItemClickListener, TextWatcher {

    public final int EMOTION_NORMAL_PAGE_NUM_COLUMNS = 8;
    public final int EMOTION_SMALL_PAGE_COLUMNS = 5;
    public final int NORMAL_EMOTION_GRID_ROW = 5;
    public final String TAG_DELETE_VALUE = "[delete]";
    public final int PAGE_TYPE_NORMAL = 0x1;
    public final int PAGE_TYPE_SMALL = 0x2;
    /**
     * Read once from the page_type attribute. PAGE_TYPE_SMALL selects the five-column small sizes;
     * any other value selects the eight-column normal sizes.
     */
    private final int PAGE_TYPE;

    private PageIndicator mPageIndicator;

    private ViewPager mViewpager;
    private EmotionPageAdapter mNormalAdapter;
    private EmotionPageAdapter mLargeAdapter;

    private EditText mHostEditor;
    private String[] mDefaultEmotions = {":)", ":(", ":D", ":'(", ":@", ":o", ":P", ":$", ";P", ":L", ":Q", ":lol",
        ":loveliness:", ":funk:", ":curse:", ":dizzy:", ":shutup:", ":sleepy:", ":hug:", ":victory:", ":time:",
        ":kiss:", ":handshake:", ":call:"};
    /**
     * 正在播放的GIF动画
     */
    public Vector<AnimationDrawable> anims;
    /**
     * GIF动画缓存
     */
    public Hashtable<String, AnimationDrawable> animsCache;

    /**
     * 动画播放线程运行标识
     */
    public volatile boolean flag = true;
    private OnEmotionSelectListener mSelector;

    /**
     * playGif starts this thread. Its AnimationTicker loop runs until flag is cleared or anims
     * becomes null.
     */
    private Thread playGif = new Thread(new AnimationTicker());

    public EmotionSelector(Context context) {
        this(context, null);
    }

    public EmotionSelector(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public EmotionSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(getContext(), R.layout.view_emotion_selector, this);

        mViewpager = (ViewPager) findViewById(R.id.vp_emotion);
        mViewpager.setOverScrollMode(OVER_SCROLL_NEVER);

        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);

        // page_height is applied only when the attribute is present; otherwise the pager keeps the
        // height from the inflated layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmoticonSelector);

        if (a.hasValue(R.styleable.EmoticonSelector_page_height)) {
            int height = a.getDimensionPixelSize(
                R.styleable.EmoticonSelector_page_height,
                DensityUtil2.dp2px(context, 140.0F));
            mViewpager.getLayoutParams().height = height;
        }

        PAGE_TYPE = a.getInt(R.styleable.EmoticonSelector_page_type, PAGE_TYPE_NORMAL);
        // The TypedArray must be recycled after its last read, so PAGE_TYPE is read before this.
        a.recycle();

        mViewpager.setOnPageChangeListener(this);

        anims = new Vector<AnimationDrawable>();
        animsCache = new Hashtable<String, AnimationDrawable>();

        // Builds the pager content during construction, so PAGE_TYPE must already be set above.
        onSelecteDefaultEmotion();
    }

    /**
     * Collects the pack's items in the iteration order of its emotions map and wraps them in a
     * pager adapter sized for PAGE_TYPE. With the delete button on, a normal page has 8 × 5 = 40
     * cells: 39 emotions plus one delete cell.
     */
    private EmotionPageAdapter getEmotionPageAdapter(Context context, EmotionPackRegistry.EmotionPack emotionPack) {
        List<EmotionItem> data = new ArrayList<EmotionItem>();

        EmotionPageAdapter adapter;

        int emotionItemSize;
        int emotionImgSize;
        int emotionGridSpacing;
        int emotionPageColumnsSize;

        if (PAGE_TYPE == PAGE_TYPE_SMALL) {
            emotionItemSize = context.getResources().getDimensionPixelSize(R.dimen.emotion_grid_item_small_size);
            emotionImgSize = context.getResources().getDimensionPixelSize(R.dimen.emotion_img_small_size);
            emotionPageColumnsSize = EMOTION_SMALL_PAGE_COLUMNS;
            emotionGridSpacing = context.getResources().getDimensionPixelOffset(R.dimen.emotion_grid_small_spacing);
        } else {
            emotionItemSize = context.getResources().getDimensionPixelSize(R.dimen.emotion_grid_item_size);
            emotionImgSize = getContext().getResources().getDimensionPixelOffset(R.dimen.size_30);
            emotionPageColumnsSize = EMOTION_NORMAL_PAGE_NUM_COLUMNS;
            emotionGridSpacing = context.getResources().getDimensionPixelOffset(R.dimen.emotion_grid_spacing);
        }

        for (String text : emotionPack.emotions.keySet()) {
            EmotionItem objEmotion = emotionPack.emotions.get(text);
            data.add(objEmotion);
        }

        adapter = new EmotionPageAdapter(
            context,
            data,
            emotionItemSize,
            emotionImgSize,
            emotionGridSpacing);
        adapter.setNumColumns(emotionPageColumnsSize);
        adapter.enableDeleteBtn();
        // The factor 5 matches the five rows that createEmotionGridView assumes when it computes
        // vertical spacing.
        adapter.setPageSize(emotionPageColumnsSize * 5);
        adapter.setGridItemOnClickListener(this);
        return adapter;
    }

    /**
     * Builds the adapter only on the first call and reuses it afterwards. If the registry returns
     * no "meme" pack, the pager is left without an adapter and the indicator is untouched.
     */
    private void onSelecteDefaultEmotion() {
        if (mLargeAdapter == null) {
            Context context = getContext();
            EmotionPackRegistry.EmotionPack emotionPack = EmotionPackRegistry.getInstance().getPack(context, "meme");
            if (emotionPack != null) {
                mLargeAdapter = getEmotionPageAdapter(context, emotionPack);
            }
        }

        if (mLargeAdapter != null) {
            mViewpager.setAdapter(mLargeAdapter);
            // The indicator count is the number of pages from getCount, not the number of
            // emotions.
            mPageIndicator.setItemCount(mLargeAdapter.getCount());
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // EmoticonGridAdapter.getView sets this tag. Cells whose item has no text are ignored.
        EmotionItem objEmotion = (EmotionItem) view.getTag();
        if (objEmotion != null && objEmotion.text != null) {
            //如果发送表情被拦截，就不插入EditText
            boolean intercept = mSelector == null ? false : mSelector.onEmotionSelect(objEmotion.type, objEmotion.text);
            if (!intercept && mHostEditor != null) {
                String emotionValue = objEmotion.text;
                Editable edit = mHostEditor.getText();

                // The delete cell is recognised by the text that calculateDataList assigns to the
                // delete placeholder.
                if (TAG_DELETE_VALUE.equals(emotionValue)) {
                    if (edit != null && edit.length() > 0) {
                        // The editor handles this key-down DEL as it would a backspace press, so
                        // the deletion follows the current cursor or selection.
                        KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
                        mHostEditor.dispatchKeyEvent(event);
                    }
                } else {
                    if (edit != null) {
                        // The insertion fires onTextChanged and afterTextChanged, which pass the
                        // inserted range on to EmoticonHelper.replaceEmotions.
                        edit.insert(mHostEditor.getSelectionStart(), objEmotion.text);
                    } else {
                        mHostEditor.setText(objEmotion.text);
                    }
                }
            }
        }
    }

    /**
     * Clicks insert text only into an editor registered here. Registering also makes this view the
     * editor's TextWatcher.
     */
    public void registerEditor(EditText editText) {
        mHostEditor = editText;
        mHostEditor.addTextChangedListener(this);
    }

    /**
     * Removes the watcher but keeps the reference, so clicks still insert into the same editor.
     */
    public void unRegisterEditor() {
        if (mHostEditor != null) {
            mHostEditor.removeTextChangedListener(this);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with swipes.
        mPageIndicator.setCurrentItem(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    public void setEmotionSelectorHeight(int height) {
        // Changes the layout params directly. The new height also feeds the vertical spacing
        // estimate of grids created afterwards.
        mViewpager.getLayoutParams().height = height;
    }

    public void setOnEmotionSelectListener(OnEmotionSelectListener selector) {
        mSelector = selector;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Bounds of the last change: the start of the replaced text and the end of the inserted text.
     * Adding one character at index 2 of "ab" gives from = 2 and to = 3.
     */
    public int from;
    public int to;

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        from = start;
        to = start + count;
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Hands the range recorded in onTextChanged, together with the editable after the change,
        // to EmoticonHelper.replaceEmotions.
        EmoticonHelper.replaceEmotions(getContext(), mHostEditor, s, null, from, to);
    }

    /**
     * The loop of the playGif thread. While flag is true, it calls run on each AnimationDrawable
     * in anims while holding the Vector's lock, so no element is added or removed mid-pass, then
     * requests an editor redraw. The 50 ms sleep gives about 20 passes a second. Clearing flag
     * ends the loop at the next check, and a null anims ends it at once.
     */
    public class AnimationTicker implements Runnable {
        @Override
        public void run() {
            while (flag) {
                // Reads the field once into a local, because stopGif may set it to null from
                // another thread.
                Vector<AnimationDrawable> list = anims;
                if (list == null) {
                    break;
                }
                synchronized (list) {
                    for (int i = 0; i < list.size(); i++) {
                        AnimationDrawable an = list.get(i);
                        an.run();
                    }
                }
                // postInvalidate can be called from a non-UI thread, unlike invalidate.
                mHostEditor.postInvalidate();
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    Logger2.error(e);
                }
            }
        }
    }

    public void playGif() {
        // Returns while the thread is running, so repeated calls start it once.
        if (playGif.isAlive()) {
            return;
        }
        playGif.start();
    }

    public void stopGif() {
        // Clearing flag makes the ticker leave its loop, and nulling anims stops it at its next
        // null check. Both collections are null afterwards.
        flag = false;
        anims.clear();
        anims = null;
        animsCache.clear();
        animsCache = null;
    }

    /**
     * Backs one page's GridView. Each cell is an ImageView that shows an emotion's bitmap, the
     * delete icon in the last cell, or nothing for a placeholder.
     */
    public class EmoticonGridAdapter extends BaseAdapter {

        public Context mContext;
        public List<EmotionItem> mItems;
        public boolean showDelete;
        public final int mItemSize;

        public void setShowDelete(boolean show) {
            this.showDelete = show;
        }

        public EmoticonGridAdapter(Context context, List<EmotionItem> items, int itemSize) {
            mContext = context;
            mItems = items;
            mItemSize = itemSize;
        }

        /**
         * 新建单项视图
         *
         * @return 单项视图
         */
        private ImageView createItemView() {
            ImageView itemView = new ImageView(mContext);
            // Cells use the size_30 dimension, the same value normal mode uses for the image size.
            int size = EmotionSelector.this.getContext().getResources().getDimensionPixelOffset(R.dimen.size_30);
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(size, size);
            itemView.setLayoutParams(params);
            itemView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            return itemView;
        }

        @Override
        public int getCount() {
            return mItems == null ? 0 : mItems.size();
        }

        @Override
        public Object getItem(int position) {
            return mItems != null ? mItems.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the GridView's convert view, so only new cells build an ImageView.
            if (convertView == null) {
                convertView = createItemView();
            }

            ImageView itemView = (ImageView) convertView;

            EmotionItem emotion = (EmotionItem) getItem(position);
            // An item with both text and path is a real emotion. Type 3 takes the GIF bitmap; any
            // other type takes the still bitmap.
            if (emotion.text != null && emotion.path != null) {
                if (emotion.type == 3) {
                    itemView.setImageBitmap(emotion.getGifBitmap(mContext));
                    itemView.setVisibility(View.VISIBLE);
                } else {
                    itemView.setImageBitmap(emotion.getBitmap(mContext));
                    itemView.setVisibility(View.VISIBLE);
                }
            } else if (position == getCount() - 1 && showDelete) {
                itemView.setImageResource(R.drawable.ic_ng_forum_emoji_board_delete);
                itemView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the cell's space, so the grid layout stays fixed.
                itemView.setVisibility(View.INVISIBLE);
            }

            // onItemClick reads this tag back to decide what to insert.
            itemView.setTag(emotion);

            return convertView;
        }
    }

    /**
     * 表情分页适配器
     */
    public class EmotionPageAdapter extends PagerAdapter {

        public int GRID_ITEM_WIDTH;
        public int ITEM_IMG_WIDTH;

        /**
         * 表情图之间间隔大小
         */
        public int GRID_SPACING;

        /**
         * 页大小，一页可以放置的表情图数量
         */
        private int mPageSize = 18;
        /**
         * 每行放置的表情图数量
         */
        private int mNumColumns = 3;

        private List<EmotionItem> mEmotions;
        private AdapterView.OnItemClickListener mListener;
        private Context mContext;

        /**
         * Holds grid views by page after destroyItem, so instantiateItem reuses a destroyed page
         * instead of rebuilding it.
         */
        private SparseArray<View> mCachedViews = new SparseArray<View>();
        private boolean mNeedDeleteBtn = false;

        /**
         * 启用删除按钮
         */
        public void enableDeleteBtn() {
            mNeedDeleteBtn = true;
        }

        /**
         * 设置网格单项控件点击事件监听器
         *
         * @param l 监听器
         */
        public void setGridItemOnClickListener(AdapterView.OnItemClickListener l) {
            mListener = l;
        }

        /**
         * 构建表情分页
         *
         * @param context      上下文
         * @param emotions     表情数据
         * @param gridItemSize 单项表情宽度，表情宽度和表情间距的大小
         * @param emotionSize  表情图大小
         * @param imageSpacing 表情图之间间隔的大小
         */
        public EmotionPageAdapter(Context context, List<EmotionItem> emotions, int gridItemSize, int emotionSize, int imageSpacing) {
            mContext = context;
            mEmotions = emotions;
            GRID_ITEM_WIDTH = gridItemSize;
            ITEM_IMG_WIDTH = emotionSize;
            GRID_SPACING = imageSpacing;
        }

        /**
         * 设置每页的表情图数量
         *
         * @param size 表情图的数量
         */
        public void setPageSize(int size) {
            mPageSize = size;
        }

        public int getPageSize() {
            return mPageSize;
        }

        /**
         * 设置表情网格每行数量（网格宽度）
         *
         * @param numColumns 每行表情网格数量，即宽度
         */
        public void setNumColumns(int numColumns) {
            mNumColumns = numColumns;
        }

        @Override
        public int getCount() {
            if (mEmotions == null) {
                return 0;
            }

            // The delete cell takes one slot, so a 40-cell page holds 39 emotions.
            int pageSize = mNeedDeleteBtn ? mPageSize - 1 : mPageSize;

            // Rounds up: 100 emotions at 39 per page give 2 full pages with 22 left over, so 3
            // pages.
            int nCount = mEmotions.size() / pageSize;
            if (mEmotions.size() % pageSize != 0) {
                nCount++;
            }
            return nCount;
        }

        /**
         * 计算填充当前页数据，若不能占满一页时才真正插入占位表情项
         *
         * @param page 当前页号
         * @return 当前页填充数据
         */
        private List<EmotionItem> calculateDataList(int page) {
            int totalSize = mEmotions.size();

            int pageSize = mNeedDeleteBtn ? mPageSize - 1 : mPageSize;

            // With fewer emotions than one page holds, the whole list is returned as one page,
            // without placeholders or the delete item.
            if (totalSize < pageSize) {
                return new ArrayList<EmotionItem>(mEmotions);
            }

            int beginIndex = page * pageSize;
            int endIndex = beginIndex + pageSize;

            boolean needFillPlaceHolder;
            if (endIndex > totalSize) {
                // 超出容量
                needFillPlaceHolder = true;
                endIndex = totalSize;
            } else {
                // 未超出
                needFillPlaceHolder = false;
            }

            // subList is a view of mEmotions. With the delete button on, it is copied below before
            // items are appended, because adding to the view would modify mEmotions.
            List<EmotionItem> subEmotions = mEmotions.subList(beginIndex, endIndex);
            if (mNeedDeleteBtn) {
                // 需要添加删除按钮
                subEmotions = new ArrayList<EmotionItem>(subEmotions);
                if (needFillPlaceHolder) {
                    // Counts the slots still empty on the last page. With 100 emotions at 39 per
                    // page, page 2 begins at 78, so 78 + 39 − 100 = 17 placeholders follow 22
                    // emotions, and the delete item becomes cell 40.
                    int placeHolderCount = beginIndex + pageSize - totalSize;
                    for (; placeHolderCount > 0; placeHolderCount--) {
                        //填充占位对象
                        subEmotions.add(new PlaceholderEmotion());
                    }
                }
                // 添加删除按钮
                PlaceholderEmotion delItemEmotion = new PlaceholderEmotion();
                delItemEmotion.text = TAG_DELETE_VALUE;
                subEmotions.add(delItemEmotion);
            }

            return subEmotions;
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == obj;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            // Reuses a grid kept by destroyItem for this position; otherwise builds one from the
            // page's slice.
            View view = mCachedViews.get(position);
            if (view == null) {
                List<EmotionItem> subEmotions = calculateDataList(position);

                view = createEmotionGridView(subEmotions);
            }

            container.addView(view);
            return view;
        }

        private View createEmotionGridView(List<EmotionItem> subEmotions) {
            // 创建表情视图
            final GridView gridView = new GridView(mContext);
            gridView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            gridView.setGravity(Gravity.CENTER);
            gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            // Rows are not set here; a page size of columns × 5 yields five rows.
            gridView.setNumColumns(mNumColumns);
            gridView.setOverScrollMode(OVER_SCROLL_NEVER);
            gridView.setVerticalScrollBarEnabled(false);

            int dp4 = DensityUtil2.dp2px(EmotionSelector.this.getContext(), 4.0F);
            // First estimate, from the requested pager height. With a height of 420 px,
            // ITEM_IMG_WIDTH of 60 px and dp4 of 8 px, (420 − 68 × 5) / 5 = 16 px between rows.
            int spacing = (mViewpager.getLayoutParams().height - (ITEM_IMG_WIDTH + dp4) * 5) / 5;
            gridView.setVerticalSpacing(spacing);

            final ViewTreeObserver observer = mViewpager.getViewTreeObserver();
            // After the pager is laid out, this runs once and removes itself. It replaces the
            // estimate with one from the measured height without the 4 dp margin: (420 − 60 × 5) /
            // 5 = 24 px for the same numbers.
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    //noinspection deprecation
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        observer.removeOnGlobalLayoutListener(this);
                    } else {
                        observer.removeGlobalOnLayoutListener(this);
                    }
                    gridView.setVerticalSpacing((mViewpager.getHeight() - ITEM_IMG_WIDTH * 5) / 5);
                }
            });
            gridView.setSelector(R.drawable.emotion_grid_item_selector);
            // Clicks go to the listener from setGridItemOnClickListener, which
            // getEmotionPageAdapter sets to this EmotionSelector.
            gridView.setOnItemClickListener(mListener);

            // 创建表情数据适配器
            EmoticonGridAdapter adapter = new EmoticonGridAdapter(
                mContext,
                subEmotions,
                ITEM_IMG_WIDTH);
            // Lets the grid show the delete icon in its last cell.
            adapter.setShowDelete(mNeedDeleteBtn);

            // 设置表情数据适配器
            gridView.setAdapter(adapter);

            return gridView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View view = (View) object;
            container.removeView(view);

            // Removes the page from the pager but keeps it for reuse at the same position.
            mCachedViews.put(position, view);
        }
    }

    /**
     * Lets a host see each tapped cell before the default action. Returning true stops the text
     * from being inserted and the delete key from being sent.
     */
    public interface OnEmotionSelectListener {
        /**
         * 普通表情类型
         */
        final static int TYPE_NORMAL_EMOTION = 0;
        /**
         * 大表情类型
         */
        final static int TYPE_LARGE_EMOTION = 1;

        /**
         * 选中表情项时触发回调
         *
         * @param type  表情类型
         * @param value 表情对应的文本
         * @return true-对事件进行拦截，不执行默认行为；否则，继续
         */
        boolean onEmotionSelect(int type, String value);
    }
}
