/*
 * Binds one LiveRoomDTO into a ranked row showing a 1-based rank, the cover, an optional tag, the
 * title, the anchor nickname and the game name. onBindItemData fills the views and attaches
 * tracking parameters to the row view. onBindItemEvent sets a click listener that opens the live
 * room page with the room, live and game ids of the same item.
 */
package cn.brivovia.gamemanager.modules.search.searchviews.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.common.AlgorithmParams;
import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.library.imageload.RoundedImageView;

import com.brivovia.cs.interact.open.platform.live.dto.LiveAnchorDTO;
import com.brivovia.cs.interact.open.platform.live.dto.LiveDTO;
import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.util.BundleBuilder2;

import app.font.FontManager;

/**
 * 热门直播频道页面下的 直播条目
 */
public class HotLiveViewHolder extends ItemViewHolder<LiveRoomDTO> {

    /**
     * Layout resource this holder's view is expected to be inflated from, since the constructor
     * looks its ids up in it.
     */
    public static final int RES_ID = R.layout.layout_view_holder_hot_live;

    private final TextView mTvPosition;
    private final RoundedImageView mIvCover;
    private final TextView mTvTag;
    private final TextView mTvTitle;
    private final TextView mTvGameName;
    private final TextView mTvAnchorName;

    public HotLiveViewHolder(View view) {
        super(view);

        mTvPosition = (TextView) view.findViewById(R.id.tvPosition);
        mIvCover = (RoundedImageView) view.findViewById(R.id.roundIvCover);
        mTvTag = (TextView) view.findViewById(R.id.tvLiveTag);
        mTvTitle = (TextView) view.findViewById(R.id.tvLiveTitle);
        mTvGameName = (TextView) view.findViewById(R.id.tvLiveGameName);
        mTvAnchorName = (TextView) view.findViewById(R.id.tvLiveAnchorName);

        // The rank font is set once here, because only the rank text and color change per bind.
        mTvPosition.setTypeface(FontManager.getInstance().getScoreFont());
    }

    private void statTrackData(View view, LiveRoomDTO data) {
        // Position and num both hold the 1-based rank, matching the number shown in mTvPosition.
        TrackItem trackItem = TrackItem.bindTrackItem(view, "")
                .putParam("card_name", "hot_live")
                .putParam("live_room_id", data.id)
                .putParam("live_id", data.getLiveId())
                .putParam("game_id", data.gameId)
                .putParam("game_name", data.gameName)
                .putParam("position", getItemPosition() + 1)
                .putParam("num", getItemPosition() + 1)
                .putParam("k1", data.getLiveStatusString());

        AlgorithmParams abBucket = data.abBucket;
        // The AB fields are added only when the room carries an abBucket, which
        // SearchHotLiveViewModel.transformHotLiveResponse sets per room.
        if (abBucket != null) {
            trackItem.putParam("is_fixed", abBucket.getPositionType())
                    .putParam("sceneId", abBucket.getSceneId())
                    .putParam("experiment_id", abBucket.getExperimentId())
                    .putParam("abtest_id", abBucket.getAbtestId())
                    .putParam("show_id", abBucket.getShowId())
                    .putParam("recid", abBucket.getSlotId());
        }
    }

    @Override
    public void onBindItemData(LiveRoomDTO data) {
        super.onBindItemData(data);

        statTrackData(getView(), data);

        // Ranks 1 to 3 are orange and the rest grey: adapter position 2 gives rank 3 in orange,
        // and position 3 gives rank 4 in grey.
        final int position = getItemPosition() + 1;

        if (position <= 3) {
            mTvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_orange));
        } else {
            mTvPosition.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_grey_4));
        }
        mTvPosition.setText(String.valueOf(position));

        // The tag view is GONE for a null or empty label, so no empty tag is shown.
        if (!TextUtils.isEmpty(data.label)) {
            mTvTag.setVisibility(View.VISIBLE);
            mTvTag.setText(data.label);
        } else {
            mTvTag.setVisibility(View.GONE);
        }

        ImageUtils.loadImageIntoViewWithDefaults(mIvCover, data.coverUrl);

        mTvTitle.setText(data.title);

        // Cleared first so a reused row shows no earlier nickname when info or anchor is null.
        mTvAnchorName.setText("");
        LiveDTO info = data.info;
        if (info != null) {
            LiveAnchorDTO anchor = info.anchor;
            if (anchor != null) {
                mTvAnchorName.setText(anchor.nickname);
            }
        }

        // The game name view is hidden for a null or empty name and shown again otherwise, because
        // views are reused across binds.
        if (TextUtils.isEmpty(data.gameName)) {
            mTvGameName.setVisibility(View.GONE);
        } else {
            mTvGameName.setVisibility(View.VISIBLE);
            mTvGameName.setText(data.gameName);
        }
    }

    @Override
    public void onBindItemEvent(final LiveRoomDTO data, Object payload) {
        super.onBindItemEvent(data, payload);

        // The listener is replaced on each event bind, so a click always uses the data passed in
        // that call.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PageRouterMapping.LIVE_ROOM.jumpTo(
                        new BundleBuilder2().putString("param_live_id", String.valueOf(data.getLiveId()))
                                .putString("param_room_id", String.valueOf(data.id))
                                .putString("param_game_id", String.valueOf(data.gameId))
                                .create());
            }
        });
    }
}
