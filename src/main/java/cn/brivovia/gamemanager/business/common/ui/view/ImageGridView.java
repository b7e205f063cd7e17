/*
 * Shows a list of images either as one picture sized from its own ratio or as a grid of square
 * tiles. Tiles can carry a GIF or long-image badge, and the last tile can carry a +N count.
 * setImages drops null entries and keeps their URLs in a parallel list. It lays out at once if the
 * view already has a measured width; otherwise it sets needsRemeasure, so onMeasure lays out and
 * then measures again. layoutImages places ImageGridItem tiles as FrameLayout children using
 * margins, reuses earlier tiles by index and hides extra ones with GONE. Tapping a tile calls the
 * optional listener and, unless that returns true, opens a gallery with every URL and the tapped
 * index.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryDetailListener;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;

import com.r2.diablo.arch.component.imageloader.ImageRequestOptions;

import bundle.BundleBuilder;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

import log.Logger2;

/**
 * 显示图片列表
 * 1. 1: 显示一张大图
 * 2. 4: 每排2张图片
 * 3. default: 每排3张图片
 */
public class ImageGridView extends FrameLayout {

    private final List<Image> images = new ArrayList<>();
    /**
     * Gap in pixels between tiles, used both across and down; 4dp by default.
     */
    private int itemSpace;
    // 最大显示数量
    private int maxDisplayCount;
    // 最大宽高比(大于该值标记为长图)
    private float maxAspectRatio;
    // 最小宽高比(小于该值顶部裁切显示)
    private float minAspectRatio;
    // 无法获取图片宽高时单张图片展示的默认宽高
    private int defaultSize;
    /**
     * URLs in the same order as images. The whole list goes to the gallery so its index matches a
     * tile's position.
     */
    private final ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Tiles created so far. The list never shrinks; tiles beyond the current count are only
     * hidden.
     */
    private final List<ImageGridItem> itemViews = new ArrayList<>();
    /**
     * Set when images arrive before the view has a width. onMeasure clears it and runs
     * layoutImages once.
     */
    private boolean needsRemeasure;
    private OnImageClickListener onImageClickListener;
    private ImageRequestOptions imageOptions;
    private final LayoutInflater inflater;
    private SimpleGalleryDetailListener detailClickListener;
    private Bundle statBundle;

    private void checkMeasureAndLayout() {
        if (getMeasuredWidth() <= 0) {
            // 1. 尚未确定大小 等待测量
            needsRemeasure = true;
            return;
        }
        layoutImages();
    }

    private void layoutImages() {
        final int measuredWidth = getMeasuredWidth();
        // 2. 已经确定大小 开始布局
        if (measuredWidth <= 0) {
            return;
        }
        int itemCount;
        // Values outside 1 to 9, including the default 0, mean no limit.
        if (maxDisplayCount > 0 && maxDisplayCount <= 9) {
            // 限制最大显示数量
            itemCount = Math.min(images.size(), maxDisplayCount);
        } else {
            itemCount = images.size();
        }
        final int needsViewCount = itemViews.size();
        Logger2.log("ImageGridView itemCount=" + itemCount + " exist=" + needsViewCount);
        if (itemCount > 0) {
            // 列数
            final int column;
            // Two or more images always use 3 columns for sizing. Four images are still placed two
            // per row below, as one-third-width squares.
            if (itemCount >= 2) {
                column = 3;
            } else {
                column = itemCount;
            }
            final int imageWidth, imageHeight;
            // 计算图片展示的宽高
            if (column == 1) {
                Image image = images.get(0);
                int width = image.width;
                int height = image.height;
                // Base width is the screen width minus 32dp. Example: screen 1080 at density 3
                // gives base 984, so a 2:1 image gets width 656 and height 656 / 2 = 328.
                if (width > 0 && height > 0) {
                    float aspectRatio = width * 1f / height;
                    if (aspectRatio > 1) {
                        // 宽图 宽度为 (屏幕宽度 - 32dp) * 2/3
                        imageWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtils.dp2px(getContext(), 32)) * 2 / 3f);
                        imageHeight = Math.min((int) (imageWidth / aspectRatio), (int) (imageWidth * maxAspectRatio));
                    } else if (aspectRatio <= 1 && aspectRatio > .5625f) { // >9:16
                        // 长图 适中
                        imageWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtils.dp2px(getContext(), 32)) / 2f);
                        // For portrait images wider than 9:16, half the base width with height
                        // from the image's own ratio. For example, base 984 and ratio 0.75 give
                        // 492x656.
                        imageHeight = (int) (imageWidth / aspectRatio);

                    } else if (aspectRatio <= .5625f && aspectRatio > 6f / 13f) { // <=9:16
                        // 长图 适中
                        imageWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtils.dp2px(getContext(), 32)) / 3f);
                        // For ratios between 6:13 and 9:16, a third of the base width with height
                        // from the image's own ratio.
                        imageHeight = (int) (imageWidth / aspectRatio);

                    } else {
                        // For ratios narrower than 6:13, height comes from minAspectRatio (3:7)
                        // rather than the image. The tile is thus held to 7/3 of its width; base
                        // 984 gives 328x765.
                        imageWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtils.dp2px(getContext(), 32)) / 3f);
                        imageHeight = (int) (imageWidth / minAspectRatio);
                    }
                } else {
                    // With no known size, a square of defaultSize, about two thirds of the base
                    // width.
                    imageWidth = defaultSize;
                    imageHeight = defaultSize;
                }

            } else {
                // Grid squares come from this view's measured width, while the single image above
                // uses the screen width. For example, width 984 and space 12 give (984 - 24) / 3 =
                // 320.
                imageWidth = imageHeight = (measuredWidth - itemSpace * (column - 1)) / column;
            }
            Logger2.log("ImageGridView image view size=" + imageWidth + "x" + imageHeight);
            if (imageWidth <= 0 || imageHeight <= 0) {
                return;
            }
            for (int i = 0; i < itemCount; i++) {
                final Image image = images.get(i);
                final int row;
                final int col;
                final ImageGridItem gridItem;
                // Four images form two rows of two. Any other count fills rows of column tiles
                // from left to right.
                if (itemCount == 4) {
                    row = i / 2;
                    col = i % 2;
                } else {
                    row = i / column;
                    col = i % column;
                }
                // A tile that already exists at this index keeps its view and only gets new size
                // and margins.
                if (i < needsViewCount) {
                    // 复用布局
                    gridItem = itemViews.get(i);
                    FrameLayout.LayoutParams layoutParams = gridItem.getLayoutParams();
                    layoutParams.width = imageWidth;
                    layoutParams.height = imageHeight;
                    layoutParams.leftMargin = col * (imageWidth + itemSpace);
                    layoutParams.topMargin = row * (imageHeight + itemSpace);
                    updateViewLayout(gridItem.rootView, layoutParams);
                } else {
                    // 新增加的布局
                    gridItem = new ImageGridItem();
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(imageWidth, imageHeight);
                    layoutParams.leftMargin = col * (imageWidth + itemSpace);
                    layoutParams.topMargin = row * (imageHeight + itemSpace);
                    addView(gridItem.rootView, layoutParams);
                    itemViews.add(gridItem);
                }
                gridItem.setItemVisibility(VISIBLE);
                boolean longImage = false;
                boolean gif = false;
                int width = image.width;
                int height = image.height;
                if (width > 0 && height > 0) {
                    float aspectRatio = width * 1f / height;
                    // Both branches need the image's width-to-height ratio to be below the tile's,
                    // which is what the cross-multiplied test checks. Example: a 300x1000 image in
                    // a 320x320 tile has ratio 0.3, below 3/7, and 300 < 1000, so it is marked
                    // long and gif. gif makes bind crop from the top using MATRIX scaling instead
                    // of CENTER_CROP.
                    if (aspectRatio > maxAspectRatio && width * 1f / imageWidth * imageHeight < height) {
                        longImage = true;
                    } else if (aspectRatio < minAspectRatio && width * 1f / imageWidth * imageHeight < height) {
                        gif = true;
                        longImage = true;
                    }
                }
                // The +N count goes only on the tile at index maxDisplayCount - 1, and only when
                // the limit is 2 to 8. For example, a limit of 3 with 7 images puts +4 on the
                // third tile.
                gridItem.bind(
                        i,
                        image,
                        gif,
                        longImage,
                        maxDisplayCount > 1 && maxDisplayCount < 9 && maxDisplayCount - 1 == i
                                ? Math.max(0, images.size() - itemCount)
                                : 0);
            }
        }

        // Extra tiles from an earlier, longer list stay children but are hidden, so they can be
        // reused later.
        if (itemCount < needsViewCount) {
            // 多余的图片设置为gone
            for (int i = itemCount; i < needsViewCount; i++) {
                itemViews.get(i).setItemVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // After the normal measure, a pending layout runs once the width is known. measure is then
        // called again so the new children count toward this view's size. needsRemeasure is
        // cleared first so the nested call returns early.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!needsRemeasure) {
            return;
        }
        Logger2.log("ImageGridView refresh after measure measuredWidth=" + getMeasuredWidth());
        needsRemeasure = false;
        layoutImages();
        measure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setImageOptions(ImageRequestOptions imageOptions) {
        this.imageOptions = imageOptions;
    }

    /**
     * A null list or null entries are skipped, so images and imageUrls always keep the same length
     * and order.
     */
    public void setImages(List<Image> images) {
        this.images.clear();
        this.imageUrls.clear();
        if (images != null) {
            for (Image image : images) {
                if (image != null) {
                    this.images.add(image);
                    this.imageUrls.add(image.url);
                }
            }
        }
        checkMeasureAndLayout();
    }

    /**
     * Read only by layoutImages, so it must be set before setImages to affect the next layout.
     */
    public void setItemSpace(int itemSpace) {
        this.itemSpace = itemSpace;
    }

    /**
     * Read only by layoutImages. 0, or any value above 9, shows every image; 2 to 8 also enables
     * the +N count.
     */
    public void setMaxDisplayCount(int maxDisplayCount) {
        this.maxDisplayCount = maxDisplayCount;
    }

    public void setOnImageClickListener(OnImageClickListener onImageClickListener) {
        this.onImageClickListener = onImageClickListener;
    }

    public void setStatBundle(Bundle statBundle) {
        this.statBundle = statBundle;
    }

    public void setmOnDetailClickListener(SimpleGalleryDetailListener detailClickListener) {
        this.detailClickListener = detailClickListener;
    }

    public interface OnImageClickListener {
        /**
         * @return true 已经消费 取消默认事件
         */
        boolean onImageClick(Image clickImage, int imageIndex);
    }

    public ImageGridView(Context context) {
        this(context, null);
    }

    public ImageGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflater = LayoutInflater.from(context);
        // 默认间距
        itemSpace = DensityUtil2.dpToPx(context, 4f);
        maxDisplayCount = 0;
        // maxAspectRatio 7:3 and minAspectRatio 3:7 bound the ratios treated as normal when
        // badging long images and sizing a very tall single image.
        maxAspectRatio = 7 / 3f;
        // 2/3宽
        defaultSize = (int) ((DensityUtil.getScreenWidth() - DensityUtils.dp2px(context, 32)) * .66);
        minAspectRatio = 3f / 7f; // 7: 3 长图
        this.imageOptions = ImageUtils.getDefaultOptions()
                .setErrorResId(R.color.image_load_error_color)
                .setPlaceholderResId(R.color.image_load_placeholder_color);
    }

    /**
     * One grid tile, inflated but not attached until layoutImages adds rootView. It is its own
     * click listener and remembers the position and image from its last bind.
     */
    public class ImageGridItem implements OnClickListener {

        public final View rootView;
        public final NGImageView imageView;
        public final TextView gifFlag;
        public final TextView remainCountView;
        private int position;
        private Image image;

        private ImageGridItem() {
            // Not attached here, so layoutImages can add the view with its own FrameLayout params.
            rootView = inflater.inflate(R.layout.uikit_grid_image_item_view, ImageGridView.this, false);
            imageView = rootView.findViewById(R.id.image);
            gifFlag = rootView.findViewById(R.id.gif_flag);
            remainCountView = rootView.findViewById(R.id.tv_remain);
            rootView.setOnClickListener(this);
        }

        public FrameLayout.LayoutParams getLayoutParams() {
           return (LayoutParams) rootView.getLayoutParams();
        }

        public void bind(int position, Image image, boolean gif, boolean longImage, int remain) {
            this.position = position;
            this.image = image;
            String url = image.url;
            // The GIF badge depends only on the URL containing ".gif" in any case, not on the gif
            // argument, which controls top cropping alone. When both apply, the GIF badge takes
            // priority over the long-image badge.
            boolean isGif = url != null && url.toLowerCase().contains(".gif");
            imageView.setCropTop(gif);
            imageView.setScaleType(gif ? ImageView.ScaleType.MATRIX : ImageView.ScaleType.CENTER_CROP);
            ImageUtils.loadImageIntoViewWithSize(imageView, url, image.width, image.height);
            if (isGif) {
                gifFlag.setVisibility(VISIBLE);
                gifFlag.setText("GIF");
            } else if (longImage) {
                gifFlag.setVisibility(VISIBLE);
                gifFlag.setText("长图");
            } else {
                gifFlag.setVisibility(GONE);
            }

            if (remain > 0) {
                remainCountView.setVisibility(VISIBLE);
                remainCountView.setText("+" + remain);
            } else {
                remainCountView.setVisibility(GONE);
            }
        }

        public void setItemVisibility(int visibility) {
            rootView.setVisibility(visibility);
        }

        @Override
        public void onClick(View v) {
            // Only a listener that returns true stops the gallery from opening; with no listener
            // set, every tap opens it.
            boolean consumed = false;
            if (onImageClickListener != null) {
                consumed = onImageClickListener.onImageClick(image, position);
            }
            if (consumed) {
                return;
            }
            jumpToGallery();
        }

        private void jumpToGallery() {
            // The title and detail callback go into a nested jump_info bundle, with statBundle
            // merged in when present. The outer bundle carries the tapped index and every URL,
            // including images beyond the display limit.
            Bundle bundle = new BundleBuilder()
                    .putString("jump_info_title", "查看帖子")
                    .putSerializable("jump_info_callback", detailClickListener)
                    .create();
            if (statBundle != null) {
                bundle.putAll(statBundle);
            }
            // The target is named by a fully qualified class-name string, so renaming or moving
            // that fragment class is not caught at compile time.
            NGNavigation.jumpTo("cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment",
                    new BundleBuilder()
                            .putInt("index", position)
                            .putStringArrayList("url_list", imageUrls)
                            .putBundle("jump_info", bundle)
                            .create());
        }
    }

}
