/*
 * Shows a game as a horizontal card with icon, name, download button, up to three tags or a
 * description, and a gift marker. Each constructor inflates the layout and caches the child views.
 * setData then fills them from a Game and can be called again to rebind, since it clears tags and
 * description first. createTagView builds the tag labels that setData adds.
 */
package cn.brivovia.moment.videodetail.view.game;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.tag.StyleOneLineTagLayout;
import cn.brivovia.gamemanager.download.GameDownloadBtn;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.GameTag;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

/**
 * 横向样式的游戏信息 view
 */
public class HorizontalGameView extends FrameLayout {

    /**
     * Limit on the tags setData adds; the loop breaks right after the element at index maxTagCount
     * - 1.
     */
    private int maxTagCount = 3;

    private NGImageView avatarView;
    private TextView gameNameView;
    private View giftIcon;
    private NGImageView hotIcon;
    private GameDownloadBtn downloadBtn;
    private StyleOneLineTagLayout tagLayout;
    private TextView descriptView;
    private View gameInfoContainer;
    private ImageView downloadIcon;
    private TextView gameInfoView;

    public HorizontalGameView(Context context) {
        super(context);
        initViews();
    }

    public HorizontalGameView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalGameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the inflated layout becomes a child of this frame, so the lookups
        // below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_horizontal_game_enter, this, true);

        avatarView = findViewById(R.id.avatar);
        gameNameView = findViewById(R.id.tv_game_name);
        giftIcon = findViewById(R.id.game_has_gift_icon);
        hotIcon = findViewById(R.id.hot_icon);
        downloadBtn = findViewById(R.id.btn_game_status);
        tagLayout = findViewById(R.id.oneline_tags);
        descriptView = findViewById(R.id.game_descript);

        gameInfoContainer = findViewById(R.id.app_game_info_container2);
        downloadIcon = findViewById(R.id.iv_game_download_icon);
        gameInfoView = findViewById(R.id.tv_game_info);
    }

    public TextView createTagView(int index) {
        TextView tvTag = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.uikit_tag_layout_no_background, null, false);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Every label except the first gets an 8dp left margin, so tags are spaced without a
        // leading gap.
        if (index > 0) {
            lp.leftMargin = DensityUtil.dip2px(getContext(), 8f);
        }
        lp.gravity = Gravity.CENTER_VERTICAL;
        tvTag.setLayoutParams(lp);
        return tvTag;
    }

    public void setData(Game data, Bundle pvExtra) {
        downloadBtn.setData(data.gameButton, 1, pvExtra, null);
        // The avatar's tag remembers the last loaded URL, so rebinding the same game skips the
        // reload; a new URL loads with 12.5dp rounded corners. An empty URL leaves the previous
        // image and tag in place.
        if (!TextUtils.isEmpty(data.getIconUrl()) && !data.getIconUrl().equals(avatarView.getTag())) {
            // 圆角
            int radius = DensityUtils.dipToPx(getContext(), 12.5f);
            ImageUtils.loadImageIntoViewWithOptions(avatarView, data.getIconUrl(),
                    ImageUtils.getDefaultOptions().setRadius(radius));
            avatarView.setTag(data.getIconUrl());
        }
        gameNameView.setText(data.getGameName());
        // 让 TextView 自动走马灯
        gameNameView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (gameNameView != null) {
                    gameNameView.setSelected(true);
                }
            }
        }, 1500);// 大概 1.5 秒后开始走马灯

        gameInfoContainer.setVisibility(GONE);

        descriptView.setText(null);
        tagLayout.removeAllViews();
        List<GameTag> gameTags = data.getTags();
        // Tags and description are exclusive: any non-null list, even an empty one, leaves the
        // description blank. Only a null list shows the evaluation instruction, or empty text when
        // evaluation is null.
        if (gameTags != null) {
            int tagSize = gameTags.size();
            List<String> strings = new ArrayList<>(tagSize);
            for (int i = 0; i < tagSize; ++i) {
                GameTag gameTag = gameTags.get(i);
                TextView tagItemView = createTagView(i);
                tagItemView.setText(gameTag.tagName);
                tagItemView.setTag(String.valueOf(gameTag.tagId));
                tagLayout.addView(tagItemView);
                strings.add(gameTag.tagName);
                // Checked after adding, so with maxTagCount 3 and five tags, indices 0, 1 and 2
                // are added and the loop exits at i = 2.
                if (i + 1 >= maxTagCount) {
                    break;
                }
            }
            tagLayout.setData(strings);
        } else {
            descriptView.setText(data.evaluation == null ? "" : data.evaluation.instruction);
        }
        giftIcon.setVisibility(data.hasGift() ? VISIBLE : GONE);
    }
}
