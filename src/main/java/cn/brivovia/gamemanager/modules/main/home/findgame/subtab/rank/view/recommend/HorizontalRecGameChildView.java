/*
 * Shows a strip of up to three recommended games under a tips header, with loading, error and
 * fade-in states. initViews inflates the layout and collects three fixed child views in order.
 * setData fills those views by index, wires each click to log and open the game detail page,
 * records exposure, and hides unused slots. The content starts fully transparent, so
 * showLoading(false) or animateContent(true) must run before it becomes visible. One alpha
 * animator is created on first use and reused by later calls.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.rank.view.recommend;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import java.util.ArrayList;

public class HorizontalRecGameChildView extends FrameLayout {

    /**
     * Holds the three child views in layout order; setData indexes into it, so slot i always shows
     * games[i].
     */
    private ArrayList<HorizontalRecSimpleGameView> itemViews = new ArrayList<>();

    /**
     * Header default, overwritten only when setData receives non-empty tips; later calls with
     * empty tips keep the last text set.
     */
    private String tipsText = "大家正在下载:";

    private String positionText;

    /**
     * 数据集合
     */
    private ArrayList<Game> games = new ArrayList<>();


    private View errorTipView;
    private TextView tipsView;
    private View contentView;
    private RTLottieAnimationView loadingView;
    private ObjectAnimator contentAlphaAnimator;
    private String recommendLabel;

    public HorizontalRecGameChildView(Context context) {
        super(context);
        initViews();
    }

    public HorizontalRecGameChildView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public HorizontalRecGameChildView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }


    /**
     * Position arrives zero-based and is reported one-based, so the first slot sends 1; a null
     * view or game skips tracking.
     */
    private void trackGameItem(View itemView, Game game, String columnName, String strategyName, int position) {
        if (itemView == null || game == null) {
            return;
        }
        TrackItem.bindTrackItem(itemView, "").markCDynamic()
                .putParam("card_name", columnName)
                .putParam("sub_card_name", strategyName)
                .putParam("game_id", game.getGameIdStr())
                .putParam("game_name", game.getGameName())
                .putParam("item_type", "game")
                .putParam("position", position + 1);
    }


    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.horizontal_rec_game_child, this, true);
        setBackgroundColor(getResources().getColor(R.color.dark_color_bg));

        errorTipView = findViewById(R.id.tv_error_tip);
        errorTipView.setVisibility(View.GONE);

        loadingView = findViewById(R.id.iv_recommend_loading);
        loadingView.setVisibility(View.GONE);

        tipsView = findViewById(R.id.tv_recommend_tips);
        contentView = findViewById(R.id.ll_recommend_content);
        // The content starts invisible and only becomes visible through animateContent(true),
        // which showLoading(false) triggers.
        ViewCompat.setAlpha(contentView, 0.0F);

        HorizontalRecSimpleGameView item1 = findViewById(R.id.recommend_item1);
        itemViews.add(item1);

        HorizontalRecSimpleGameView item2 = findViewById(R.id.recommend_item2);
        itemViews.add(item2);

        HorizontalRecSimpleGameView item3 = findViewById(R.id.recommend_item3);
        itemViews.add(item3);

    }


    /**
     * from_column joins the fixed strategy name and the column, e.g. column "hot" gives
     * "xlyx_hot", and a null column gives "xlyx_null" through Java string concatenation. Ad ids
     * are added only when the game has ad data.
     */
    public void openGameDetail(Game reallyGame, String columnName) {
        if (reallyGame == null) {
            return;
        }
        String strategyName = "xlyx";
        String fromColumn = strategyName + "_" + columnName;
        Bundle args = new Bundle();
        args.putInt("gameId", reallyGame.getGameId());
        args.putParcelable("game", reallyGame);
        args.putString("from_column", fromColumn);
        if (reallyGame.adm != null) {
            args.putInt("ad_position", reallyGame.adm.adpId);
            args.putInt("ad_material", reallyGame.adm.admId);
        }
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, args);
    }

    public void animateContent(boolean showContent) {

        float[] fArr;

        // The animator is built once on contentView's alpha with a 250 ms duration; each call
        // resets its values, so true fades from 0 to 1 and false from 1 to 0.
        if (this.contentAlphaAnimator == null) {
            fArr = new float[2];
            fArr[0] = showContent ? 0.0F : 1.0F;
            fArr[1] = showContent ? 1.0F : 0.0F;
            this.contentAlphaAnimator = ObjectAnimator.ofFloat(this.contentView, "alpha", fArr);
            this.contentAlphaAnimator.setDuration(250L);
        }

        fArr = new float[2];
        fArr[0] = showContent ? 0.0F : 1.0F;
        fArr[1] = showContent ? 1.0F : 0.0F;
        this.contentAlphaAnimator.setFloatValues(fArr);
        this.contentAlphaAnimator.start();
    }


    /**
     * 显示错误提示
     */
    public void showErrorTip() {
        // Stops the loading indicator and leaves the content alpha unchanged.
        errorTipView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }


    public void showLoading(boolean show) {
        loadingView.setVisibility(show ? View.VISIBLE : View.GONE);
        errorTipView.setVisibility(View.GONE);

        // Ending the loading state fades the content in; turning loading on does not fade it out.
        if (!show) {

            animateContent(true);
        }
    }

    @Override
    public View getRootView() {
        // Callers asking this view for its root view get the inner content container, not the top
        // of the view hierarchy.
        return contentView;
    }

    /**
     * Games map to slots by index, so gameList must hold no more than three games; the stored list
     * is replaced, not appended to.
     */
    public void setData(ArrayList<Game> gameList, String tips, int position, Bundle args) {
        this.positionText = String.valueOf(position);
        this.games.clear();
        this.games.addAll(gameList);

        if (!TextUtils.isEmpty(tips)) {
            this.tipsText = tips;
        }
        tipsView.setText(Html.fromHtml(tipsText));

        int index = 0;
        for (Game game : games) {
            final int pos = index;
            final Game item = game;
            HorizontalRecSimpleGameView itemView = itemViews.get(index);
            itemView.setVisibility(VISIBLE);
            itemView.bindGame(game, args);
            // Each click logs an item-click event with the game id and rec id, then opens the
            // detail page using column_name from args.
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs(args)
                            .setArgs("game_id", item.getGameId())
                            .setArgs("recid", item.getRecId())
                            .commit();
                    openGameDetail(item, args != null ? args.getString("column_name") : null);
                }
            });
            trackGameItem(itemView, game, args != null ? args.getString("column_name") : null,
                    "xlyx", pos);

            // An exposure event is committed for every bound game each time setData runs.
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs(args)
                    .setArgs("game_id", game.getGameId())
                    .setArgs("recid", game.getRecId())
                    .commit();
            index++;
        }

        // With fewer than three games, slots at index count and above are hidden, e.g. two games
        // hide only the third slot. The height then switches to wrap content so the strip shrinks
        // to the visible slots.
        if (games.size() < 3) {
            int count = games.size();
            int pos = 0;
            for (HorizontalRecSimpleGameView child : itemViews) {
                if (pos > count - 1) {
                    child.setVisibility(GONE);
                }
                pos++;
            }
            //更新layoutParam,使内容高度自适应
            getLayoutParams().height = LayoutParams.WRAP_CONTENT;
            requestLayout();
        }


    }

}
