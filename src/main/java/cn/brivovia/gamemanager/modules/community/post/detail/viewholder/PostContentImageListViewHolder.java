/*
 * Shows a post's image list in an ImageGridView and logs a tupian card-item click whenever an
 * image is tapped.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.business.common.ui.view.ImageGridView;
import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentImageListData;

import post.tracker.PostCardTracker;

/**
 * 图片列表ViewHolder
 */
public class PostContentImageListViewHolder extends AbsPostDetailViewHolder<PostContentImageListData> implements ImageGridView.OnImageClickListener {

    private ImageGridView mImageGridView;

    public PostContentImageListViewHolder(View itemView) {
        super(itemView);
        mImageGridView = itemView.findViewById(R.id.image_grid);
        mImageGridView.setOnImageClickListener(this);
    }

    @Override
    public void setData(PostContentImageListData data) {
        super.setData(data);
        // A null item clears the grid, so a recycled holder does not keep the previous post's
        // images.
        if (data == null) {
            mImageGridView.setImages(null);
            return;
        }
        mImageGridView.setImages(data.list);
    }

    @Override
    public boolean onImageClick(Image image, int position) {
        if (getData() != null) {
            PostCardTracker.trackCardItemClick("twzw", getData(), "" + getData().authorUcid, "tupian", null);
        }
        // After logging, false is returned; the holder adds no other handling for the tap.
        return false;
    }

}
