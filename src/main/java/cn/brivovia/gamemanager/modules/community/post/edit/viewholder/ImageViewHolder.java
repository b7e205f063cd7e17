/*
 * Shows an image block of the post with delete and set-as-cover buttons. Delete asks
 * PostContentList to merge this row with the next one and restarts cover detection if the item was
 * the cover. Set-as-cover clears isCover on type 1 items, marks this one and refreshes the list.
 * Binding loads the image; once it arrives, the holder records its size, reruns cover detection,
 * shows the cover button only for candidates and scales the height of wide images.
 * setThreadContentDataManager must come before binding, because the bind and load callbacks use
 * the list without a null check.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.viewholder;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.PostsThreadContent;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.arch.component.imageloader.LoadImageCallback;

import ui2.DensityUtils;

import app.community.editor.PostContentList;

import log.Logger;

public class ImageViewHolder extends ItemViewHolder<PostsThreadContent> implements View.OnClickListener {

    public ImageLoadView imageView;
    public ImageView btnDelete;
    private ImageView mImageSetCover;
    private PostContentList mThreadDataManager;
    /**
     * Shared by all instances and overwritten by every constructor with the screen width minus 16
     * dp per side, in pixels; a 360 dp screen gives the pixel size of 328 dp.
     */
    private static int sMaxImgWidth = 0;

    public ImageViewHolder(View itemView) {
        super(itemView);
        imageView =(ImageLoadView)$( R.id.image_content);
        btnDelete = (ImageView) $(R.id.btn_delete);
        btnDelete.setOnClickListener(this);
        mImageSetCover = (ImageView) $(R.id.img_set_cover);
        mImageSetCover.setOnClickListener(this);
        int screenW = DensityUtil.getScreenWidthDp(getContext());
        sMaxImgWidth = DensityUtils.dpToPx(getContext(), screenW - 16 * 2);
    }

    public static int getLayoutResId() {
        return R.layout.forum_thread_edit_image_item;
    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.btn_delete) {
            if (mThreadDataManager != null) {
                // The item is captured before the merge so its cover flag can still be checked
                // afterwards.
                final PostsThreadContent data = getData();
                mThreadDataManager.mergeWithNext(getAdapterPosition());
                if (data.isCover) {
                    mThreadDataManager.restartCoverDetection();
                }
            }

        } else if (v.getId() == R.id.img_set_cover) {
            // Already the cover, so nothing changes.
            if (getData().isCover) {
                return;
            }
            for (Object d : getDataList()) {
                if (d instanceof PostsThreadContent) {
                    PostsThreadContent threadContent = (PostsThreadContent) d;
                    // Clears the cover flag only on items of content type 1 before this one is
                    // marked.
                    if (threadContent.threadContentType == 1) {
                        if (threadContent.isCover) {
                            threadContent.isCover = false;
                        }
                    }
                }
            }
            getData().isCover = true;
            getDataList().notifyChanged();
        }
    }

    public void setThreadContentDataManager(PostContentList dataManager) {
        this.mThreadDataManager = dataManager;
    }

    @Override
    public void onBindItemData(PostsThreadContent item) {
        super.onBindItemData(item);
        imageView.setTag(item.getImgUrl());
        final ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // Reset on each bind so that a height scaled for an earlier image does not carry over.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        // The URL is decoded before loading, while the tag keeps the raw value.
        ImageUtils.loadImageIntoViewWithOptions(imageView, Uri.decode(item.getImgUrl()),
                ImageUtils.getDefaultOptions().setLoadImageCallback(new LoadImageCallback() {
                    @Override
                    public void onLoadingStarted(String uri) {

                    }

                    @Override
                    public void onLoadingFailed(String uri, Throwable failReason) {
                        Logger.log("" + failReason);
                    }

                    @Override
                    public void onLoadingComplete(String uri, Bitmap bitmap) {
                        if (bitmap != null) {
                            int imgW = bitmap.getWidth();
                            int imgH = bitmap.getHeight();
                            // The size is stored on the item first, then cover detection reruns
                            // and the button follows the fresh result.
                            getData().setImageSize(imgW, imgH);
                            mThreadDataManager.detectCover();
                            if (mThreadDataManager.isCoverCandidate(getData()))
                                mImageSetCover.setVisibility(View.VISIBLE);
                            else
                                mImageSetCover.setVisibility(View.GONE);

                            // 图片宽于最大宽度时按比例缩放高度
                            if (imgW > sMaxImgWidth) {
                                // Keeps the aspect ratio at the maximum width: a 1000 x 500 image
                                // with a 900 px maximum gets 450 px.
                                params.width = ViewGroup.LayoutParams.MATCH_PARENT;
                                params.height = (int) ((imgH * 1f / imgW) * sMaxImgWidth);
                            }
                            // Narrower images keep their wrap-content height; layout is requested
                            // in both cases.
                            imageView.requestLayout();
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String uri) {
                    }
                }));

        // The icon follows the item's cover flag; the visibility set below uses the current
        // candidate state and is set again when the load completes.
        if (item.isCover) {
            mImageSetCover.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ng_publish_cover_icon_sel));
        } else {
            mImageSetCover.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ng_publish_cover_icon));
        }

        if (mThreadDataManager.isCoverCandidate(getData()))
            mImageSetCover.setVisibility(View.VISIBLE);
        else
            mImageSetCover.setVisibility(View.GONE);
    }

}
