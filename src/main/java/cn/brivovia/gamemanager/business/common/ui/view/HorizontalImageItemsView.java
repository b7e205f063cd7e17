/*
 * Row of square thumbnails beside a text view, built from an inflated layout that holds an image
 * container and the text view. setItems copies the list and calls scheduleLayout. scheduleLayout
 * runs layoutImages at once if the view has a width, or after its next layout change if not.
 * layoutImages fits as many height-sized squares as the width left beside the text allows, reusing
 * the ImageLoadView children kept in itemViews and removing any surplus. A tap reports the tile's
 * position and item to the optional listener.
 */
package cn.brivovia.gamemanager.business.common.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.uikit.generic.NGTextView;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

import log.Logger2;

/**
 * 水平显示多个图片
 */
public class HorizontalImageItemsView extends LinearLayout {

    /**
     * Copy of the list given to setItems. It may hold more entries than fit; only the first count
     * of them are shown.
     */
    private final List<ImageItem> items = new ArrayList<>();

    /**
     * Views now shown in imageContainer, in display order. Index i shows items.get(i), and
     * layoutImages reuses these views by position.
     */
    private final List<ImageLoadView> itemViews = new ArrayList<>();

    private final NGTextView rightText;
    private final FrameLayout imageContainer;
    // 相邻图片之间显示的间距
    private int imageMargin;
    private OnImageItemClickListener onItemClickListener;

    /**
     * Without a width, layoutImages is deferred. A one-shot listener removes itself on the first
     * layout change and posts layoutImages, so it runs after that layout pass has set the size.
     * Each call made before the first layout adds its own listener, and each of those runs
     * layoutImages.
     */
    private void scheduleLayout() {
        if (getWidth() > 0) {
            layoutImages();
        } else {
            addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    removeOnLayoutChangeListener(this);
                    post(new Runnable() {
                        @Override
                        public void run() {
                            layoutImages();
                        }
                    });
                }
            });
        }
    }

    private void layoutImages() {
        final int width = getWidth();
        final int height = getHeight();
        Logger2.log("HorizontalImageItemsView size=" + width + "x" + height);
        if (width <= 0 || height <= 0) {
            // 视图还没有大小
            return;
        }
        final int widthSpecUnspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // UNSPECIFIED in both directions measures the text at its natural width, not limited by
        // this row.
        rightText.measure(widthSpecUnspecified, widthSpecUnspecified);
        int rightTextWidth = rightText.getMeasuredWidth();
        Logger2.log("HorizontalImageItemsView rightTextWidth=" + rightTextWidth);

        final int imageSize = height;
        final int imageSpace = imageMargin + imageSize;
        // One full image size is subtracted before dividing by the per-image step. Example: width
        // 500, height 40, text width 100 and margin -8 give imageSpace 32, availableWidth 360, and
        // 360 / 32 = 11 images at most.
        final int availableWidth = width - rightTextWidth - imageSize;
        final int showImageCount = availableWidth / imageSpace;

        // With no items, or when the text leaves less than one image of room, count is zero or
        // negative, and the branch below empties the container.
        final int count = Math.min(showImageCount, items.size());
        Logger2.log("HorizontalImageItemsView count=" + count + " items=" + items.size());
        if (count <= 0) {
            // 没有可显示的图片
            if (imageContainer.getChildCount() > 0) {
                imageContainer.removeAllViews();
            }
            itemViews.clear();
            return;
        }
        // 遍历显示的图片 复用View
        List<ImageLoadView> recycledItemViews = new ArrayList<>(itemViews);
        final int recycledCount = recycledItemViews.size();
        itemViews.clear();
        for (int index = 0; index < count; index++) {
            final ImageItem item = items.get(index);
            final ImageLoadView imageView;
            final FrameLayout.LayoutParams layoutParams;
            // The view already at this index keeps its slot and only gets a new size, offset,
            // image and click listener.
            if (index < recycledCount) {
                imageView = recycledItemViews.get(index);
                layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
                layoutParams.width = imageSize;
                layoutParams.height = imageSize;
                // Each image is offset by imageSpace per index, so a negative imageMargin makes
                // neighbours overlap. For example, size 40 and margin -8 place images at 0, 32 and
                // 64.
                layoutParams.leftMargin = imageSpace * index;
                imageContainer.updateViewLayout(imageView, layoutParams);
            } else {
                imageView = new ImageLoadView(getContext());
                layoutParams = new FrameLayout.LayoutParams(imageSize, imageSize);
                layoutParams.leftMargin = imageSpace * index;
                imageContainer.addView(imageView, layoutParams);
            }
            ImageUtils.loadImageIntoView(imageView, item.getImageUrl());
            final int position = index;
            // The listener captures this position and item but reads onItemClickListener at click
            // time. A listener set after layout therefore still receives clicks.
            final OnClickListener imageClickListener = new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onImageItemClick(position, item);
                }
            };
            imageView.setOnClickListener(imageClickListener);
            itemViews.add(imageView);
        }
        if (count < recycledCount) {
            // 多余的View清除掉
            for (int i = count; i < recycledCount; i++) {
                imageContainer.removeView(recycledItemViews.get(i));
            }
        }
        // 修改倒数第二个子视图的右边距
        if (getChildCount() >= 2) {
            LinearLayout.LayoutParams layoutParams = (LayoutParams) getChildAt(getChildCount() - 2).getLayoutParams();
            layoutParams.rightMargin = DensityUtils.dp2px(getContext(), 8);
        }
    }

    public NGTextView getRightText() {
        return rightText;
    }

    /**
     * Used only by the next layoutImages run, for example one triggered by setItems; this setter
     * does not re-layout on its own.
     */
    public void setImageMargin(int imageMargin) {
        this.imageMargin = imageMargin;
    }

    /**
     * A null or empty list clears the row. The references are copied into this view's own list, so
     * later changes to the caller's list are not shown.
     */
    public void setItems(List<ImageItem> items) {
        this.items.clear();
        if (items != null && items.size() > 0) {
            this.items.addAll(items);
        }
        scheduleLayout();
    }

    public void setOnImageItemClickListener(OnImageItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setRightText(CharSequence rightText) {
        // TextUtils.equals compares content and treats two nulls as equal, so setText is skipped
        // when nothing changed.
        if (!TextUtils.equals(rightText, this.rightText.getText())) {
            this.rightText.setText(rightText);
        }
    }

    public void setRightTextColor(@ColorInt int color) {
        rightText.setTextColor(color);
    }

    public interface ImageItem {
        String getImageUrl();
    }

    public interface OnImageItemClickListener {
        void onImageItemClick(int index, ImageItem item);
    }

    public HorizontalImageItemsView(Context context) {
        this(context, null);
    }

    public HorizontalImageItemsView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalImageItemsView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching on inflate makes the layout's views children of this LinearLayout before the
        // findViewById calls below.
        LayoutInflater.from(context).inflate(R.layout.view_horizontal_image_items, this, true);
        // 相邻图片之间的默认间距为-4dp(相互重叠)
        imageMargin = -DensityUtils.dp2px(getContext(), 4);
        rightText = findViewById(R.id.tv_text);
        imageContainer = findViewById(R.id.ly_images);
    }
}
