/*
 * Shows one game as a compact row by inflating a fixed layout into this frame and binding a Game
 * onto the row's icon, gift badge, name, description text and download button. Every constructor
 * calls initViews, so the child view fields are filled before setData can run, and setData uses
 * them without null checks.
 */
package cn.brivovia.gamemanager.recommend;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;

import bundle.BundleBuilder;

public class HorizontalGameToolItemView extends FrameLayout {
    public ImageLoadView appIcon;
    public ImageView giftIcon;
    public TextView appName;
    public TextView gameType;
    public GameDownloadBtn downloadBtn;
    public TextView gameInfo;
    public ImageView downloadIcon;

    public HorizontalGameToolItemView(Context context) {
        super(context);
        initViews();
    }

    public HorizontalGameToolItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalGameToolItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument FrameLayout constructor exists only from API level 21, so this overload is
     * marked as needing that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HorizontalGameToolItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Passing this frame with attachToRoot true adds the inflated views as children of this
        // frame, so the findViewById lookups below search them; this must run before those
        // lookups.
        LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_game_tool_item, this, true);
        appIcon = findViewById(R.id.ivAppIcon);
        giftIcon = findViewById(R.id.ivGiftIcon);
        appName = findViewById(R.id.tvAppName);
        gameType = findViewById(R.id.tvGameType);
        downloadBtn = findViewById(R.id.btnItemButton);
        downloadIcon = findViewById(R.id.iv_game_download_icon);
        gameInfo = findViewById(R.id.tv_game_info);
    }

    public void setData(Game data) {
        // A null game returns early and leaves whatever the views showed before.
        if (data == null) {
            return;
        }

        // The icon gets the default image options with a 9dp corner radius, converted through
        // DensityUtil.dpToPx for this context.
        ImageUtils.loadImageIntoViewWithOptions(appIcon, data.getIconUrl(),
                ImageUtils.getDefaultOptions().setRadius(
                        DensityUtil.dpToPx(getContext(), 9.0F)));
        // GONE rather than INVISIBLE, so a game without a gift leaves no empty gap where the badge
        // would be.
        giftIcon.setVisibility(data.hasGift() ? VISIBLE : GONE);
        appName.setText(data.getGameName());
        gameInfo.setText(data.detail.description);
        // The download button receives a bundle whose card_name key is set to "list", along with
        // the game's button data.
        Bundle bundle = new BundleBuilder().putString("card_name", "list").build();
        downloadBtn.setData(data.gameButton, 1, bundle, null);
    }

}
