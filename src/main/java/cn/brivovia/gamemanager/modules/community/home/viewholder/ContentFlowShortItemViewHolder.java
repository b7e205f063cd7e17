/*
 * Binds a short content-flow card. The body text is clamped to four lines, with an expand button
 * shown only when the laid-out text runs longer. Below it sits an image grid fed with at most nine
 * images, whose taps either open the post detail or log a content click. initView assigns the
 * short container before the base setup runs. initImageView must run before updateImageData,
 * because updateImageData uses mImageGridView directly to attach a stat bundle and then fill and
 * show, or hide, the grid.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.os.Build;
import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryDetailListener;
import cn.brivovia.gamemanager.business.common.ui.view.ImageGridView;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.R;

import app.util.BundleBuilder2;

import java.io.Serializable;

import stat2.ContentStat;

import ui2.DensityUtils;

public class ContentFlowShortItemViewHolder extends BaseContentFlowItemViewHolder implements Serializable {


    /**
     * Marked transient, so Java serialization of this holder skips the view; after deserialization
     * it stays null until initImageView runs again.
     */
    private transient ImageGridView mImageGridView;

    public static final int ITEM_LAYOUT = R.layout.layout_content_flow_item_short;

    public ContentFlowShortItemViewHolder(View itemView) {
        super(itemView);
    }

    /**
     * 如果文本超过4行，则显示全部按钮
     */
    @Override
    public void handleTextAllBtn() {
        final TextView textView = mThemeBodyDesc;
        if (textView == null) return;
        mThemeBodyDesc.setMaxLines(4);
        // The line count is read inside post() because getLayout() returns null until the text
        // view has been laid out; the null check below covers a view that still has no layout when
        // the runnable runs.
        mThemeBodyDesc.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = mThemeBodyDesc.getLayout();
                if (null == layout) {
                    return;
                }
                // More than 4 lines shows the expand button, and 4 or fewer hides it, so a
                // recycled holder does not keep a button left from earlier text.
                if (layout.getLineCount() > 4) {
                    if (mTvExpandAll != null) {
                        mTvExpandAll.setVisibility(View.VISIBLE);
                        // On API 22 and below the button also gets a top padding of 3.67dp,
                        // converted to pixels for the device density.
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                            mTvExpandAll.setPadding(0, DensityUtils.dp2px(getContext(), 3.67f), 0, 0);
                        }
                    }

                } else {
                    if (mTvExpandAll != null) {
                        mTvExpandAll.setVisibility(View.GONE);
                    }
                }
            }
        });

    }

    @Override
    public void initImageView() {
        mImageGridView = $(R.id.image_grid);
        // Caps the grid's display count at 3, while updateImageData may hand it up to 9 images.
        mImageGridView.setMaxDisplayCount(3);

        mImageGridView.setmOnDetailClickListener(new SimpleGalleryDetailListener() {
            @Override
            public void onClick() {

                // A tap on the detail area opens the post detail only when content is bound,
                // passing the column name, recommendation id and the bound data's read flag.
                if(mContent != null) {
                    jumpToPostDetail(mContent, null, getColumnName(), mContent.getRecId(),
                            getData().read, false);
                }
            }
        });

        mImageGridView.setOnImageClickListener(new ImageGridView.OnImageClickListener() {
            @Override
            public boolean onImageClick(Image image, int position) {
                // Image taps log a content click with action "tp" and a 1-based position (adapter
                // position + 1), then return false to the grid.
                ContentStat.trackContentClick(mContent, "tp", getContentType(), getItemPosition() + 1, mOriginData.sortType, mParams.statBundle);
                return false;
            }
        });
    }

    @Override
    public void hideImageView() {
        if(mImageGridView != null) {
            mImageGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void initView() {
        // The short container is assigned and made visible before super.initView(), so the base
        // setup already sees it.
        mCenterContainer = $(R.id.ll_short_container);
        mCenterContainer.setVisibility(View.VISIBLE);
        super.initView();
    }

    @Override
    public void updateImageData(@NonNull Content content, boolean isHideImage) {
        // A fresh bundle is built on every bind; content_id comes from mContent rather than the
        // content parameter, and is left out when mContent is null.
        Bundle newStatBundle = new BundleBuilder2()
                .build();
        if (mContent != null) {
            newStatBundle.putString("content_id", mContent.contentId);
        }
        mImageGridView.setStatBundle(newStatBundle);

        if (!isHideImage
                && content.post.imageList != null
                && !content.post.imageList.isEmpty()) {

            // A list longer than 9 is cut to its first 9 images, since the subList end is
            // exclusive. A list of 9 or fewer is passed whole.
            if (content.post.imageList.size() > 9) {
                mImageGridView.setImages(content.post.imageList.subList(0, 9));
            } else {
                mImageGridView.setImages(content.post.imageList);
            }

            mImageGridView.setVisibility(View.VISIBLE);

        } else {
            mImageGridView.setVisibility(View.GONE);
        }
    }

    @Override
    public void setData(ContentFlowVO data) {
        super.setData(data);
    }

}
