/*
 * Shows one content item as a grid cell with a poster and a like count, and forwards taps to the
 * listener the adapter supplies. The poster is sized once in the constructor to a third of the
 * screen width. When the item has no cover URL, binding falls back to the cached local thumbnail
 * from ContentLocalCacheManager.
 */
package cn.brivovia.modules.moment.grid.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.modules.moment.ContentLocalCacheManager;

public class VideoGridItemViewHolder extends ItemViewHolder<ContentDetail> {

    public static final int ITEM_LAYOUT = R.layout.layout_video_grid_item;
    public static final int ITEM_TYPE = 0;

    private View mLikeContainer;
    private NGImageView mIvPoster;
    private TextView mTvLikeCount;
    private View mAuditView;

    public VideoGridItemViewHolder(View itemView) {
        super(itemView);
        mIvPoster = (NGImageView) $(R.id.iv_video_poster);
        mTvLikeCount = (TextView) $(R.id.tv_thump_up_count);
        mLikeContainer = $(R.id.ll_like_area);
        mAuditView = $(R.id.tv_audit);

        // Three cells share the screen width minus 3dp of gaps, at a 3:4 ratio; e.g. 1080px wide
        // with 3dp = 9px gives (1080 - 9) / 3 = 357 wide and 357 * 4 / 3 = 476 tall.
        int width = (DensityUtil.getScreenWidth(getContext()) - DensityUtil2.dpToPx(getContext(), 3.0F)) / 3;
        int height = width * 4 / 3;
        ViewGroup.LayoutParams layoutParams = mIvPoster.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        mIvPoster.setLayoutParams(layoutParams);
    }

    @Override
    public void onBindItemData(ContentDetail data) {
        super.onBindItemData(data);
        if (data != null) {
            mTvLikeCount.setText(String.valueOf(data.likeCount));
            String url = data.getVideoCover();
            if (TextUtils.isEmpty(url)) {
                String contentId = data.contentId;
                url = ContentLocalCacheManager.getInstance().getThumbnailPath(contentId);
                if (!TextUtils.isEmpty(url)) {
                    url = "file://" + url;
                }
            }
            mIvPoster.setImageURL(url);

            // Set on every bind because holders are reused for other items.
            mLikeContainer.setVisibility(View.VISIBLE);
            mAuditView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemEvent(ContentDetail data, Object listener) {
        super.onBindItemEvent(data, listener);

        ItemClickListener<ContentDetail> listener1 = (ItemClickListener<ContentDetail>) getListener();

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener1 != null){
                    // The position is read at click time, so it reflects any moves since the
                    // holder was bound.
                    listener1.onItemClick(v, getAdapterPosition(), data);
                }
            }
        });
    }

    public interface ItemClickListener<D> {
        void onItemClick(View itemView, int position, D item);
    }
}
