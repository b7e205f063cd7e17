/*
 * A view holder for a video card in a horizontal strip, showing the content's media image and
 * title. A tap opens the moment feed at that content and passes the game id as scene context.
 * setData binds the card only when the item has content with a video attached.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view;

import android.view.View;
import android.widget.TextView;

import app.util.BundleBuilder2;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.GameDownloadRecVideoVO;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.HashMap;

/**
 * 横滑的视频组件
 */
public class HorizontalRecSubVideoItemViewHolder extends ItemViewHolder<GameDownloadRecVideoVO> {
    /**
     * Layout that callers inflate for this holder.
     */
    public static final int LAYOUT = R.layout.horizontal_rec_simple_video_view;
    private ImageLoadView mCover;
    private TextView mDescription;

    public HorizontalRecSubVideoItemViewHolder(View view) {
        super(view);
        mCover = (ImageLoadView) $(R.id.cover);
        mDescription = (TextView) $(R.id.description);
    }

    /**
     * The base parameters are always set when the view and data exist. c_id and c_type "video" are
     * added only when the item has content.
     */
    private void bindStat(View view ,String itemType) {
        if (view == null || getData() == null) {
            return;
        }
        TrackItem trackItem = TrackItem.bindTrackItem(view, "").
                putParam("card_name", "jxnr").
                putParam("game_id", getData().gameId).
                putParam("game_name", getData().gameName).
                putParam("item_type", itemType).
                putParam("position", getItemPosition() + 1);
        if(getData().content != null){
            trackItem.putParam("c_id", getData().content != null ? getData().content.contentId : null).
                    putParam("c_type", "video");
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * data must not be null, since its content is read before any check. Content without a video
     * binds nothing.
     */
    @Override
    public void setData(final GameDownloadRecVideoVO data) {
        super.setData(data);
        Content content = data.content;
        if (content != null && content.video != null) {
            ImageUtils.loadImageIntoViewWithDefaults(mCover, content.getMediaUrl());
            mDescription.setText(data.content.title);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The scene context carries the game id as a string, for example 1024 becomes
                    // "1024".
                    HashMap<String, String> args = new HashMap<>(2);
                    args.put("gameId", String.valueOf(data.gameId));
                    // The feed opens at this content, with from_column "xztjsp" and the
                    // game-detail scene code passed as a string.
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.MOMENT_FEED_FLOW,
                            new BundleBuilder2()
                                    .putString("content_id", data.content.contentId)
                                    .putParcelable("content", data.content)
                                    .putString("from_column", "xztjsp")
                                    .putString("source", String.valueOf(MomentSceneCode.SCENECODE_GAME_DETAIL))
                                    .putSerializable("scene_context", args)
                                    .build()
                    );

                }
            });

            // Tracking is attached to the whole card with item type "video".
            bindStat(itemView,"video");
        }
    }
}
