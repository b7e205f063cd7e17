/*
 * Shows an array of image URLs as swipeable, zoomable pages inside a dialog, with an optional
 * caption and a one-based "n/total" counter. Callers supply URLs through setImageUrls, optionally
 * add descriptions, then call showPage to pick a page and display the dialog. The inner adapter
 * builds one TZoomPagerItem per position and caches it in pageItems. The page change listener
 * walks that cache to call reset on unselected pages, and getCurrentImageView reads from it.
 * Tapping any image dismisses the dialog.
 */
package com.taobao.uikit.extend.component.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.taobao.uikit.extend.R;
import com.taobao.uikit.extend.feature.view.TZoomImageView;
import com.taobao.uikit.extend.feature.view.TZoomPagerItem;
import com.taobao.uikit.feature.features.ImageSaveFeature;
import com.taobao.uikit.feature.view.TImageView;

public class ImageViewerDialog extends Dialog {

    /**
     * Pages keyed by adapter position. They are added in instantiateItem and removed in
     * destroyItem and by setImageUrls, so the map holds only pages the ViewPager currently keeps.
     */
    private SparseArray<TZoomPagerItem> pageItems = new SparseArray<TZoomPagerItem>();
    private ViewPager viewPager;
    private MyAdapter adapter;
    private TextView imgDesc;
    private TextView pageNum;
    private String[] imageUrls;
    private String[] descriptions;

    /**
     * Read only when a page item is first created in instantiateItem, so changing it later leaves
     * already cached pages unchanged.
     */
    private boolean imageSaveEnabled = false;
    /**
     * Besides hiding the counter, this flag stops page changes and the setters from rewriting its
     * text.
     */
    private boolean pageNumHidden = false;

    public ImageViewerDialog(Context context) {
        this(context, R.style.ImageViewerDialog);
    }

    public ImageViewerDialog(Context context, int theme) {
        super(context, theme);
        initView();
    }

    public void setImageSaveEnabled(boolean imageSaveEnabled) {
        this.imageSaveEnabled = imageSaveEnabled;
    }

    @SuppressLint("InflateParams")
    private void initView() {
        DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
        // Content width is fixed to the screen width in pixels as read at construction, while the
        // height fills the window.
        RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(dm.widthPixels, ViewGroup.LayoutParams.MATCH_PARENT);

        // Inflated with no parent, which is why the lint warning is suppressed; the layout params
        // are supplied through setContentView instead.
        View v = getLayoutInflater().inflate(R.layout.uik_imageviewer_dialog, null);
        setContentView(v, viewLayoutParams);

        imgDesc = (TextView) v.findViewById(R.id.img_desc);
        pageNum = (TextView) v.findViewById(R.id.page_num);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        adapter = new MyAdapter();
        viewPager.setAdapter(adapter);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reset zoom on every page other than the selected one
                int length = pageItems.size();
                for (int i = 0; i < length; i++) {
                    if (pageItems.keyAt(i) != position) {
                        TZoomPagerItem item = pageItems.valueAt(i);
                        if (item != null) {
                            TZoomImageView imageView = item.getImageView();
                            if (imageView != null) {
                                imageView.reset();
                            }
                        }
                    }
                }
                // When descriptions is shorter than the URL list, pages past its end keep showing
                // the previous caption.
                if (descriptions != null && descriptions.length > position) {
                    imgDesc.setText(descriptions[position]);
                }
                if (!pageNumHidden) {
                    // The counter is one-based: position 2 with five URLs shows "3/5".
                    pageNum.setText((position + 1) + "/" + imageUrls.length);
                }
            }
        });
    }

    public TImageView getCurrentImageView() {
        int position = viewPager.getCurrentItem();
        // Looks up the cached page for the current position, which exists once the adapter has
        // instantiated that position.
        TZoomPagerItem item = pageItems.get(position);
        return item.getImageView();
    }

    public void setPageNumHidden(boolean hidden) {
        this.pageNumHidden = hidden;
        pageNum.setVisibility(hidden ? View.GONE : View.VISIBLE);
    }

    public void setDescriptions(String[] descriptions) {
        this.descriptions = descriptions;
        int position = viewPager.getCurrentItem();
        if (descriptions.length > position) {
            imgDesc.setText(descriptions[position]);
        }
        if (!pageNumHidden) {
            pageNum.setText((position + 1) + "/" + imageUrls.length);
        }
    }

    public void setImageUrls(String[] urls) {
        // A null array is ignored, so the current images and counter stay as they are.
        if (urls != null) {
            // Cached pages are dropped first. notifyDataSetChanged, together with getItemPosition
            // returning POSITION_NONE, then makes instantiateItem build fresh items for the new
            // URLs instead of reusing old ones.
            pageItems.clear();
            imageUrls = urls;
            adapter.notifyDataSetChanged();

            int position = viewPager.getCurrentItem();
            if (!pageNumHidden) {
                pageNum.setText((position + 1) + "/" + imageUrls.length);
            }
        }
    }

    public void showPage(int page) {
        // Out-of-range pages are ignored without showing the dialog; with three URLs, page 3 does
        // nothing. The page is selected before show so the dialog opens on it.
        if (imageUrls != null && page >= 0 && page < imageUrls.length) {
            viewPager.setCurrentItem(page);
            this.show();
        }
    }

    public class MyAdapter extends PagerAdapter {
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return imageUrls == null ? 0 : imageUrls.length;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
            // Keeps pageItems in step with the pager, so onPageSelected and getCurrentImageView
            // see only pages the pager still holds.
            pageItems.remove(position);
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            // Reuses a cached item for this position when one exists; only a new item gets its
            // URL, features and click handler set up.
            TZoomPagerItem item = pageItems.get(position);
            if (item == null) {
                item = new TZoomPagerItem(getContext());
                final TZoomImageView imageView = item.getImageView();
                // The findFeature check prevents adding a second ImageSaveFeature, and long clicks
                // are enabled alongside the feature.
                if (imageSaveEnabled && imageView.findFeature(ImageSaveFeature.class) == null) {
                    imageView.addFeature(new ImageSaveFeature());
                    imageView.setLongClickable(true);
                }
                imageView.setImageUrl(imageUrls[position]);
                imageView.setTag(position);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewerDialog.this.dismiss();
                    }
                });
                pageItems.put(position, item);
            }
            container.addView(item);
            return item;
        }

        // Forces pages to be recreated whenever the data set changes
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }
}
