/*
 * Shows an emoticon picker: a ViewPager of grid pages, a dot indicator for the pages inside the
 * current tab, and an icon tab strip beneath. setupViewPager builds the page list on a background
 * executor. bindViewPagerData then installs a fresh EmotionPageAdapter on the main thread, and
 * that adapter creates one GridView per page backed by an EmoticonGridAdapter. Taps go to
 * onItemClick, which lets the select listener take the emoticon or else edits the registered
 * EditText; long presses and the release after them reach the touch listener through the shared
 * mIsLongClick flag. Measuring pushes the available height into the pager so grid cells fit, and
 * account and package notifications received while attached rebuild the pages.
 */
package cn.brivovia.library.emoticon.selector;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.pageicon.PageIconProvider;
import app.threads2.TaskExecutors;

import cn.brivovia.library.emoticon.EmoticonDrawableSpan;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.emoticon.EmoticonBean;
import cn.brivovia.library.emoticon.EmoticonManager;
import cn.brivovia.library.emoticon.EmoticonType;
import cn.brivovia.library.emoticon.R;
import cn.brivovia.library.emoticon.ui.EmoticonImageView;
import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.library.uikit.generic.IconPageIndicator.IconPageIndicator;
import cn.brivovia.library.uikit.generic.NGScheme;
import cn.brivovia.library.uikit.generic.indicator.PageIndicator;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import emoticonpage.EmoticonCell;
import emoticonpage.EmoticonPageSplitter;
import emoticonpage.EmoticonPage;

/**
 * Acts as the item click and long-click listener for every grid page it creates, and as the
 * INotify receiver registered in onAttachedToWindow.
 */
public class EmoticonSelector extends FrameLayout implements
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener, INotify {

    /**
     * Default pixel sizes read from dimension resources in the constructor; styled attributes
     * override them when present.
     */
    private final int DefIcsTabHeight;
    private final int DefImgSize;
    private final int DefGridSpacing;

    /**
     * Splits emoticon data into EmoticonPage lists; row and column changes made through
     * changeEmoticonGridRow and changeEmoticonGridColumn only show up in pages built by a later
     * setupViewPager call, since nothing here rebuilds on those setters.
     */
    private EmoticonPageSplitter mPageCreator = new EmoticonPageSplitter();

    /**
     * Last flags passed to setupViewPager; notifications reuse them to rebuild with the same
     * settings, and getCustomIconView reads usePackage to choose icon-only tabs.
     */
    private boolean usePackage = true; // 是否使用表情包
    private boolean useDefaultOnly = false; // 是否只显示默认表情

    /**
     * Both feed calculateGridItemParams: for chat and emoji pages the image drawn in a cell ends
     * up as mItemImgSize minus twice mItemSpacing.
     */
    private int mItemImgSize;// 表情图片大小
    private int mItemSpacing;// 表情相对于GridView格子的边距大小

    /**
     * Nullable because destroyViews sets the views to null; the binding, tab and indicator methods
     * check them before use.
     */
    @Nullable
    private ViewPager mViewpager;
    @Nullable
    private EmotionPageAdapter mPagerAdapter;

    @Nullable
    private PageIndicator mPageIndicator;
    @Nullable
    private IconPageIndicator mIcsPageIndicator;

    @Nullable
    private LinearLayout mTabBottomLayout;
    @Nullable
    private View mBottomLayout;
    @Nullable
    private NGImageView mTabAdd;

    /**
     * Host callbacks and the target editor; clearCallbacks resets all four to null, after which
     * taps neither reach a listener nor edit text.
     */
    private OnEmoticonSelectListener mSelector;
    private OnEmoticonTabChangedListener mChangedListener;
    private OnEmoticonTouchListener mTouchListener;
    private EditText mHostEditor;

    /**
     * Tab to jump to after each bind; only values above 0 cause a jump, because tab 0 is already
     * current after binding.
     */
    private int mEmoticonDefTabIndex;
    /**
     * Last height accepted by setEmoticonLayoutHeight, used to skip repeat work for the same
     * value.
     */
    private int mLayoutHeight;
    /**
     * True while the view is GONE, so onSizeChanged does not push heights that arrive in that
     * state.
     */
    private boolean mVisibleGoning;
    /**
     * Set from onEmoticonPress's result on a long press; while true, the grid touch listener
     * consumes the next up or cancel and reports the release.
     */
    private boolean mIsLongClick;

    /**
     * Collects timing maxima and per-emoticon tap counts; created once in the constructor.
     */
    private StatHelper2 mStatHelper;

    public EmoticonSelector(Context context) {
        this(context, null);
    }

    public EmoticonSelector(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Inflates the layout, binds child views, then applies styled attributes, each overriding a
     * resource default only when hasValue reports it set. No pages are loaded here; a caller must
     * invoke setupViewPager.
     */
    public EmoticonSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.im_view_emoticon_selector, this);

        mViewpager = (ViewPager) findViewById(R.id.vp_emotion);
        // Keeps one page on each side of the current one attached, so resizing and destroyViews
        // only walk a few child grids.
        mViewpager.setOffscreenPageLimit(1);
        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        mIcsPageIndicator = (IconPageIndicator) findViewById(R.id.page_indicator_bottom);
        mTabBottomLayout = (LinearLayout) findViewById(R.id.tab_bottom_layout);
        mBottomLayout = findViewById(R.id.view_space_bottom);

        mTabAdd = (NGImageView) findViewById(R.id.tab_add);
        mTabAdd.setOnClickListener(this);

        DefIcsTabHeight = context.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_emotion_view_pager_tab_height_default);

        DefImgSize = context.getResources().getDimensionPixelOffset(R.dimen.im_chat_emotion_img_size);
        DefGridSpacing = context.getResources().getDimensionPixelOffset(R.dimen.im_chat_emotion_grid_spacing);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EmoticonSelector);
        if (a.hasValue(R.styleable.EmoticonSelector_grid_img_size)) {
            mItemImgSize = a.getDimensionPixelSize(R.styleable.EmoticonSelector_grid_img_size, DefImgSize);
        } else {
            mItemImgSize = DefImgSize;
        }

        if (a.hasValue(R.styleable.EmoticonSelector_grid_item_spacing)) {
            mItemSpacing = a.getDimensionPixelSize(R.styleable.EmoticonSelector_grid_item_spacing, DefGridSpacing);
        } else {
            mItemSpacing = DefGridSpacing;
        }

        // Top and bottom spacer heights come from resources and are replaced by styled attributes
        // if given; setSubViewHeight applies each to both the layout params and the minimum
        // height.
        int gridMarginTop = context.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_emotion_grid_margin_top);
        if (a.hasValue(R.styleable.EmoticonSelector_grid_margin_top)) {
            gridMarginTop = a.getDimensionPixelSize(R.styleable.EmoticonSelector_grid_margin_top, gridMarginTop);
        }
        setSubViewHeight(R.id.view_space_top, gridMarginTop);

        int gridMarginBottom = context.getResources()
                .getDimensionPixelOffset(R.dimen.im_chat_emotion_grid_margin_bottom);
        if (a.hasValue(R.styleable.EmoticonSelector_grid_margin_bottom)) {
            gridMarginBottom = a.getDimensionPixelSize(R.styleable.EmoticonSelector_grid_margin_bottom,
                    gridMarginBottom);
        }
        setSubViewHeight(R.id.view_space_bottom, gridMarginBottom);

        int tabHeight = DefIcsTabHeight;
        if (a.hasValue(R.styleable.EmoticonSelector_tab_height)) {
            tabHeight = a.getDimensionPixelSize(R.styleable.EmoticonSelector_tab_height, DefIcsTabHeight);
        }
        // The height is written straight into the existing layout params; the constructor runs
        // before any layout pass, so the value is used in the first one.
        mTabBottomLayout.getLayoutParams().height = tabHeight;

        if (a.hasValue(R.styleable.EmoticonSelector_tab_background)) {
            Drawable tabDrawable = a.getDrawable(R.styleable.EmoticonSelector_tab_background);
            // setBackground exists from API 16; older versions use the deprecated
            // setBackgroundDrawable.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                mIcsPageIndicator.setBackground(tabDrawable);
            } else {
                mIcsPageIndicator.setBackgroundDrawable(tabDrawable);
            }
        }

        if (a.hasValue(R.styleable.EmoticonSelector_tab_fill_viewport)) {
            boolean isFillViewport = a.getBoolean(R.styleable.EmoticonSelector_tab_fill_viewport, false);
            mIcsPageIndicator.setFillViewport(isFillViewport);
        }
        if (a.hasValue(R.styleable.EmoticonSelector_need_fill_screen)) {
            boolean isNeedFillScreen = a.getBoolean(R.styleable.EmoticonSelector_need_fill_screen, false);
            mIcsPageIndicator.setIsNeedFillScreen(isNeedFillScreen);
        }

        // Recycling returns the TypedArray; no attribute may be read after this.
        a.recycle();

        if (mStatHelper == null) {
            mStatHelper = new StatHelper2();
        }
    }

    private void toCollectFragment() {
    }

    /**
     * Installs a new adapter for the given pages and wires the tab strip to the pager;
     * setupViewPager calls it on the main thread. Each call replaces the previous adapter, so
     * grids and tab views are rebuilt from scratch.
     */
    private void bindViewPagerData(Context context, List<EmoticonPage> pages) {
        if (null == mViewpager || null == mIcsPageIndicator) {
            return;
        }

        mPagerAdapter = new EmotionPageAdapter(context, pages);
        mPagerAdapter.setGridItemOnClickListener(this);
        mPagerAdapter.setGridItemOnLongClickListener(this);

        mViewpager.setAdapter(mPagerAdapter);

        mIcsPageIndicator.setViewPager(mViewpager);

        mIcsPageIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // On each page change the dot indicator is redrawn for the new page's tab and the
                // shown grid is refreshed; getView hides images on any page that is not current,
                // so without this refresh the new grid would keep its images hidden.
                updateInnerPageIndicator(position);

                // instantiateItem tags each grid with its Integer position and findViewWithTag
                // compares with equals, so the boxed position finds it; a page that is not
                // attached gives null.
                View gridView = mViewpager.findViewWithTag(position);
                if (null != gridView) {
                    ((BaseAdapter) ((GridView) gridView).getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tapping a tab icon jumps to the first page of that tab through changeEmoticonTab.
        mIcsPageIndicator.setOnItemClickListener(new IconPageIndicator.OnIconItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                changeEmoticonTab(position);
            }

        });

        mIcsPageIndicator.setOnTabChangedListener(new IconPageIndicator.OnIconTabChangedListener() {
            @Override
            public void onTabChanged(int position) {
                if (mChangedListener != null) {
                    mChangedListener.onTabChanged(position);
                }
            }
        });

        // Starts the dot indicator at page 0, before any page change has fired.
        updateInnerPageIndicator(0);
        // Specs of 0 are UNSPECIFIED mode, so measureHeight returns 0 and setEmoticonLayoutHeight
        // leaves heights untouched during this pass.
        measure(0, 0);

        // Applies the preferred tab after binding.
        if (mEmoticonDefTabIndex > 0) {
            changeEmoticonTab(mEmoticonDefTabIndex);
        }
    }

    /**
     * Maps a tab index to its first page through mIcsPagerCountMap; with tabs starting at pages 0
     * and 2, tab 1 maps to page 2. The bound checked is the page count, and a tab index absent
     * from the map reads as 0 from SparseIntArray, which lands on the first page.
     */
    private void changeEmoticonTab(int position) {
        if (null == mPagerAdapter || null == mIcsPageIndicator) {
            return;
        }

        if (position < mPagerAdapter.getCount()) {
            int contentPosition = mPagerAdapter.getInnerPageIndexAtType(position);

            mIcsPageIndicator.setCurrentItem(contentPosition);
        }
    }

    /**
     * 删除最后一个字符或者表情
     *
     * @param editable
     */
    private void deleteLastString(Editable editable) {
        // The cursor bounds the deletion; a cursor at 0, or no selection (-1), returns early with
        // nothing removed.
        int index = mHostEditor.getSelectionStart();

        int selectPos = index - 1;
        if (selectPos < 0) {
            return;
        }

        // Only the last span returned is checked, and only if it ends exactly at the cursor.
        // Example: "hi" followed by an emoticon code spanning 2 to 9, cursor at 9, deletes 2..9 in
        // one step; a cursor at 8, inside the span, deletes just one character.
        EmoticonDrawableSpan[] spans = editable.getSpans(0, index, EmoticonDrawableSpan.class);
        // 删除之前，最后一个字符的位置（即：光标位置）
        if (null != spans && spans.length > 0) {// 最后一个字符是表情
            EmoticonDrawableSpan span = spans[spans.length - 1];
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);

            if (spanEnd == index) {
                // 删除表情
                editable.removeSpan(span);

                // Removing the span and its whole text range deletes the emoticon as one unit
                // rather than one character of its code.
                editable.delete(spanStart, spanEnd);

                return;
            }
        }

        // 删除之前，最后一个字符的位置（即：光标位置）
        editable.delete(selectPos, index);
    }

    /**
     * Returns the spec size for AT_MOST and EXACTLY and 0 for UNSPECIFIED, and 0 is the value
     * setEmoticonLayoutHeight ignores.
     */
    private int measureHeight(int measureSpec) {
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (specMode == MeasureSpec.AT_MOST) {// 相当于我们设置为wrap_content
            return specSize;
        } else if (specMode == MeasureSpec.EXACTLY) {// 相当于我们设置为match_parent或者
            // mLayout.setLayoutParams(new
            // LayoutParams(xx, xx))
            return specSize;
        } else {// 未指定大小
            return 0;
        }
    }

    /**
     * Subscribes to account and emoticon package events while attached; onDetachedFromWindow
     * removes the same five names, so a detached selector gets no rebuilds.
     */
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_emoticon_collect_load", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_emoticon_package_add", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_emoticon_package_delete", this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_emoticon_package_load", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_emoticon_collect_load", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_emoticon_package_add", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_emoticon_package_delete", this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_emoticon_package_load", this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }

    }

    @Override
    public void onDraw(Canvas canvas) {
        // Times each draw pass; the start mark comes before super so the span covers the whole
        // draw.
        mStatHelper.markDrawStart();

        super.onDraw(canvas);
        mStatHelper.recordDrawEnd();
    }

    /**
     * Ignores null or empty codes, the "!###!" filler and the "[add]" cell. When the cell has a
     * type, a select listener exists and the manager knows the emoticon, the listener receives it
     * and the tap is counted; a true result ends handling. Otherwise "[delete]" removes the last
     * character or emoticon before the cursor, and any other code is inserted as raw text at the
     * cursor.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        EmoticonCell gridItem = (EmoticonCell) (parent.getItemAtPosition(position));

        if (null == gridItem
                || TextUtils.isEmpty(gridItem.code)
                || "!###!".equals(gridItem.code)
                || "[add]".equals(gridItem.code)) {
            return;
        }

        boolean selectingFinish = false;

        if (null != gridItem.type && mSelector != null) {
            EmoticonBean emoticonBean = EmoticonManager.getInstance().getEmoticonBean(gridItem.packageId,
                    gridItem.code);
            if (null != emoticonBean) {
                selectingFinish = mSelector.onEmoticonSelected(gridItem.type, emoticonBean);

                mStatHelper.increaseCount(gridItem.packageId, gridItem.code);
            }
        }

        // 已结束选择
        if (selectingFinish) {
            return;
        }

        if (null != mHostEditor) {
            String inputText = gridItem.code;
            Editable editable = mHostEditor.getText();
            // An empty editor makes "[delete]" a no-op.
            if ("[delete]".equals(inputText)) {
                if (null != editable && editable.length() > 0) {
                    deleteLastString(editable);
                }
            } else if (null != editable) {
                // Inserting at the selection start keeps any selected text, placing the code in
                // front of it.
                editable.insert(mHostEditor.getSelectionStart(), gridItem.code);
            } else {
                mHostEditor.setText(gridItem.code);
            }
        }
    }

    /**
     * Always returns true, so the long press is consumed and no item click follows it. Cells for
     * "[add]", "[delete]" and "!###!", and grids with no columns, do nothing more. For known
     * emoticons the touch listener receives the grid shape, cell position, this view's height and
     * the cell height, and its result is kept in mIsLongClick for the release handling in the grid
     * touch listener.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        EmoticonCell gridItem = (EmoticonCell) (((EmoticonGridAdapter) parent.getAdapter()).getItem(position));
        if (null == gridItem) {
            return true;
        }

        EmoticonGridAdapter gridAdapter = (EmoticonGridAdapter) parent.getAdapter();
        int colum = gridAdapter.getNumColumns();
        int rowCount = gridAdapter.getRowCount();

        if (colum <= 0 || "[add]".equals(gridItem.code) || "[delete]".equals(gridItem.code) || "!###!".equals(gridItem.code)) {
            return true;
        }

        if (null != mTouchListener) {
            EmoticonBean emoticonBean = EmoticonManager.getInstance().getEmoticonBean(gridItem.packageId,
                    gridItem.code);
            if (null != emoticonBean) {
                mIsLongClick = mTouchListener.onEmoticonPress(gridItem.type, colum, rowCount, position, getHeight(),
                        gridAdapter.itemHeight, gridItem.content);
            }
        }

        return true;
    }

    /**
     * Pushes the height granted by the parent into setEmoticonLayoutHeight before super, so the
     * pager's layout params already hold the remaining height when children are measured.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mStatHelper.markMeasureStart();

        int measuredHeight = measureHeight(heightMeasureSpec);

        setEmoticonLayoutHeight(measuredHeight);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        mStatHelper.recordMeasureEnd();
    }

    /**
     * Only a growing, nonzero height while not GONE updates the pager; smaller sizes are left to
     * onMeasure.
     */
    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        int height = h;
        if (height > 0 && height > oldh && !mVisibleGoning) {
            setEmoticonLayoutHeight(height);
        }
    }

    /**
     * Account changes rebuild with package tabs only when logged in, and the logged-out branch
     * stores usePackage as false, which later rebuilds then reuse. Collect and package loads
     * always rebuild. An added package rebuilds only if no bound page has its id; a deleted
     * package rebuilds only if some bound page still has it.
     */
    @Override
    public void onNotify(Notification2 notification2) {
        if ("base_biz_account_status_change".equals(notification2.name)) {

            if (AccountHelper.getAccountManager().isLogin()) {
                setupViewPager(useDefaultOnly, usePackage);
            } else {
                setupViewPager(useDefaultOnly, false);
            }
        } else if ("base_biz_emoticon_collect_load".equals(notification2.name)
                || "base_biz_emoticon_package_load".equals(notification2.name)) {
            setupViewPager(useDefaultOnly, usePackage);
        } else if ("base_biz_emoticon_package_add".equals(notification2.name)) {

            String pkgId = notification2.bundle.getString("pkgId");

            boolean isHave = false;
            if (null == mPagerAdapter) {
                return;
            }
            List<EmoticonPage> datas = mPagerAdapter.getDatas();

            if (datas.isEmpty()) {
                return;
            }

            Iterator<EmoticonPage> iterator = datas.iterator();

            while (iterator.hasNext()) {
                EmoticonPage item = iterator.next();
                if (item.packageId.equals(pkgId)) {
                    isHave = true;
                    break;
                }
            }

            if (isHave == false) {
                setupViewPager(useDefaultOnly, usePackage);
            }
        } else if ("base_biz_emoticon_package_delete".equals(notification2.name)) {

            String pkgId = notification2.bundle.getString("pkgId");

            boolean isHave = false;

            if (null == mPagerAdapter) {
                return;
            }
            List<EmoticonPage> datas = mPagerAdapter.getDatas();

            Iterator<EmoticonPage> iterator = datas.iterator();

            while (iterator.hasNext()) {
                EmoticonPage item = iterator.next();

                if (item.packageId.equals(pkgId)) {
                    isHave = true;
                    break;
                }
            }

            if (isHave) {
                setupViewPager(useDefaultOnly, usePackage);
            }
        }
    }

    /**
     * 设置子View对应的高度
     *
     * @param resId  控件资源ID
     * @param height
     */
    private void setSubViewHeight(int resId, int height) {
        // Setting the minimum height too means setEmoticonLayoutHeight can still count this spacer
        // through its minimum-height fallback when the view has not been measured.
        View view = findViewById(resId);
        if (null != view) {
            view.getLayoutParams().height = height;
            view.setMinimumHeight(height);
        }
    }

    /**
     * The dots describe the tab that owns page position: the count is that page's innerPageSize
     * and the current dot is its innerPageIndex. With one inner page the dots become INVISIBLE,
     * which keeps their space so the grid does not shift.
     */
    private void updateInnerPageIndicator(int position) {
        if (null == mPagerAdapter || null == mPageIndicator) {
            return;
        }

        int containPagerCount = mPagerAdapter.getInnerPageSize(position);

        mPageIndicator.setItemCount(containPagerCount);
        mPageIndicator.setCurrentItem(mPagerAdapter.getInnerPageIndex(position));
        mPageIndicator.setVisibility(containPagerCount > 1 ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Only changes the splitter; the new count applies to pages built by a later setupViewPager.
     */
    public void changeEmoticonGridColumn(int columCount) {
        mPageCreator.setColumnCount(columCount);
    }

    public void changeEmoticonGridRow(int row) {
        mPageCreator.setRowCount(row);
    }

    /**
     * Drops the host references; taps afterwards no longer reach listeners or edit text.
     */
    public void clearCallbacks() {
        mHostEditor = null;
        mChangedListener = null;
        mSelector = null;
        mTouchListener = null;
    }

    /**
     * 销毁GridView,Viewpager，PageIndicator
     */
    public void destroyViews() {
        // Detaches adapters from attached grids and the pager, then nulls the pager and both
        // indicators; later calls to setEmoticonLayoutHeight and bindViewPagerData return early on
        // their null checks.
        if (mViewpager != null) {
            int childCount = mViewpager.getChildCount();

            for (int i = 0; i < childCount; i++) {
                if (mViewpager.getChildAt(i) instanceof GridView) {
                    ((GridView) (mViewpager.getChildAt(i))).setAdapter(null);
                }
            }

            mViewpager.setAdapter(null);
            mViewpager = null;
        }

        if (mPageIndicator != null) {
            mPageIndicator.removeAllViews();
            mPageIndicator = null;
        }

        if (mIcsPageIndicator != null) {
            mIcsPageIndicator.removeAllViews();
            mIcsPageIndicator = null;
        }
    }

    public void registerEditor(EditText editor) {
        this.mHostEditor = editor;
    }

    /**
     * 设置默认Tab
     *
     * @param index
     */
    public void setEmoticonDefTabIndex(int index) {
        // Read after each bind; see bindViewPagerData.
        this.mEmoticonDefTabIndex = index;
    }

    /**
     * Splits the total height between the pager and its siblings in layout_emotion. Zero is
     * ignored, and a repeat of the last accepted value returns early. Each non-pager child costs
     * its layout-params height, else its measured height, else its minimum height. Example: 600
     * total with siblings of 20, 10, 10 and 50 leaves 510 for the pager. Only a positive result
     * that differs from the pager's current height is applied, after which the attached grids
     * resize.
     */
    public void setEmoticonLayoutHeight(int h) {
        if (h == 0) {
            return;
        }

        if (mLayoutHeight > 0 && mLayoutHeight == h) {
            return;
        }

        mLayoutHeight = h;

        ViewGroup layout = (ViewGroup) findViewById(R.id.layout_emotion);

        int count = layout.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = layout.getChildAt(i);
            if (view != mViewpager) {
                int childHeight = view.getLayoutParams().height;

                if (childHeight <= 0) {
                    childHeight = view.getMeasuredHeight();
                    if (childHeight == 0) {
                        childHeight = ViewCompat.getMinimumHeight(view);
                    }
                }

                h = h - childHeight;
            }
        }

        if (null == mViewpager) {
            return;
        }

        if (null != mViewpager.getLayoutParams() && h > 0 && h != mViewpager.getLayoutParams().height) {
            mViewpager.getLayoutParams().height = h;

            if (null != mPagerAdapter) {
                mPagerAdapter.notifyGridViewHeightChange();
            }
        }
    }

    public void setOnEmoticonSelectListener(OnEmoticonSelectListener selector) {
        mSelector = selector;
    }

    public void setOnEmoticonTabChangedListener(OnEmoticonTabChangedListener changedListener) {
        this.mChangedListener = changedListener;
    }

    public void setOnEmoticonTouchListener(OnEmoticonTouchListener touchListener) {
        this.mTouchListener = touchListener;
    }

    /**
     * Records GONE versus VISIBLE for onSizeChanged; INVISIBLE leaves the flag as it was.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            mVisibleGoning = false;
        } else if (visibility == View.GONE) {
            mVisibleGoning = true;
        }

        super.setVisibility(visibility);
    }

    /**
     * Convenience form that always enables package tabs.
     */
    public void setupViewPager(boolean onlyDefaultPage) {
        setupViewPager(onlyDefaultPage, true);
    }

    public void unRegisterEditor() {
        this.mHostEditor = null;
    }

    /**
     * Stores the flags, hides the tab strip in default-only mode, then builds pages on a
     * TaskExecutors thread and binds them on the main thread. A null or empty build binds nothing
     * and leaves the previous adapter in place. Calls are not cancelled, so overlapping builds
     * each bind in the order their main-thread posts run.
     */
    public void setupViewPager(final boolean onlyDefaultPage, final boolean isUsePackage) {
        useDefaultOnly = onlyDefaultPage;
        usePackage = isUsePackage;

        mTabBottomLayout.setVisibility(onlyDefaultPage ? View.GONE : View.VISIBLE);

        mStatHelper.markLoadStart();
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // The context is read on the worker thread and passed to the splitter, then reused
                // for binding.
                final Context context = getContext();
                List<EmoticonPage> pages = null;
                if (onlyDefaultPage) {
                    pages = mPageCreator.createDefaultPages(context);
                } else {
                    pages = mPageCreator.createPages(context, isUsePackage);
                }

                if (null == pages || pages.isEmpty()) {
                    return;
                }

                final List<EmoticonPage> poages = pages;

                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        bindViewPagerData(context, poages);
                        mStatHelper.recordLoadEnd();
                    }
                });
            }
        });
    }

    /**
     * Adapts the page list to the pager and also serves as the PageIconProvider for the tab strip,
     * translating between page positions and tab indices with maps built once in the constructor.
     */
    public class EmotionPageAdapter extends PagerAdapter implements PageIconProvider {

        private List<EmoticonPage> mPageItems;
        private Context mContext;

        /**
         * Tab count; tab index to first page; tab index to icon URL and name; page position to tab
         * index.
         */
        private int mIcsIndicatorCount = 0;
        private SparseIntArray mIcsPagerCountMap = new SparseIntArray();
        private SparseArray<Pair<String, String>> mIcsItemDescMap = new SparseArray<Pair<String, String>>();
        private SparseIntArray mPagerIcsIndexMap = new SparseIntArray();

        private AdapterView.OnItemClickListener mListener;
        private AdapterView.OnItemLongClickListener mLongListener;

        /**
         * A new tab starts at each page whose nonempty tabName differs from the previous name.
         * Example: names A, A, B, B, B give tab 0 starting at page 0 and tab 1 at page 2, pages
         * 0-1 mapped to tab 0 and pages 2-4 to tab 1, and a count of 2. Pages before any named
         * page map to tab -1, and a name that comes back after a different one opens another tab.
         */
        public EmotionPageAdapter(Context context, List<EmoticonPage> items) {
            mContext = context;
            mPageItems = items;

            // Seeds tab 0 at page 0 so tab lookups work even when no page has a tab name.
            mIcsPagerCountMap.put(0, 0);

            int pos = 0;
            int len = items.size();
            EmoticonPage item = null;

            String lastDesc = null;

            for (int i = 0; i < len; i++) {
                item = items.get(i);

                if (null != item && !TextUtils.isEmpty(item.tabName) && !item.tabName.equals(lastDesc)) {
                    lastDesc = item.tabName;
                    mIcsPagerCountMap.put(pos, i);
                    mIcsItemDescMap.put(pos, new Pair<String, String>(item.tabIconUrl, item.tabName));
                    pos = pos + 1;
                }

                mPagerIcsIndexMap.put(i, pos - 1);
            }

            mIcsIndicatorCount = pos;
        }

        /**
         * Returns the cell height and the space not used by the image; the height is the pager
         * height divided by the count passed in, which instantiateItem and
         * notifyGridViewHeightChange give as the row count. Example: pager 300, 3 rows, image 60,
         * spacing 5 give a cell of 100 and used space 100 - 60 + 10 = 50; updateItemSize then sets
         * the image to 100 - 50 = 50. Other types use emoticon_min_size instead of mItemImgSize.
         * Without a pager both values are 0.
         */
        private int[] calculateGridItemParams(int columCount, EmoticonType emoticonType) {
            int itemHeight = 0;
            int usedSpaceSize = 0;

            if (null != mViewpager) {
                int totalHeight = mViewpager.getLayoutParams().height;
                if (columCount > 0) {
                    itemHeight = totalHeight / columCount;
                } else {
                    itemHeight = totalHeight;
                }

                switch (emoticonType) {
                    case ChatEmotion:
                    case EmojiEmoicon:
                        usedSpaceSize = mItemImgSize;
                        usedSpaceSize = itemHeight - usedSpaceSize;
                        usedSpaceSize = usedSpaceSize + (mItemSpacing * 2);
                        break;
                    default:
                        usedSpaceSize = (int) getResources().getDimension(R.dimen.emoticon_min_size);
                        usedSpaceSize = itemHeight - usedSpaceSize;
                        usedSpaceSize = usedSpaceSize + (mItemSpacing * 2);
                        break;
                }
            }

            return new int[] { itemHeight, usedSpaceSize };
        }

        /**
         * Builds one configured GridView per page; its adapter carries the page index so getView
         * can tell whether that page is current. Sizes are set after setAdapter, and
         * updateItemSize notifies the adapter.
         */
        private View createEmotionGridView(EmoticonPage item, int itemHeight, int usedSpaceSize,
                int pageIndex) {
            EmoticonGridAdapter adapter = new EmoticonGridAdapter(mContext, item.items, item.type);
            adapter.setRowCount(item.rowCount);
            adapter.setNumColumns(item.columnCount);
            adapter.setPageIndex(pageIndex);

            GridView contentView = new GridView(mContext);
            contentView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            contentView.setEmptyView(LayoutInflater.from(mContext).inflate(R.layout.im_view_emoticon_page_item_empty,
                    null));
            contentView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
            contentView.setNumColumns(item.columnCount);
            contentView.setSelector(R.drawable.emotion_grid_item_selector);
            contentView.setOnItemClickListener(mListener);
            contentView.setOnItemLongClickListener(mLongListener);
            // Handles only the release after a long press: when mIsLongClick is set, up or cancel
            // is reported to the touch listener and consumed, and the flag is cleared only if that
            // listener returns true. Other events fall through to normal grid handling.
            contentView.setOnTouchListener(new OnTouchListener() {
                //重写触摸屏幕的事件方法
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (!mIsLongClick) {
                                return false;
                            }
                            boolean isRelease = mTouchListener.onEmoticonRelease();
                            if (isRelease) {
                                mIsLongClick = false;
                            }
                            return true;
                    }
                    return false;
                }
            });
            contentView.setAdapter(adapter);

            adapter.updateItemSize(itemHeight, usedSpaceSize);

            return contentView;
        }

        /**
         * Reads an int field named mNumColumns, declared on the superclass of this object's class,
         * by reflection; any exception, such as the field not existing, returns defaultValue.
         */
        private int getGridColumnCompact(int defaultValue) {
            int columnsSize = defaultValue;

            try {
                Field declField = this.getClass().getSuperclass().getDeclaredField("mNumColumns");
                declField.setAccessible(true);
                columnsSize = declField.getInt(this);
            } catch (Exception e) {

            }

            return columnsSize;
        }

        /**
         * From API 11 the grid reports its columns directly; earlier versions start from the
         * page's column count and then try the reflective read.
         */
        private int getGridViewColumn(GridView gridView, int pagerPosition) {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                return gridView.getNumColumns();
            }

            int columns = 0;
            if (pagerPosition > -1 && pagerPosition < mPageItems.size()) {
                columns = mPageItems.get(pagerPosition).columnCount;
            }

            columns = getGridColumnCompact(columns);

            return columns;
        }

        /**
         * The view is its own key, as isViewFromObject checks, so removing it undoes
         * instantiateItem.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return null == mPageItems ? 0 : mPageItems.size();
        }

        /**
         * Builds the tab view for a tab index from the stored icon URL and name. With package tabs
         * off, the tab stretches with weight 1 and shows its name; with them on, only the icon
         * shows.
         */
        @Override
        public View getCustomIconView(int position) {
            Pair<String, String> desc = mIcsItemDescMap.get(position);
            @SuppressLint("InflateParams") View customView = View.inflate(mContext, R.layout.im_view_emoticon_page_tab,
                    null);

            if (!usePackage) {
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                customView.setLayoutParams(layoutParams);
            }

            EmoticonImageView iconImageView = (EmoticonImageView) customView.findViewById(R.id.emoticon_tab_icon);

            ImageUtils.loadImageIntoViewWithOptions(iconImageView, desc.first,
                    EmoticonManager.getInstance().getDisplayImageOptions());

            TextView iconTextView = (TextView) customView.findViewById(R.id.emoticon_tab_name);
            iconTextView.setText(desc.second);
            iconTextView.setVisibility(usePackage ? View.GONE : View.VISIBLE);

            return customView;
        }

        public List<EmoticonPage> getDatas() {
            return mPageItems;
        }

        /**
         * Per-page values for the dot indicator: position inside its tab, and that tab's page
         * count; position must be a valid page index.
         */
        public int getInnerPageIndex(int position) {
            return null == mPageItems ? 0 : mPageItems.get(position).innerPageIndex;
        }

        /**
         * First page of a tab; absent keys read as 0.
         */
        public int getInnerPageIndexAtType(int typePosition) {
            return mIcsPagerCountMap.get(typePosition);
        }

        public int getInnerPageSize(int position) {
            return null == mPageItems ? 0 : mPageItems.get(position).innerPageSize;
        }

        @Override
        public int getPageIconResId(int position) {
            return 0;
        }

        /**
         * Page position to tab index, so the strip highlights the right tab; unknown positions
         * read as 0.
         */
        @Override
        public int getPageIconIndex(int position) {
            return mPagerIcsIndexMap.get(position);
        }

        @Override
        public int getPageIconsCount() {
            return mIcsIndicatorCount;
        }

        /**
         * Sizes each new grid from the current pager height and tags it with its position for
         * findViewWithTag in onPageSelected.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            EmoticonPage item = mPageItems.get(position);
            int[] params = calculateGridItemParams(item.rowCount, item.type);
            int itemHeight = params[0];
            int usedSpaceSize = params[1];

            View contentView = createEmotionGridView(item, itemHeight, usedSpaceSize, position);
            contentView.setTag(position);

            container.addView(contentView);
            return contentView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        /**
         * Recomputes cell sizes only for grids currently attached to the pager; pages created
         * later get the current size from instantiateItem.
         */
        public void notifyGridViewHeightChange() {
            if (null == mViewpager) {
                return;
            }

            EmoticonGridAdapter emoticonAdapter = null;
            int childCount = mViewpager.getChildCount();

            for (int i = 0; i < childCount; i++) {
                if (mViewpager.getChildAt(i) instanceof GridView) {
                    emoticonAdapter = (EmoticonGridAdapter) ((GridView) (mViewpager.getChildAt(i)))
                            .getAdapter();

                    int[] params = calculateGridItemParams(emoticonAdapter.getRowCount(),
                            emoticonAdapter.getEmoticonType());

                    emoticonAdapter.updateItemSize(params[0], params[1]);
                    emoticonAdapter.notifyDataSetChanged();
                }
            }
        }

        public void setGridItemOnClickListener(AdapterView.OnItemClickListener listener) {
            mListener = listener;
        }

        public void setGridItemOnLongClickListener(AdapterView.OnItemLongClickListener longListener) {
            this.mLongListener = longListener;
        }

    }

    /**
     * Serves the cells of one page; sizes come in through updateItemSize and are applied on each
     * getView.
     */
    public class EmoticonGridAdapter extends BaseAdapter {

        /**
         * pageIndex ties this adapter to its pager position for the visibility check in getView.
         */
        public int pageIndex;
        public int numColumns;
        public int rowCount;

        public int itemHeight;
        public int itemImgSize;

        public LayoutInflater inflater;
        public List<EmoticonCell> items;
        public Context context;
        public EmoticonType emoticonType;

        public EmoticonGridAdapter(Context context, List<EmoticonCell> items, EmoticonType type) {
            this.context = context;
            this.items = items;
            this.emoticonType = type;
            this.inflater = LayoutInflater.from(context);
        }

        public EmoticonType getEmoticonType() {
            return emoticonType;
        }

        public int getItemImgSize() {
            return itemImgSize;
        }

        public int getItemHeight() {
            return itemHeight;
        }

        public int getNumColumns() {
            return numColumns;
        }

        public int getRowCount() {
            return rowCount;
        }

        public void setNumColumns(int numColumns) {
            this.numColumns = numColumns;
        }

        /**
         * imgSize is the unused space from calculateGridItemParams, so the stored image size is
         * the cell height minus that space.
         */
        public void updateItemSize(int height, int imgSize) {
            this.itemHeight = height;
            this.itemImgSize = height - imgSize;

            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == items ? 0 : items.size();
        }

        @Override
        public Object getItem(int position) {
            return null == items ? null : items.get(position);
        }

        /**
         * Every item reports id 0.
         */
        @Override
        public long getItemId(int id) {
            return 0;
        }

        /**
         * Reuses views through ViewHolder and resets heights on every call, since a recycled view
         * may carry an older size. Images show only while the selector is visible and this grid's
         * page is current. Chat and emoji pages draw a delete icon for "[delete]" only in the last
         * cell and hide the "!###!" filler, whose cell is also disabled; collect pages draw an add
         * icon for "[add]" at position 0; only package pages show the item name.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;

            if (null == convertView) {
                convertView = inflater.inflate(R.layout.im_view_emoticon_page_item, null);
                convertView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                        itemHeight));

                viewHolder = new ViewHolder();
                viewHolder.imageView = (EmoticonImageView) convertView.findViewById(R.id.item_img);
                viewHolder.textView = (TextView) convertView.findViewById(R.id.item_tv);
                viewHolder.parentLayout = (LinearLayout) convertView.findViewById(R.id.layout_parent);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            convertView.getLayoutParams().height = itemHeight;

            viewHolder.imageView.getLayoutParams().width = itemImgSize;
            viewHolder.imageView.getLayoutParams().height = itemImgSize;

            EmoticonCell item = (EmoticonCell) getItem(position);

            if (EmoticonSelector.this.getVisibility() == View.VISIBLE
                    && mViewpager.getCurrentItem() == pageIndex) {
                viewHolder.imageView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imageView.setVisibility(View.GONE);
            }

            if (null != item) {

                convertView.setEnabled(!"!###!".equals(item.code));

                switch (emoticonType) {
                    case ChatEmotion:
                    case EmojiEmoicon:
                        if (position == (getCount() - 1) && "[delete]".equals(item.code)) {
                            viewHolder.imageView
                                    .setImageURL(NGScheme.DRAWABLE.wrap(String.valueOf(R.drawable.emotion_delete)));
                        } else if ("!###!".equals(item.code)) {
                            viewHolder.imageView.setVisibility(View.INVISIBLE);
                        } else {
                            viewHolder.imageView.setImageURL(item.imageUrl,
                                    EmoticonManager.getInstance().getDisplayImageOptions());
                        }
                        break;
                    case CollectEmotion:
                        if (position == 0 && "[add]".equals(item.code)) {
                            viewHolder.imageView.setImageURL(NGScheme.DRAWABLE.wrap(String.valueOf(R.drawable.emotion_fav_add)));
                            viewHolder.imageView.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    toCollectFragment();
                                }
                            });
                        } else {
                            viewHolder.imageView.setImageURL(item.imageUrl,
                                    EmoticonManager.getInstance().getDisplayImageOptions());
                        }
                        break;
                    case PackageEmoticon:
                        viewHolder.imageView.setImageURL(item.imageUrl,
                                EmoticonManager.getInstance().getDisplayImageOptions());
                        break;
                    default:
                        break;
                }

                viewHolder.textView.setText(item.name);
                viewHolder.textView.setVisibility(emoticonType == EmoticonType.PackageEmoticon ? View.VISIBLE
                        : View.GONE);
            }

            return convertView;
        }

        public class ViewHolder {
            public EmoticonImageView imageView;
            public LinearLayout parentLayout;
            public TextView textView;
        }

        public void setRowCount(int rowCount) {
            this.rowCount = rowCount;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Returning true marks the selection as handled, so onItemClick leaves the host editor
     * untouched.
     */
    public interface OnEmoticonSelectListener {

        boolean onEmoticonSelected(EmoticonType emoticonType, EmoticonBean emoticonBean);
    }

    /**
     * Single callback that receives a pager index.
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(int pagerIndex);
    }

    /**
     * Receives tab indices forwarded from the tab strip's change listener.
     */
    public interface OnEmoticonTabChangedListener {

        void onTabChanged(int tabIndex);
    }

    /**
     * onEmoticonPress's result becomes mIsLongClick, which turns on release handling;
     * onEmoticonRelease returning true ends that state, and false keeps it for the next up or
     * cancel.
     */
    public interface OnEmoticonTouchListener {
        boolean onEmoticonPress(EmoticonType emoticonType, int colum, int row, int position, int height, int itemHeight,
                String content);

        boolean onEmoticonRelease();
    }

    /**
     * Keeps the longest load, measure and draw durations seen, in milliseconds, plus a per-key tap
     * counter. Each mark stores a start time and the matching record keeps the maximum of end
     * minus start; intervals that are not strictly positive are dropped, so passes under a
     * millisecond never count.
     */
    public class StatHelper2 {
        private long loadStartTime;
        private long loadEndTime;
        private long maxLoadTime;

        private long measureStartTime;
        private long measureEndTime;
        private long maxMeasureTime;

        private long drawStartTime;
        private long drawEndTime;
        private long maxDrawTime;

        private HashMap<String, HashMap<String, Integer>> countMap;

        public StatHelper2() {
            countMap = new HashMap<String, HashMap<String, Integer>>();
        }

        /**
         * Two-level count: the outer key is the first argument, which onItemClick passes as the
         * package id, and the inner key is the code. Example: two taps on one code in package p
         * leave countMap with p, then that code, mapped to 2.
         */
        public void increaseCount(String emoticonType, String emoticonCode) {
            HashMap<String, Integer> emoticonCounter = countMap.get(emoticonType);
            if (null == emoticonCounter) {
                emoticonCounter = new HashMap<String, Integer>();
                countMap.put(emoticonType, emoticonCounter);
            }

            Integer count = emoticonCounter.get(emoticonCode);
            if (null == count) {
                count = 0;
            }
            count = count + 1;

            emoticonCounter.put(emoticonCode, count);
        }

        public void markLoadStart() {
            loadStartTime = System.currentTimeMillis();
        }

        public void markMeasureStart() {
            measureStartTime = System.currentTimeMillis();
        }

        public void markDrawStart() {
            drawStartTime = System.currentTimeMillis();
        }

        public void recordLoadEnd() {
            loadEndTime = System.currentTimeMillis();

            if (loadEndTime > 0 && loadStartTime > 0 && loadEndTime > loadStartTime) {
                maxLoadTime = Math.max(loadEndTime - loadStartTime, maxLoadTime);
            }
        }

        public void recordMeasureEnd() {
            measureEndTime = System.currentTimeMillis();
            if (measureEndTime > 0 && measureStartTime > 0 && measureEndTime > measureStartTime) {
                maxMeasureTime = Math.max(measureEndTime - measureStartTime, maxMeasureTime);
            }
        }

        public void recordDrawEnd() {
            drawEndTime = System.currentTimeMillis();
            if (drawEndTime > 0 && drawStartTime > 0 && drawEndTime > drawStartTime) {
                maxDrawTime = Math.max(drawEndTime - drawStartTime, maxDrawTime);
            }
        }
    }
}
