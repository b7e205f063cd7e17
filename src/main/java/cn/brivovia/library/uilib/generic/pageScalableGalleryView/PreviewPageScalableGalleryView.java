/*
 * A full-screen image preview that pages through images with pinch zoom and lets the user tick
 * which images to keep. updateData builds a GalleryAdapter that starts with every image checked
 * and reads mMaxSize to choose between a "checked/max" confirm label with a visible checkbox and a
 * plain label, so setMaxSize must come first. Paging fires onPageSelected, which resets the new
 * page's zoom, refreshes the index label and copies that page's check state into the checkbox;
 * toggling the checkbox writes back into the adapter's check list. Zooming in turns off pager
 * swiping so drags pan the image. The back and confirm buttons both gather the checked uris in
 * list order for OnPreviewActionListener.
 */
package cn.brivovia.library.uilib.generic.pageScalableGalleryView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.uilib.generic.ControllableViewPager;
import cn.brivovia.library.uilib.imagezoom.ImageViewTouch;
import cn.brivovia.library.uilib.imagezoom.ImageViewTouchBase;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.sns.user.homepage.widget.RoundProgressBar;

import java.util.ArrayList;
import java.util.List;

import log.Logger2;

/**
 * 支持图片放大缩小的图片预览,能够同时选中其中几张
 */
public class PreviewPageScalableGalleryView extends RelativeLayout implements ViewPager.OnPageChangeListener {

    private static final boolean DEBUG = true;

    private static final String TAG = "PageScalableGalleryView";
    private GalleryAdapter mAdapter;
    private ControllableViewPager mViewPager;

    private CheckBox mCheckBox;

    private Button mConfigButton;

    private TextView backButton;

    private OnItemClickListener2 mOnItemClickListener;
    private RelativeLayout mTitleLayout;
    private RelativeLayout mBottomLayout;
    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * Whether the header bar and bottom layout are shown; a single tap on any page flips it and
     * hides or shows both together.
     */
    private boolean mIsTitleAndBottomShowing = true;
    /**
     * 最大的可选张数
     */
    private int mMaxSize;

    /**
     * Receives the checked uris from both the back and confirm buttons; when null, the buttons do
     * nothing visible.
     */
    private OnPreviewActionListener mOnBackCallback;


    public PreviewPageScalableGalleryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public PreviewPageScalableGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreviewPageScalableGalleryView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs from every constructor, so the views and listeners exist before any setter is called.
     * The listeners wired here read mAdapter, which stays null until updateData.
     */
    private void init() {
        RelativeLayout.inflate(getContext(), R.layout.preview_page_scale_gallery_view, this);

        mViewPager = (ControllableViewPager) findViewById(R.id.view_pager);
        mViewPager.setEnabledSwipe(true);
        mViewPager.setOnPageChangeListener(this);

        mCheckBox = (CheckBox) findViewById(R.id.cb_check);

        mConfigButton = (Button) findViewById(R.id.btn_config);
        backButton = (TextView) findViewById(R.id.btn_comm_back);

        mTitleLayout = (RelativeLayout) findViewById(R.id.rl_preview_title);
        mBottomLayout = (RelativeLayout) findViewById(R.id.rl_preview_bottom);

        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Ignores the change when the current page index has no entry in the check list,
                // for example when the list is empty.
                if (mAdapter.mItemsCheck == null || mAdapter.mItemsCheck.size() <= mViewPager.getCurrentItem()) {
                    return;
                }

                mAdapter.mItemsCheck.set(mViewPager.getCurrentItem(), isChecked);
                // Recounts all checks on each toggle rather than keeping a running total. The
                // label is capped at the maximum: 5 checked with mMaxSize 3 shows 3 of 3. With
                // mMaxSize of 1 or less the label stays as set by the adapter.
                int count = 0;
                for (int i = 0; i < mAdapter.mItemsCheck.size(); i++) {
                    if (mAdapter.mItemsCheck.get(i)) {
                        count++;
                    }
                }
                if (mMaxSize > 1) {
                    mConfigButton.setText(mConfigButton.getContext().getString(R.string.forum_sure2, Math.min(count, mMaxSize), mMaxSize));
                }
            }

        });

        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the uris whose check flag is true, in their original order, and hands
                // them to the cancel callback, so leaving still reports the current selection.
                ArrayList<String> mcheckList = new ArrayList<String>();
                for (int j = 0; j < mAdapter.mItemsCheck.size(); j++) {
                    if (mAdapter.mItemsCheck.get(j)) {
                        mcheckList.add(mAdapter.mItems.get(j));
                    }
                }
                if (mOnBackCallback != null) {
                    mOnBackCallback.onPreviewCancelClick(mcheckList);
                }
            }
        });
        mConfigButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same collection as the back button, but passed to the confirm callback.
                ArrayList<String> mcheckList = new ArrayList<String>();
                for (int j = 0; j < mAdapter.mItemsCheck.size(); j++) {
                    if (mAdapter.mItemsCheck.get(j)) {
                        mcheckList.add(mAdapter.mItems.get(j));
                    }
                }
                if (mOnBackCallback != null) {
                    mOnBackCallback.onPreviewConfigClick(mcheckList);
                }
            }
        });
        // Cached once here and used as the fallback page size for image views that have not been
        // measured yet.
        mScreenWidth = DensityUtil.getScreenWidth(getContext());
        mScreenHeight = DensityUtil.getScreenHeight(getContext());
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }


    /**
     * Pages are views inflated per position; mItems and mItemsCheck are parallel lists indexed by
     * page position and read directly by the outer view.
     */
    public class GalleryAdapter extends PagerAdapter implements ImageViewTouch.OnImageScaleListener,
            ImageViewTouch.OnSingleTapListener, ImageViewTouchBase.OnDrawableScrollListener, OnLongClickListener {


        private List<String> mItems;
        private List<Boolean> mItemsCheck;

        /**
         * Keeps the given list by reference and marks every item checked. Example: 5 uris with
         * mMaxSize 9 shows the checkbox and a label of 5 of 9; with mMaxSize 1 the checkbox is
         * hidden and the plain confirm text is used.
         */
        public GalleryAdapter(List<String> uriList) {
            mItems = uriList;
            mItemsCheck = new ArrayList<>();
            for (int i = 0; i < uriList.size(); i++) {
                mItemsCheck.add(true);
            }
            if (mMaxSize > 1) {
                mCheckBox.setVisibility(VISIBLE);
                mConfigButton.setText(mConfigButton.getContext().getString(R.string.forum_sure2, Math.min(uriList.size(), mMaxSize), mMaxSize));
            } else {
                mCheckBox.setVisibility(GONE);
                mConfigButton.setText(mConfigButton.getContext().getString(R.string.sure));
            }
        }

        /**
         * Returns null for a null list or an index outside 0..size-1 instead of throwing.
         */
        private String getItem(int position) {
            String result = null;
            if (mItems != null && position >= 0 && position < mItems.size()) {
                try {
                    result = mItems.get(position);
                } catch (Exception e) {
                    Logger2.logException(e);
                }
            }
            return result;
        }

        /**
         * Registers this adapter for scroll, long-click and scale events; the single-tap listener
         * set here is a separate one that only toggles the header bar and bottom layout.
         */
        private void setupImageView(final ImageViewTouch imageView, int position) {
            imageView.setDisplayType(ImageViewTouchBase.DisplayType.FIT_TO_SCREEN); // 设置显示类型为符合屏幕

            imageView.setScaleType(ImageView.ScaleType.MATRIX);
            imageView.setOnDrawableScrollListener(this);
            imageView.setOnLongClickListener(this);
            imageView.setImageScaleListener(this);

            imageView.setSingleTapListener(new ImageViewTouch.OnSingleTapListener() {
                @Override
                public void onSingleTapConfirmed() {
                    if (mIsTitleAndBottomShowing) {
                        mIsTitleAndBottomShowing = false;
                        findViewById(R.id.header_bar).setVisibility(GONE);
                        mBottomLayout.setVisibility(GONE);
                    } else {
                        mIsTitleAndBottomShowing = true;
                        findViewById(R.id.header_bar).setVisibility(VISIBLE);
                        mBottomLayout.setVisibility(VISIBLE);

                    }
                }
            });

            // Tagging the view with its position lets the outer view and the scale and click
            // handlers find the current page through findViewWithTag(position).
            imageView.setTag(position);

            // Before the first measure, layout params whose width is 0, MATCH_PARENT or
            // WRAP_CONTENT are replaced by the cached screen size so the fit-to-screen display has
            // a real size to work with.
            if (imageView.getWidth() <= 0) {
                ViewGroup.LayoutParams lp = imageView.getLayoutParams();
                if (lp != null && lp.width <= 0) {
                    lp.width = mScreenWidth;
                    lp.height = mScreenHeight;
                }
            }

        }

        /**
         * Clears the tap and scale listeners before removing the page so a discarded view no
         * longer calls back into this adapter.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            View itemView = (View) object;
            ImageViewTouch imageView = (ImageViewTouch) itemView.findViewById(R.id.img_view);
            imageView.setSingleTapListener(null);
            imageView.setImageScaleListener(null);

            container.removeView(itemView);
        }

        @Override
        public int getCount() {
            // A null list yields zero pages.
            if (mItems == null) {
                return 0;
            }
            return mItems.size();
        }

        @Override
        public Object instantiateItem(ViewGroup parent, int position) {
            // A new page view is inflated for each call and added to the container; the view
            // itself is returned as the page key, matching isViewFromObject.
            View convertView = View.inflate(getContext(), R.layout.page_scale_gallery_item_view, null);

            parent.addView(convertView);
            final ImageViewTouch imageView = (ImageViewTouch) convertView.findViewById(R.id.img_view);
            setupImageView(imageView, position);

            final RoundProgressBar progressBar = (RoundProgressBar) convertView.findViewById(R.id.progress_bar);

            try {
                // The uri is decoded first; values starting with "/" are passed through
                // ImageLoader.getThumbnailUrl before loading. The progress bar stays visible until
                // the load finishes or fails. Any exception is logged and the page is still
                // returned, without an image.
                String url = Uri.decode(mItems.get(position));
                if (url.startsWith("/")) {
                    url = ImageLoader.getThumbnailUrl(url);
                }
                progressBar.setVisibility(VISIBLE);
                ImageUtils.loadImageIntoViewWithListener(imageView, url, new ImageLoader.ImageLoadListener() {


                    @Override
                    public void onImageLoadError(String url, Exception e) {
                        progressBar.setVisibility(GONE);
                    }

                    @Override
                    public void onImageLoadFinish(String url, Drawable d) {
                        progressBar.setVisibility(GONE);
                    }
                });
            } catch (Exception e) {
                Logger2.logException(e);
            }

            return convertView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own root view.
            return view == object;
        }

        @Override
        public void onDrawableScrollChange(float displayX, float displayY, float diffX, float diffY) {

            // Swiping is turned back on only when all four values are exactly zero.
            if (displayX == 0 && displayY == 0 && diffX == 0 && diffY == 0) {
                mViewPager.setEnabledSwipe(true);
            }
        }

        @Override
        public void onImageScaleChange(float scale) {

            // Looks up the current page by its position tag. A scale above the image's default
            // means it is zoomed in, so swiping is turned off and drags pan the image; at or below
            // the default, swiping is turned back on.
            int currentPosition = mViewPager.getCurrentItem();
            View it = mViewPager.findViewWithTag(currentPosition);
            ImageViewTouch imageView = (ImageViewTouch) it.findViewById(R.id.img_view);

            if (scale > imageView.getDefaultScale()) {
                // expand, hide item page scrollable
                mViewPager.setEnabledSwipe(false);
            } else {
                // not expand, show item page scrollable
                mViewPager.setEnabledSwipe(true);
            }
        }

        @Override
        public boolean onLongClick(View v) {
            // Reports the current page's position, view and uri; returning false with no listener
            // leaves the long press unconsumed.
            if (mOnItemClickListener != null) {
                int position = mViewPager.getCurrentItem();
                View cView = mViewPager.findViewWithTag(position);
                String item = ((GalleryAdapter) mViewPager.getAdapter()).getItem(position);
                return mOnItemClickListener.onItemLongClick(cView, position, item);
            } else {
                return false;
            }

        }

        @Override
        public void onSingleTapConfirmed() {
            // Reports the current page's position, view and uri to the item listener; nothing
            // happens when none is set.
            if (mOnItemClickListener != null) {
                int position = mViewPager.getCurrentItem();
                View cView = mViewPager.findViewWithTag(position);
                String item = ((GalleryAdapter) mViewPager.getAdapter()).getItem(position);
                mOnItemClickListener.onItemClick(cView, position, item);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The selected page may not be attached yet; returning here also skips the index label and
        // checkbox update for that page.
        View convertView = mViewPager.findViewWithTag(position);
        if (convertView == null) {
            return;
        }

        // reset the zoom of the newly selected page
        final View view = convertView.findViewById(R.id.img_view);
        if (view != null && view instanceof ImageViewTouch) {
            final ImageViewTouch imageView = (ImageViewTouch) view;
            // Zooms the newly selected page back to its default scale, so a page zoomed earlier
            // comes back unzoomed and swiping works again.
            imageView.zoomTo(imageView.getDefaultScale(), 100.0F);
        }

        setImageIndex(position);
        // setChecked fires the checkbox listener, which writes the same value back into the check
        // list and refreshes the confirm label count.
        mCheckBox.setChecked(mAdapter.mItemsCheck.get(mViewPager.getCurrentItem()));
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 底部按钮区域显示隐藏状态
     *
     * @param visibility true 显示 false 不显示
     */
    public void setBottomLayoutVisibility(boolean visibility) {
        mBottomLayout.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * 设置当前显示图片的索引位置
     *
     * @param position
     */
    public void setCurrentPage(final int position) {
        // Positions outside 0..count-1, or a call before any adapter exists, are logged and
        // ignored.
        if (position >= 0 && mViewPager.getAdapter() != null && position < mViewPager.getAdapter().getCount()) {
            mViewPager.setCurrentItem(position);
        } else {
            Log.w(TAG, "Invalid position=" + position + " on setCurrentPage()");
        }

    }

    /**
     * Shows "position+1 of count" on the back button; with only one image the text is left
     * unchanged.
     */
    public void setImageIndex(int position) {
        if (position >= 0 && mViewPager.getAdapter() != null) {
            int count = mViewPager.getAdapter().getCount();
            if (count > 1 && position < count) {
                String content = getContext().getString(R.string.label_gallery_index, position + 1, count);
                backButton.setText(content);
            }
        }
    }

    /**
     * 设置各项item的点击回调
     *
     * @param listener item点击响应类
     */
    public void setItemClickListener(OnItemClickListener2 listener) {
        mOnItemClickListener = listener;
    }

    /**
     * 设置最大的可以选中的照片张数
     *
     * @param size
     */
    public void setMaxSize(int size) {
        // Read when the adapter is built and on each checkbox toggle, so call it before updateData
        // for the label and checkbox visibility to match.
        mMaxSize = size;
    }

    /**
     * 设置点击事件
     *
     * @param callback
     */
    public void setOnBackCallback(OnPreviewActionListener callback) {
        // Holds a single listener; a later call replaces the earlier one.
        mOnBackCallback = callback;
    }


    /**
     * 顶部返回、当前选中区域显示隐藏状态
     *
     * @param visibility true 显示 false 不显示
     */
    public void setTitleLayoutVisibility(boolean visibility) {
        mTitleLayout.setVisibility(visibility ? VISIBLE : GONE);
    }

    /**
     * Both methods receive a fresh list of the checked uris, in gallery order.
     */
    public interface OnPreviewActionListener {
        /**
         * 点击返回
         */
        void onPreviewCancelClick(ArrayList<String> checkList);

        /**
         * 点击确认
         */
        void onPreviewConfigClick(ArrayList<String> checkList);
    }

    /**
     * 图片点击的回调接口
     */
    public interface OnItemClickListener2 {

        /**
         * 单击点击回调
         *
         * @param view     被点击的view
         * @param position 点击的位置
         * @param uri      点击图片的Uri
         */
        void onItemClick(View view, int position, String uri);

        /**
         * 长按点击回调
         *
         * @param view     被点击的view
         * @param position 点击的位置
         * @param uri      点击图片的Uri
         */
        boolean onItemLongClick(View view, int position, String uri);
    }

    /**
     * 设置要展示的图片数据
     *
     * @param uriList
     */
    public void updateData(List<String> uriList) {
        // A null list is logged and ignored, keeping the current adapter.
        if (uriList == null) {
            Log.w(TAG, "Argument 'uriList' is null at updateData()");
            return;
        }

        // A new adapter replaces the old one, which resets every image to checked; the index label
        // is then set for the first page.
        mAdapter = new GalleryAdapter(uriList);
        mViewPager.setAdapter(mAdapter);
        setImageIndex(0);
    }
}
