/*
 * Shows a single recommended-game card: an icon, a name, an optional second line with score and
 * tags, a description or live download info, gift, rank-rise and hot badges, and a status button.
 * initViews inflates the layout and caches every child view. bindGame then fills them from one
 * Game and can run again on the same view. The status button reports download-info changes through
 * a listener that swaps the description for the download row. The icon and hot-icon URLs are kept
 * in view tags, so rebinding the same URL does not reload the image.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.DownloadInfoListener;
import cn.brivovia.gamemanager.GameStatusButton;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.OneLineTagLayout;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.imageload.NGImageView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import app.font.FontManager;

import ui2.DensityUtils;

public class HorizontalRecSimpleGameView extends RelativeLayout {

    /**
     * 游戏图标
     */
    public NGImageView avatarView;

    /**
     * 游戏评分
     */
    public TextView scoreView;

    /**
     * 游戏分数icon
     */
    public View scoreIconView;

    /**
     * 下载进度
     */
    public GameStatusButton statusButton;
    /**
     * 标签布局
     */
    public OneLineTagLayout tagLayout;

    /**
     * 评分与标签所在的第二行
     */
    public View secondLine;

    /**
     * 游戏名称
     */
    public TextView nameView;

    /**
     * 是否有礼物
     */
    public View giftIconView;

    /**
     * 排名变化数量
     */
    public TextView upCountView;

    /**
     * 热度icon
     */
    public NGImageView hotIconView;

    /**
     * 游戏简介
     */
    public TextView descriptView;

    /**
     * 游戏下载情况的容器
     */
    public View infoContainer;

    /**
     * 游戏下载情况的提示图标
     */
    public ImageView downloadIconView;

    /**
     * 游戏下载情况
     */
    public TextView infoView;

    public View bigEventView;
    public int itemPosition;
    public View upCountContainer;

    public HorizontalRecSimpleGameView(Context context) {
        super(context);

        initViews();
    }

    public HorizontalRecSimpleGameView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public HorizontalRecSimpleGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    /**
     * 是否含有标签
     */
    private boolean hasTags(Game reallyGame) {
        // Any exception, such as one from a null tag list, counts as having no tags.
        try {
            if (reallyGame.getTags().size() > 0) {
                return true;
            }
        } catch (Exception e) {

        }
        return false;
    }

    /**
     * 是否含有专家评分
     */
    private boolean hasExpertScore(Game reallyGame) {
        // True only for a score that parses above zero: "8.5" gives true and "0" gives false. A
        // null evaluation or unparsable text is caught and gives false.
        try {
            return Float.parseFloat(reallyGame.evaluation.expertScore) > 0.0F;
        } catch (Throwable e) {

        }
        return false;
    }

    /**
     * 是否含有标签或专家评分
     */
    private boolean hasAnyScore(Game reallyGame) {
        // Decides whether the second line shows at all; it reads evaluation.expertScore, while the
        // score label below reads getExpertScore().
        return hasTags(reallyGame) || hasExpertScore(reallyGame);
    }


    /**
     * Empty or non-numeric text yields 0, so callers treat 0 as no score.
     */
    private float parseScore(String score) {
        if (TextUtils.isEmpty(score)) {
            return 0.0F;
        }

        try {
            return Float.parseFloat(score);
        } catch (Exception e) {
        }

        return 0.0F;
    }


    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_rec_simple_game_view, this, true);

        avatarView = findViewById(R.id.avatar);

        scoreView = findViewById(R.id.tv_game_score);
        scoreIconView = findViewById(R.id.iv_game_score);
        // The score and the rise count both use the score font from FontManager.
        scoreView.setTypeface(FontManager.getInstance().getScoreFont());

        descriptView = findViewById(R.id.game_descript);

        tagLayout = findViewById(R.id.oneline_tags);
        bigEventView = findViewById(R.id.big_event);

        nameView = findViewById(R.id.tv_game_name);
        giftIconView = findViewById(R.id.game_has_gift_icon);
        hotIconView = findViewById(R.id.hot_icon);
        secondLine = findViewById(R.id.second_line);


        upCountView = findViewById(R.id.up_count);
        upCountView.setTypeface(FontManager.getInstance().getScoreFont());
        upCountContainer = findViewById(R.id.up_count_container);

        statusButton = findViewById(R.id.btn_game_status);

        infoContainer = findViewById(R.id.app_game_info_container2);
        downloadIconView = findViewById(R.id.iv_game_download_icon);
        infoView = findViewById(R.id.tv_game_info);

        // The big-event view starts hidden, and bindGame does not change it.
        bigEventView.setVisibility(GONE);
    }


    public void bindGame(final Game reallyGame, final Bundle exArgs) {

        //下载进度
        statusButton.setData(reallyGame, exArgs, new DownloadInfoListener() {

            @Override
            public void onDownloadInfoChange(int netType, CharSequence text) {
                // Empty download text brings back the description; otherwise the download row
                // replaces it. A net type of -1 hides the icon, 0 picks the wifi icon, and any
                // other value picks the mobile-data icon.
                if (TextUtils.isEmpty(text)) {
                    infoContainer.setVisibility(View.GONE);
                    descriptView.setVisibility(View.VISIBLE);
                } else {
                    infoContainer.setVisibility(View.VISIBLE);
                    descriptView.setVisibility(View.GONE);
                    // -1: 无网络类型, 0: wifi
                    downloadIconView.setVisibility(netType == -1 ? View.GONE : View.VISIBLE);
                    downloadIconView.setImageResource(netType == 0 ? R.drawable.ic_ng_list_download_net_wifi_icon : R.drawable.ic_ng_list_download_net_mobiledate_icon);
                    infoView.setText(text);
                }
            }

            @Override
            public void onAddResult(boolean success) {
                // A successful add posts a game_download_anim_btn notification with an empty
                // bundle through the framework environment.
                if (success) {
                    FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("game_download_anim_btn", new BundleBuilder2().build()));
                }
            }
        });

        //游戏图标
        if (!TextUtils.isEmpty(reallyGame.getIconUrl()) && !reallyGame.getIconUrl().equals(avatarView.getTag())) {
            // The image loads only for a non-empty URL that differs from the tag, which holds the
            // last URL loaded into this view. Corners are rounded at 12.5 dp converted to pixels.
            ImageUtils.loadImageIntoViewWithOptions(avatarView, reallyGame.getIconUrl(), ImageUtils.getDefaultOptions().setRoundRadius(DensityUtils.dpToPx(getContext(), 12.5f)));
            avatarView.setTag(reallyGame.getIconUrl());
        }

        //游戏名字
        nameView.setText(reallyGame.getGameName());
        // The name view is set selected 1500 ms after each bind through a posted runnable.
        nameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (nameView != null) {
                    nameView.setSelected(true);
                }
            }
        }, 1500);

        //第二行
        if (hasAnyScore(reallyGame)) {
            // The name shrinks to 13 dp when the second line is shown and uses 14 dp when it is
            // hidden.
            secondLine.setVisibility(View.VISIBLE);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
        } else {
            secondLine.setVisibility(View.GONE);
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }

        //游戏简介
        descriptView.setText(reallyGame.evaluation == null ? "" : reallyGame.evaluation.instruction);

        //游戏评分
        if (!TextUtils.isEmpty(reallyGame.getExpertScore()) && !(parseScore(reallyGame.getExpertScore()) <= 0.0F)) {
            // The score shows as its raw string only when it parses above zero; "0.0" or "abc"
            // hides both the label and its icon.
            scoreView.setText(reallyGame.getExpertScore());
            scoreView.setVisibility(View.VISIBLE);
            scoreIconView.setVisibility(View.VISIBLE);
        } else {
            scoreView.setVisibility(View.GONE);
            scoreIconView.setVisibility(View.GONE);
        }

        //标签
        List<ContentTag> list = new ArrayList<>();
        if (reallyGame.getTags() != null) {
            for (GameTag tag : reallyGame.getTags()) {
                // Each GameTag becomes a ContentTag with its id as text, e.g. tagId 12 becomes
                // "12". A null tag list leaves the list empty and the tag layout hidden.
                ContentTag contentTag = new ContentTag();
                contentTag.tagId = "" + tag.tagId;
                contentTag.tagValue = tag.tagName;
                list.add(contentTag);
            }
        }

        //标签
        if (list.size() > 0) {
            tagLayout.setVisibility(View.VISIBLE);
            tagLayout.setData(list);
        } else {
            tagLayout.setVisibility(View.GONE);
        }

        giftIconView.setVisibility(reallyGame.hasGift() ? View.VISIBLE : View.GONE);

        // Only a positive rise shows the badge, e.g. a raise of 3 shows "3"; zero or a negative
        // value hides it.
        if (reallyGame.getRaise() > 0) {
            upCountContainer.setVisibility(View.VISIBLE);
            upCountContainer.setBackgroundResource(R.drawable.ic_ng_rankup_bg_img);
            upCountView.setText("" + reallyGame.getRaise());
        } else {
            upCountContainer.setVisibility(View.GONE);
        }

        // The hot icon shows whenever a hot icon URL exists, but the image reloads only when that
        // URL differs from the one in the view's tag.
        if (reallyGame.statRank != null && !TextUtils.isEmpty(reallyGame.statRank.hotIcon)) {
            hotIconView.setVisibility(View.VISIBLE);
            if (reallyGame.statRank != null && !TextUtils.isEmpty(reallyGame.statRank.hotIcon) && !reallyGame.statRank.hotIcon.equals(hotIconView.getTag())) {
                ImageUtils.loadImageIntoViewWithDefaults(hotIconView, reallyGame.statRank.hotIcon);
                hotIconView.setTag(reallyGame.statRank.hotIcon);
            }
        } else {
            hotIconView.setVisibility(View.GONE);
        }
    }
}
