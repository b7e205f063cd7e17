/*
 * Binds one row of the download manager list: game icon and name, a download button whose status
 * callbacks drive a network icon and info text, a more button and an optional allowance section.
 * The allowance layout is inflated once per holder and added to its container in the constructor.
 * It is driven by an embedded AllowanceViewHolder, which bindViewModel also feeds. Row and
 * more-button clicks go to the adapter listener, and onBindListItemData attaches tracking
 * parameters to the row and the more button.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.allowance.AllowanceViewHolder;
import cn.brivovia.gamemanager.allowance.AllowanceViewModel;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.page.fragment.DownloadManagerFragment;
import cn.brivovia.gamemanager.recommend.pojo.ExDownloadItemPanelData;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.sdk.tracker.TrackItem;

public class DownloadManagerItemViewHolder extends ItemViewHolder<ExDownloadItemPanelData> {
    public static final int ITEM_LAYOUT = R.layout.layout_download_manager_item;

    /**
     * These field initializers run after super(itemView) returns and before the constructor body,
     * so the body can already use mRlAllowance and mAllowanceView.
     */
    public LinearLayout mGameItemView = (LinearLayout) $(R.id.game_item_layout);
    public ImageLoadView mIvGameIcon = (ImageLoadView) $(R.id.ivAppIcon);
    public TextView mTvGameName = (TextView) $(R.id.tvAppName);
    public GameDownloadBtn mBtnDownload = (GameDownloadBtn) $(R.id.btnItemButton);
    public ImageView mIvNetWork = (ImageView) $(R.id.iv_game_download_icon);
    public TextView mTvGameInfo = (TextView) $(R.id.tv_game_info);
    public Button mBtnMore = (Button) $(R.id.btn_more);

    public RelativeLayout mRlAllowance = (RelativeLayout) $(R.id.rl_allowance_container);
    /**
     * Inflated with no parent, so the layout root gets no layout params of its own; the
     * constructor supplies them when adding it.
     */
    public View mAllowanceView = LayoutInflater.from(getContext()).inflate(AllowanceProxyViewHolder.ITEM_LAYOUT, null);
    public AllowanceViewHolder mAllowanceViewHolder;


    public DownloadManagerItemViewHolder(View itemView) {
        super(itemView);

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the allowance view fills the container's
        // width and takes its own height.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, -2);
        mRlAllowance.addView(mAllowanceView, params);
        mAllowanceViewHolder = new AllowanceViewHolder(mAllowanceView);
    }

    public void bindViewModel(AllowanceViewModel viewModel) {
        mAllowanceViewHolder.bindViewModel(viewModel, "gameDownload", "game_download");
    }

    @Override
    public void onBindItemData(final ExDownloadItemPanelData data) {
        super.onBindItemData(data);
        // Listeners are set again on every bind and capture this bind's data, so a recycled row
        // reports the game it currently shows. getListener() is read at click time and must be a
        // DownloadManagerFragment.PanelItemListener, or the cast throws ClassCastException.
        mGameItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManagerFragment.PanelItemListener listener = (DownloadManagerFragment.PanelItemListener) getListener();
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });
        // The more button reports through onItemLongClick and passes the button itself along with
        // the data.
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManagerFragment.PanelItemListener listener = (DownloadManagerFragment.PanelItemListener) getListener();
                if (listener != null) {
                    listener.onItemLongClick(data, mBtnMore);
                }
            }
        });

        ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, data.getDataWrapper().getIconUrl(),
                ImageUtils.getDefaultOptions().setRadius(DensityUtil.dip2px(getContext(), 9.0F)));

        mTvGameName.setText(data.getDataWrapper().getGameName());
        // Selects the name 1.5 s after binding; a TextView only runs a marquee while it is
        // selected.
        mTvGameName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mTvGameName != null) {
                    mTvGameName.setSelected(true);
                }
            }
        }, 1500);

        mBtnDownload.setData(data.getDataWrapper().getDownloadRecord(), 1, new Bundle(), new DownloadInfoListener() {
            @Override
            public void onDownloadInfoChange(int iType, CharSequence sName) {
                // Empty status text hides the network icon whatever the type. Otherwise type -1
                // hides it, 0 shows the Wi-Fi icon and any other value shows the mobile-data icon;
                // for example (0, non-empty text) gives a visible Wi-Fi icon. The info text is set
                // in every case.
                if (TextUtils.isEmpty(sName)) {
                    mIvNetWork.setVisibility(View.GONE);
                } else {
                    mIvNetWork.setVisibility(iType == -1 ? View.GONE : View.VISIBLE);
                    mIvNetWork.setImageResource(iType == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                }
                mTvGameInfo.setText(sName);
            }

            @Override
            public void onAddResult(boolean isSuccess) {

            }
        }, 2);

        // The container is hidden when there is no allowance, so a recycled row does not keep an
        // earlier game's allowance on screen.
        if (data.getAllowance() != null) {
            mRlAllowance.setVisibility(View.VISIBLE);
            mAllowanceViewHolder.bindItem(data.getAllowance());
        } else {
            mRlAllowance.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindListItemData(observable.DataList dataList, int position, ExDownloadItemPanelData data) {
        super.onBindListItemData(dataList, position, data);
        // Tracking positions are one-based for both the row and the more button: adapter position
        // 0 is logged as position 1.
        TrackItem.bindTrackItem(itemView, "")
                .putParam("card_name", "gameDownload")
                .putParam("sub_card_name", "item")
                .putParam("position", position + 1)
                .putParam("game_id", data.getDataWrapper().getGameId())
                .putParam("game_name", data.getDataWrapper().getGameName());

        TrackItem.bindTrackItem(mBtnMore, "")
                .putParam("card_name", "download")
                .putParam("sub_card_name", "do_delete")
                .putParam("game_id", data.getDataWrapper().getGameId())
                .putParam("game_name", data.getDataWrapper().getGameName())
                .putParam("position", position + 1);
    }
}
