/*
 * Shows one game as a card by inflating a fixed layout into this frame and binding a GameDTO
 * together with its DownloadBtnData. The icon and name come from the Game built out of the button
 * data, while the gift badge, tag text and score come from the DTO. Every constructor runs
 * initViews first, so setData can use the child view fields directly.
 */
package cn.brivovia.gamemanager.recommend;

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

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.download.DownloadBtnData;
import cn.brivovia.gamemanager.model.game.newform.GameDTO;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;

public class VerticalGameItemView extends FrameLayout {
    public ImageLoadView appIcon;
    public ImageView giftIcon;
    public TextView appName;
    public TextView gameType;
    public GameDownloadBtn downloadBtn;
    public TextView score;
    public View scoreImage;

    public VerticalGameItemView(Context context) {
        super(context);
        initViews();
    }

    public VerticalGameItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public VerticalGameItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * The four-argument FrameLayout constructor only exists from API level 21, hence the
     * annotation.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public VerticalGameItemView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    private void initViews() {
        // Attaching to this frame puts the inflated views under it; the lookups below depend on
        // this having run first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_vertical_game_item, this, true);
        appIcon = findViewById(R.id.ivAppIcon);
        giftIcon = findViewById(R.id.ivGiftIcon);
        appName = findViewById(R.id.tvAppName);
        gameType = findViewById(R.id.tvGameType);
        downloadBtn = findViewById(R.id.btnItemButton);

        score = findViewById(R.id.tv_score);
        scoreImage = findViewById(R.id.tv_score_image);
    }

    private float parseScore(String scoreStr) {
        float score;
        if (TextUtils.isEmpty(scoreStr)) {
            score = 0;
        } else {
            try {
                score = Float.parseFloat(scoreStr);
            } catch (Exception e) {
                score = 0;
            }
        }
        return score;
    }

    public void setData(GameDTO dto, DownloadBtnData btnData, Bundle bundle) {

        // Both inputs are needed, because the DTO feeds the badge, tags and score and the button
        // data feeds everything else; if either is null, the card keeps its previous content.
        if (dto == null || btnData == null) {
            return;
        }
        // The icon URL and the game name are read from this converted Game, not from the DTO.
        Game game = btnData.toGame();
        ImageUtils.loadImageIntoViewWithOptions(appIcon, game.getIconUrl(),
                ImageUtils.getDefaultOptions().setRadius(
                        DensityUtil.dpToPx(getContext(), 9.0F)));
        // The badge shows only when a gift object exists and its total is positive; a total of 0
        // hides it.
        boolean hasGift = dto.gift != null && dto.gift.total > 0;
        giftIcon.setVisibility(hasGift ? VISIBLE : GONE);
        appName.setText(game.getGameName());
        // select the name after a delay so that a long title starts scrolling
        appName.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (appName != null) {
                    appName.setSelected(true);
                }
            }
        }, 1500);
        gameType.setText(dto.getTagsStr(1));

        // The score icon hides when gameScore is null or empty; the text is still set below, so
        // the label is blank in that case.
        if (TextUtils.isEmpty(dto.gameScore)) {
            scoreImage.setVisibility(GONE);
        } else {
            scoreImage.setVisibility(VISIBLE);
        }
        score.setText(dto.gameScore);
        // A null bundle is replaced with an empty one, so the button always receives a non-null
        // Bundle.
        downloadBtn.setData(btnData, 1, bundle != null ? bundle : new Bundle(), null);
    }

}
