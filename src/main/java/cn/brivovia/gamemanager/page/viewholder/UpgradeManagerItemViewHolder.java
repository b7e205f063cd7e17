/*
 * Binds one row of the upgrade list: icon, name, new version, update time, a collapsible update
 * description, an upgrade button that logs upgrade clicks, a more button and a row click. Each
 * bind starts the description collapsed by resetting the label to EXPAND_TEXT_QB and installing a
 * fresh ExpandToggleClickListener. A check posted after layout then decides whether the label
 * shows at all. ExpandToggleClickListener and CollapseClickListener then take turns on the label,
 * changing mGameUpdateDesc and mTvExpandAll directly through their package-visible fields.
 */
package cn.brivovia.gamemanager.page.viewholder;

import android.os.Bundle;
import android.text.Layout;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.ButtonClickListener;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.page.fragment.DownloadManagerFragment;
import cn.brivovia.gamemanager.page.fragment.UpgradeManagerFragment;
import cn.brivovia.gamemanager.recommend.pojo.UpgradePanelData;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.uikit.generic.ContentTextView;
import cn.brivovia.library.util.DensityUtil;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

public class UpgradeManagerItemViewHolder extends ItemViewHolder<UpgradePanelData> {
    public static final String EXPAND_TEXT_QB = "全部";
    public static final String EXPAND_TEXT_SQ = "收起";
    /**
     * Line count from which the description counts as long: the collapsed view shows this many
     * lines, and the expand label appears from this count up.
     */
    public static final int MAX_LINE = 2;
    public static final int ITEM_LAYOUT = R.layout.layout_upgrade_manager_item;

    private ImageLoadView mIvGameIcon = (ImageLoadView) $(R.id.ivAppIcon);
    private TextView mTvGameName = (TextView) $(R.id.tvAppName);
    private GameDownloadBtn mBtnDownload = (GameDownloadBtn) $(R.id.btnItemButton);
    private TextView mTvGameUpdateTime = (TextView) $(R.id.tv_game_update_time);
    private TextView mTvGameNewVersion = (TextView) $(R.id.tv_game_version_new);
    ContentTextView mGameUpdateDesc = (ContentTextView) $(R.id.tv_game_desc);
    TextView mTvExpandAll = (TextView) $(R.id.tv_expand_all);

    public Button mBtnMore = (Button) $(R.id.btn_more);

    public UpgradeManagerItemViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onBindItemData(final UpgradePanelData data) {
        super.onBindItemData(data);
        ImageUtils.loadImageIntoViewWithOptions(mIvGameIcon, data.getGameIcon(),
                ImageUtils.getDefaultOptions().setRadius(DensityUtil.dip2px(getContext(), 9.0F)));

        mTvGameName.setText(data.getGameName());
        mTvGameNewVersion.setText(data.getNewVersion());
        mTvGameUpdateTime.setText(data.getUpdateTime());
        mGameUpdateDesc.setText(data.getUpdateDesc());
        mTvExpandAll.setText(EXPAND_TEXT_QB);
        // Posted so it runs after the text has been laid out; before that getLayout() can return
        // null, and then the label keeps its current visibility.
        mGameUpdateDesc.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = mGameUpdateDesc.getLayout();
                if (layout == null) return;
                // Uses >=, so a description of exactly two lines also gets the label. For example,
                // five lines are cut to two with the label shown, while one line hides the label.
                boolean over = layout.getLineCount() >= MAX_LINE;
                // The branches read the label when the runnable runs. Bind resets it to
                // EXPAND_TEXT_QB, so an expand clicked before then, which sets EXPAND_TEXT_SQ,
                // keeps the full text.
                if (over) {
                    // 当前是收起状态
                    if (mTvExpandAll.getText().equals(EXPAND_TEXT_QB)) {
                        mGameUpdateDesc.setMaxLines(MAX_LINE);
                    } else if (mTvExpandAll.getText().equals(EXPAND_TEXT_SQ)) {
                        mGameUpdateDesc.setMaxLines(Integer.MAX_VALUE);
                    } else {
                        // 默认收起状态
                        mGameUpdateDesc.setMaxLines(MAX_LINE);
                    }

                    mTvExpandAll.setVisibility(View.VISIBLE);
                } else {
                    mTvExpandAll.setVisibility(View.GONE);
                }
            }
        });

        // Passes null where DownloadManagerItemViewHolder supplies a DownloadInfoListener; this
        // row has no network icon or status text to update.
        mBtnDownload.setData(DownloadBtnData.fromGame(data.mGame), 1, new Bundle(), null);
        mBtnDownload.setOnButtonClickListener(new ButtonClickListener() {
            @Override
            public void onButtonClick(DownloadBtnConstant btnConstant) {
                // A click event is committed only when the button reports
                // DOWNLOAD_BTN_TEXT_UPGRADE; other button states log nothing here.
                if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
                    BizLogBuilder.make("click")
                            .eventOfItemClick()
                            .setArgs("column_name", "yxgx")
                            .setArgs("column_element_name", "gx")
                            .setArgs("game_id", data.gameId)
                            .commit();
                }
            }
        });


        // The more button and the row cast the same adapter listener to two different types. It
        // must implement both DownloadManagerFragment.PanelItemListener and
        // UpgradeManagerFragment.ItemActionListener, or a click throws ClassCastException.
        mBtnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DownloadManagerFragment.PanelItemListener listener = (DownloadManagerFragment.PanelItemListener) getListener();
                if (listener != null) {
                    listener.onItemLongClick(data, mBtnMore);
                }
            }
        });

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UpgradeManagerFragment.ItemActionListener listener = (UpgradeManagerFragment.ItemActionListener) getListener();
                if (listener != null) {
                    listener.onItemClick(data);
                }
            }
        });

        // A new toggle per bind ties the label to this holder and replaces whatever listener an
        // earlier bind or a collapse left on it.
        mTvExpandAll.setOnClickListener(new ExpandToggleClickListener(this));
    }

    @Override
    public void onBindListItemData(observable.DataList dataList, int position, UpgradePanelData data) {
        super.onBindListItemData(dataList, position, data);
        // Tracking position is one-based: adapter position 0 is logged as 1.
        TrackItem.bindTrackItem(itemView, "")
                .putParam("card_name", "update")
                .putParam("sub_card_name", "yx_item")
                .putParam("position", position + 1)
                .putParam("game_id", data.gameId)
                .putParam("game_name", data.getGameName());
    }
}
