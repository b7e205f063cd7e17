/*
 * Shows one game as a horizontal list item: icon, name, a category-and-size line, an introduction
 * line and a download button. Every constructor inflates R.layout.view_horizontal_game_item into
 * the view itself and looks up the children, so the fields are ready before setData is called.
 * setData fills those children from a GameDTO and its gameButton. It does nothing when the DTO,
 * its button data or the button's package data is missing.
 */
package cn.brivovia.moneyshield.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.gamemanager.model.game.newform.GameIntroductionDTO;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.moneyshield.R;

/**
 * 横排下游戏item
 */

@Deprecated
public class HorizontalGameItemView extends FrameLayout {

    /**
     * Public child views, bound once in initViews and reachable by callers directly.
     */
    public ImageLoadView iconView;
    public ImageView giftIconView;
    public TextView nameView;
    public TextView typeView;
    public GameDownloadBtn downloadButton;

    public TextView infoView;
    public ImageView downloadIconView;

    public HorizontalGameItemView(Context context) {
        super(context);
        initViews();
    }

    public HorizontalGameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalGameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public HorizontalGameItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    public void setData(GameDTO newGameDTO) {
        setData(newGameDTO, null);
    }

    public void setData(GameDTO newGameDTO, Bundle extend) {
        if (newGameDTO == null || newGameDTO.gameButton == null || newGameDTO.gameButton.pkgBase == null) {
            return;
        }

        // Icon corners are rounded by 9dp, converted to pixels for the current screen density.
        ImageUtils.loadImageIntoViewWithOptions(iconView, newGameDTO.gameIcon, ImageUtils.getDefaultOptions()
                .setRadius(DensityUtil.dip2px(getContext(), 9.0f)));
        // The gift icon is always hidden here, whatever the DTO holds.
        giftIconView.setVisibility(View.GONE);
        nameView.setText(newGameDTO.gameName);
        DownloadBtnData downloadBtnData = newGameDTO.gameButton;
        // downloadBtnData.base must be present, since category is read from it without a check.
        String type = downloadBtnData.base.category;
        if (downloadBtnData.pkgBase != null) {
            if (TextUtils.isEmpty(type)) {
                // Example: with category "Puzzle" the line reads "Puzzle | " plus the formatted
                // file size; with no category, only the formatted size is shown.
                type = StorageFileUtil.formatFileSize(newGameDTO.gameButton.pkgBase.fileSize);
            } else {
                type = type + " | " + StorageFileUtil.formatFileSize(newGameDTO.gameButton.pkgBase.fileSize);
            }

        }
        typeView.setText(type);
        {
            // With no introduction, the info text is left as it was, which matters when the view
            // is reused for another game.
            GameIntroductionDTO gameIntroductionDTO = newGameDTO.gameIntroduction;
            if (gameIntroductionDTO != null) {
                infoView.setText(gameIntroductionDTO.introductionName);
            }
        }


        // Every item passes card_name "list" to the download button through this bundle.
        Bundle bundle = new BundleBuilder2()
                .putString("card_name", "list")
                .create();
        downloadButton.setData(newGameDTO.gameButton, 1, bundle, null);

    }

    private void initViews() {
        // attachToRoot true puts the layout's views directly under this FrameLayout, so the
        // lookups below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_game_item, this, true);

        iconView = findViewById(R.id.ivAppIcon);
        giftIconView = findViewById(R.id.ivGiftIcon);
        nameView = findViewById(R.id.tvAppName);
        typeView = findViewById(R.id.tvGameType);
        downloadButton = findViewById(R.id.btnItemButton);
        downloadIconView = findViewById(R.id.iv_game_download_icon);
        infoView = findViewById(R.id.tv_game_info);
    }
}
