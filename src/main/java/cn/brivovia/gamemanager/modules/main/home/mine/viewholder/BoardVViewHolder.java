/*
 * Binds a forum board in the vertical layout: icon, name, live badge and a subtitle built from its
 * counts. When the adapter's listener implements OnBoardActionListener, exposure is reported once
 * per newly set board object and taps on the content view are forwarded. The badge layout is
 * inflated on the first live bind and reused after that.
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

import app.TextFormatter;

public class BoardVViewHolder extends ItemViewHolder<ForumBoard> {

    public static int RES_ID = R.layout.layout_usercenter_forum_item_v_new;
    private View mContentView;
    private ImageLoadView mIvGameIcon;
    private TextView mTvGameName;
    private TextView mTvSubtitle;
    private FrameLayout mFlBadge;
    /**
     * Whether the current board's exposure has been reported. It is reset only in setData.
     */
    private boolean hasStat = false;

    public BoardVViewHolder(View itemView) {
        super(itemView);
        mContentView = $(R.id.real_content_view);
        mIvGameIcon = (ImageLoadView) $(R.id.iv_game_icon);
        mTvGameName = (TextView) $(R.id.tv_game_name);
        mTvSubtitle = (TextView) $(R.id.tv_sub_title);
        mFlBadge = (FrameLayout) $(R.id.fl_right_badge);
    }

    @Override
    public void setData(ForumBoard data) {
        // Reference comparison, so setting the same object again keeps the flag and a distinct
        // object clears it.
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
            // The tag is set from the same interned literal, so the reference check finds an
            // already inflated badge and only shows it.
            if (mFlBadge.getTag() == "live"){
                mFlBadge.setVisibility(View.VISIBLE);
            }else {
                mFlBadge.removeAllViews();
                LayoutInflater.from(mFlBadge.getContext()).inflate(R.layout.live_badge, mFlBadge);
                mFlBadge.setVisibility(View.VISIBLE);
                mFlBadge.setTag("live");
            }

        }else {
            // Only hidden, so the inflated badge stays for the next live bind.
            mFlBadge.setVisibility(View.GONE);
        }

        ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, data.logoUrl, ImageUtils.getDefaultOptions().setPlaceholderColorRes(R.color.image_load_placeholder_color).setRadius(DeviceUtil.dip2px(getContext(), 12)));
        mTvGameName.setText(data.boardName);

        // Only positive counts appear, each formatted by formatCountWan with its label for posts,
        // fans or updates. With threadCount and todayPostCount above zero and followCount zero,
        // the fans part is left out. With all three at zero the subtitle is empty.
        String subTitle = "";
        if (data.threadCount > 0) {
            subTitle += TextFormatter.formatCountWan(data.threadCount) + "帖子  ";
        }

        if (data.followCount > 0) {
            subTitle += TextFormatter.formatCountWan(data.followCount) + "粉丝  ";
        }

        if (data.todayPostCount > 0) {
            subTitle += TextFormatter.formatCountWan(data.todayPostCount) + "更新";
        }

        // Set on every bind, so an empty string clears text left by a previous board.
        mTvSubtitle.setText(subTitle);
        if (getListener() instanceof OnBoardActionListener) {
            // Exposure is reported at most once for each board this holder binds, so binding the
            // same board again does not report it twice.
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

    }

    /**
     * Receives exposure and clicks for the bound board. A listener of another type gets neither.
     */
    public interface OnBoardActionListener {
        void onItemExposed(ForumBoard data, int position);

        void onItemClick(ForumBoard data, int position);
    }

}
