/*
 * Binds a forum board in the horizontal layout: icon, name, and a live badge while its live room
 * is on. The adapter's listener may implement OnBoardActionListener. If it does, the first bind
 * after a new board is set reports the board's exposure, and taps on the content view are
 * forwarded with the current data and position. The content view also carries tracking parameters
 * for the board.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.viewholder;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.ForumBoard;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DeviceUtil;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.sdk.tracker.TrackItem;

public class BoardHViewHolder extends ItemViewHolder<ForumBoard> {
    public static int RES_ID = R.layout.layout_usercenter_forum_item_h_new;
    private View mContentView;
    private ImageLoadView mIvGameIcon;
    private TextView mTvGameName;
    private FrameLayout mFlBadge;
    /**
     * Whether the current board's exposure has been reported. It is cleared in setData when a
     * different board object arrives.
     */
    private boolean hasStat = false;


    public BoardHViewHolder(View itemView) {
        super(itemView);
        mContentView = $(R.id.real_content_view);
        mIvGameIcon = (ImageLoadView) $(R.id.iv_game_icon);
        mTvGameName = (TextView) $(R.id.tv_game_name);
        mFlBadge = (FrameLayout) $(R.id.fl_right_badge);
    }

    @Override
    public void setData(ForumBoard data) {
        // Compared by reference, so an equal but distinct board object counts as new and gets
        // reported again.
        if (data != getData()) {
            hasStat = false;
        }
        super.setData(data);
    }

    @Override
    public void onBindItemData(final ForumBoard data) {
        super.onBindItemData(data);

        if (data == null) {
            return;
        }
        LiveRoomDTO liveRoom = data.liveRoom;
        if (liveRoom != null && liveRoom.isLiveOn()) {
            // The badge layout is inflated once and tagged, and later live binds only show it. The
            // tag is set from the same string literal, and literals are interned, so this
            // reference check matches it.
            if (mFlBadge.getTag() == "live"){
                mFlBadge.setVisibility(View.VISIBLE);
            }else {
                mFlBadge.removeAllViews();
                LayoutInflater.from(mFlBadge.getContext()).inflate(R.layout.live_badge, mFlBadge);
                mFlBadge.setVisibility(View.VISIBLE);
                mFlBadge.setTag("live");
            }

        }else {
            // Hidden but not cleared, so the inflated badge is reused when the room goes live
            // again.
            mFlBadge.setVisibility(View.GONE);
        }
        // Rounded 12dp corners, with a placeholder color while the logo loads.
        ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, data.logoUrl, ImageUtils.getDefaultOptions().setPlaceholderColorRes(R.color.image_load_placeholder_color).setRadius(DeviceUtil.dip2px(getContext(), 12)));
        mTvGameName.setText(data.boardName);
        if (getListener() instanceof OnBoardActionListener) {
            // Exposure is reported at most once per board bound to this holder, not once per
            // bind.
            if (!hasStat) {
                hasStat = true;
                ((OnBoardActionListener) getListener()).onItemExposed(getData(), getItemPosition());
            }
        }

        mContentView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getListener() instanceof OnBoardActionListener) {
                    ((OnBoardActionListener) getListener()).onItemClick(getData(), getItemPosition());
                }
            }
        });

        // The position is sent 1-based, and the board id goes into both cid and forum_id.
        TrackItem.bindTrackItem(mContentView, "")
                .putParam("position", getItemPosition() + 1)
                .putParam("card_name","zjllqz")
                .putParam("cid", data.boardId)
                .putParam("forum_id", data.boardId)
                .putParam("btn_name","qz");
    }

    /**
     * The listener must implement this for either exposure or clicks to be reported. Otherwise
     * hasStat stays false.
     */
    public interface OnBoardActionListener {

        void onItemExposed(ForumBoard board, int position);

        void onItemClick(ForumBoard board, int position);
    }
}
