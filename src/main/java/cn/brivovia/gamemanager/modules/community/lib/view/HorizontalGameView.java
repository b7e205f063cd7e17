/*
 * Binds one Game to an inflated list-item layout: icon, name, description, expert score, a row of
 * tags, gift and hot badges, and a download button. Each constructor inflates the layout and
 * caches the child views in initViews, which must run before setData because setData calls methods
 * on those fields directly. setData can be called again on the same view for another game, since
 * every visibility it touches is set on both branches. The image views keep their last URL in the
 * view tag so that repeat loads are skipped.
 */
package cn.brivovia.gamemanager.modules.community.lib.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.library.imageload.NGImageView;

import java.util.ArrayList;
import java.util.List;

import app.font.FontManager;

import ui2.DensityUtils;

/**
 * 游戏列表项
 */
public class HorizontalGameView extends FrameLayout {
    private NGImageView avatarView;
    private TextView scoreText;
    private View scoreIcon;
    private TextView gameNameText;
    private TextView descriptText;
    private OneLineTagLayout tagLayout;
    private View bigEventView;
    private View giftIcon;
    private NGImageView hotIcon;
    private View recommendIcon;
    private View secondLine;
    private GameDownloadBtn downloadButton;
    private View infoContainer;
    private ImageView downloadIcon;
    private TextView infoText;

    public HorizontalGameView(Context context) {
        super(context);
        initViews();
    }

    /**
     * Static accessor used by the delayed Runnable in setData; it reads the field when the
     * Runnable runs, not when it is posted.
     */
    public static TextView getGameNameText(HorizontalGameView horizontalGameView) {
        return horizontalGameView.gameNameText;
    }

    public HorizontalGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    /**
     * Gives true only for a non-empty tag list; a null list throws inside the try, is caught, and
     * counts as no tags.
     */
    private static boolean hasTags(Game game) {
        boolean hasTag = false;
        try {
            if (game.getTags().size() > 0) {
                hasTag = true;
            }
        } catch (Exception e) {
            // ignore
        }
        return hasTag;
    }

    /**
     * Gives true only when evaluation.expertScore parses to a value above zero; a null evaluation
     * or score, non-numeric text, "0" or "-1" all end in the catch or fail the comparison and give
     * false.
     */
    private static boolean hasExpertScore(Game game) {
        boolean hasExpertScore = false;
        try {
            if (Float.parseFloat(game.evaluation.expertScore) > 0) {
                hasExpertScore = true;
            }
        } catch (Throwable t) {
            // ignore
        }
        return hasExpertScore;
    }

    public HorizontalGameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * Inflates horizontal_game_view into this FrameLayout and attaches it, then caches the
     * children; recommendIcon and bigEventView are hidden here, and setData never shows them
     * again.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_game_view, this, true);
        setBackgroundResource(R.color.white);
        avatarView = (NGImageView) findViewById(R.id.avatar);
        scoreText = (TextView) findViewById(R.id.tv_game_score);
        scoreIcon = findViewById(R.id.iv_game_score);
        scoreText.setTypeface(FontManager.getInstance().getBoldFont());
        descriptText = (TextView) findViewById(R.id.game_descript);
        tagLayout = (OneLineTagLayout) findViewById(R.id.oneline_tags);
        bigEventView = findViewById(R.id.big_event);
        gameNameText = (TextView) findViewById(R.id.tv_game_name);
        giftIcon = findViewById(R.id.game_has_gift_icon);
        hotIcon = (NGImageView) findViewById(R.id.hot_icon);
        secondLine = findViewById(R.id.second_line);
        recommendIcon = findViewById(R.id.game_recommend_icon);
        recommendIcon.setVisibility(GONE);
        downloadButton = (GameDownloadBtn) findViewById(R.id.btn_game_status);
        infoContainer = findViewById(R.id.app_game_info_container2);
        downloadIcon = (ImageView) findViewById(R.id.iv_game_download_icon);
        infoText = (TextView) findViewById(R.id.tv_game_info);

        bigEventView.setVisibility(GONE);
    }

    /**
     * Controls the second row; it checks evaluation.expertScore, which is read separately from the
     * getExpertScore() value that setData uses for the score text.
     */
    private boolean hasTagsOrExpertScore(Game game) {
        return hasTags(game) || hasExpertScore(game);
    }

    public void setData(final Game game, Bundle statBundle) {
        downloadButton.setData(game.gameButton, 1, statBundle, null);
        TextView gameNameTxt;
        if (!TextUtils.isEmpty(game.getIconUrl())) {
            // The view tag holds the last loaded URL, so rebinding the same game skips a reload.
            // An empty URL clears the image and the stored URL.
            if (!game.getIconUrl().equals(avatarView.getTag())) {
                // 圆角
                ImageUtils.loadImageWithOptions(avatarView, game.getIconUrl(),
                        ImageUtils.getDefaultOption().setRoundRadius(DensityUtils.dp2px(getContext(), 12.5f)));
                avatarView.setTag(game.getIconUrl());
            }
        } else {
            avatarView.setImageDrawable(null);
            avatarView.setTag(null);
        }
        gameNameTxt = gameNameText;
        gameNameTxt.setText(game.getGameName());
        // Selection is deferred by 1500 ms; a TextView set to marquee ellipsizing only scrolls
        // while it is selected. Each setData call posts another Runnable.
        gameNameText.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (HorizontalGameView.getGameNameText(HorizontalGameView.this) != null) {
                    HorizontalGameView.getGameNameText(HorizontalGameView.this).setSelected(true);
                }
            }
        }, 1500);

        // With a second row the name shrinks to 13dip so both rows fit; on its own it uses 14dip.
        if (hasTagsOrExpertScore(game)) {
            secondLine.setVisibility(VISIBLE);
            gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        } else {
            secondLine.setVisibility(GONE);
            gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        }

        // A null evaluation shows an empty description, so the previous game's text is not left
        // behind.
        descriptText.setText(game.evaluation == null ? "" : game.evaluation.instruction);

        // parseScore maps text it cannot parse to 0, so "abc" or "0" hides both the score and its
        // icon, while "8.5" is shown exactly as given.
        if (TextUtils.isEmpty(game.getExpertScore()) || parseScore(game.getExpertScore()) <= 0){
            scoreText.setVisibility(View.GONE);
            scoreIcon.setVisibility(View.GONE);
        } else {
            scoreText.setText(game.getExpertScore());
            scoreText.setVisibility(View.VISIBLE);
            scoreIcon.setVisibility(View.VISIBLE);
        }
        // Each GameTag becomes a ContentTag with its id turned into a string, e.g. tagId 12
        // becomes "12"; a null or empty tag list leaves the tag layout hidden.
        List<ContentTag> tagList = new ArrayList<>();
        if (game.getTags() != null) {
            for (GameTag tag : game.getTags()) {
                ContentTag contentGameTag = new ContentTag();
                contentGameTag.tagId = tag.tagId + "";
                contentGameTag.tagValue = tag.tagName;
                tagList.add(contentGameTag);
            }
        }
        if (tagList.size() > 0) {
            tagLayout.setVisibility(VISIBLE);
            tagLayout.setData(tagList);
        } else {
            tagLayout.setVisibility(GONE);
        }
        giftIcon.setVisibility(game.hasGift() ? VISIBLE : GONE);

        // The hot badge uses the same URL-in-tag caching as the avatar; hiding the badge leaves
        // its tag set, so the same URL shown again later is not reloaded.
        if (game.statRank == null || TextUtils.isEmpty(game.statRank.hotIcon)) {
            hotIcon.setVisibility(GONE);
        } else {
            hotIcon.setVisibility(VISIBLE);
            if (game.statRank != null && !TextUtils.isEmpty(game.statRank.hotIcon)) {
                if (!game.statRank.hotIcon.equals(hotIcon.getTag())) {
                    ImageUtils.loadImage(hotIcon, game.statRank.hotIcon);
                    hotIcon.setTag(game.statRank.hotIcon);
                }
            }
        }

    }

    /**
     * Returns 0 for empty or non-numeric input instead of throwing, and callers read 0 as no
     * score.
     */
    private float parseScore(String expertScore) {
        if (TextUtils.isEmpty(expertScore)) {
            return 0;
        }
        try {
            return Float.parseFloat(expertScore);
        } catch (Exception e) {
            return 0;
        }
    }
}
