/*
 * Shows a single post image sized to the screen width and opens a gallery on tap. setData binds
 * the item, sizes the item view from the width and height in the data, then loads the URL with a
 * grey placeholder and error colour. If the data gave a zero dimension, the load callback resizes
 * the view again from the decoded bitmap and switches to center-crop. The click listener opens the
 * gallery at this image's position in the post's image list.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentImgData;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

import ui2.DensityUtils;

import post.tracker.PostCardTracker;

import bundle.BundleBuilder;

public class PostContentImageViewHolder extends AbsPostDetailViewHolder<PostContentImgData> {

    private ImageLoadView postContentImg;

    public PostContentImageViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        postContentImg = $(R.id.post_img);
    }

    @Override
    public void setData(PostContentImgData data) {
        super.setData(data);
        updateView(data);

        // The listener is a single field set on each bind; it reads mPanelData at click time, so
        // it acts on the item bound at that moment.
        postContentImg.setOnClickListener(mOnClickListener);
    }

    private void setImageViewLayoutParams(int width, int height) {
        // Available width is the screen width minus 16dp of padding on each side, 32dp in total.
        int screenWidth = DensityUtil.getScreenWidth(itemView.getContext()) - DensityUtils.dpToPx(getContext(), 16 * 2F);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        // A missing width or height falls back to the available width, so both missing gives a
        // square box.
        if (width <= 0) {
            width = screenWidth;
        }
        if (height <= 0) {
            height = screenWidth;
        }

        if (width >= height) {
            lp.width = screenWidth;
        } else {
            lp.width = screenWidth;
        }
        // Height keeps the image's ratio at full width, with integer truncation: with 1000 px
        // available, an 800x400 image gives 1000*400/800 = 500 px, and 400x800 gives 2000 px.
        lp.height = lp.width * height / width;
        itemView.setLayoutParams(lp);
        itemView.requestLayout();
    }

    public void updateView(PostContentImgData data) {
        if (data == null) {
            return;
        }
        setImageViewLayoutParams(data.width, data.height);

        // FIT_XY stretches the image to a box that already has its ratio; center-crop replaces it
        // only when the box was sized from a fallback.
        postContentImg.setScaleType(ImageView.ScaleType.FIT_XY);

        ImageUtils.loadImageIntoViewWithOptions(
                postContentImg,
                data.url,
                ImageUtils.getDefaultOptions()
                        .setErrorResId(R.color.color_main_grey_4)
                        .setPlaceholderResId(R.color.color_main_grey_4)
                        .setCallback(new LoadImageCallback() {
                            @Override
                            public void onLoadingStarted(String imageUrl) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUrl, Throwable failCause) {

                            }

                            @Override
                            public void onLoadingCancelled(String imageUrl) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUrl, Bitmap bitmap) {
                                if (bitmap != null) {
                                    // 接口图片宽高为0
                                    if (mPanelData != null && (mPanelData.width == 0 || mPanelData.height == 0)) {
                                        // mPanelData is checked when the load finishes, so the
                                        // resize uses whatever item is bound then; the fallback
                                        // box is replaced by one matching the bitmap's real ratio.
                                        postContentImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        int width = bitmap.getWidth();
                                        int height = bitmap.getHeight();
                                        setImageViewLayoutParams(width, height);
                                    }
                                }


                            }
                        })
        );
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mPanelData == null || mPanelData.images == null) {
                return;
            }
            PostCardTracker.trackCardItemClick("twzw", getData(), "" + getData().authorUcid, "tupian", null);
            // indexOf returns -1 when url is not in images, and that value is passed on unchanged
            // as the index.
            int pos = mPanelData.images.indexOf(mPanelData.url);
            // The gallery is opened by class-name string, with the post's full image list and the
            // start index.
            NGNavigation.jumpTo("cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment",
                    new BundleBuilder()
                            .putInt("index", pos)
                            .putStringArrayList("url_list",mPanelData.images)
                            .create());
        }
    };
}
