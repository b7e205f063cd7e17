/*
 * Builds the view-holder factory for a game's comment list by mapping each integer item type to a
 * layout and holder class, and attaching listeners to most of those types. Each row type is
 * resolved from its item's own getItemType value. The listeners log events through GameStats and
 * send framework notifications that switch the tab or the sort order. They reach the game id and
 * remote model through the view model held in this factory, so bindViewModel must be called before
 * any listener callback fires. When a holder is created, the score row gets a stat map and the
 * empty-state row gets its empty text.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import android.os.Bundle;
import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.modules.game.detail.comment.list.GameCommentListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentCategory;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentTag;
import cn.brivovia.library.network.DataCallback;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.comment2.CommentConstants;

import app.util.BundleBuilder2;

import org.jetbrains.annotations.NotNull;
import androidx.annotation.Nullable;

import category.GameCommentCategoryListener;

import cn.brivovia.bizlog.GameStats;

import commentstats.CommentSortStats;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Multi-type factory whose registered types are 25, 27, 26, 13, 14, 102 and
 * CommentConstants.ViewType.TYPE_EMPTY; an item with any other type has no holder here.
 */
public class GameCommentListItemViewFactory extends MultiTypeViewHolderFactory<TypeItem> {

    /**
     * Stays null until bindViewModel runs; every listener below reads it through getViewModel when
     * its callback fires.
     */
    private GameCommentListViewModel viewModel;
    /**
     * One instance is shared by the score row (type 25) and the publish row (type 26). After the
     * base handling, it logs a card click with the bound game id, the category's stat type and a
     * fixed position of 1.
     */
    private final GameCommentCategoryListener categoryListener = new GameCommentCategoryListener("dp") {
        @Override
        public void onCategoryClick(ItemViewHolder holder, GameCommentCategory data, int position) {
            super.onCategoryClick(holder, data, position);
            GameStats.clickCard("dp", null, GameCommentListItemViewFactory.this.getViewModel().getGameId(), "", data.getStatForType(), 1);
        }
    };
    private final CommentItemViewListener commentListener;

    public GameCommentListItemViewFactory() {
        // The view type is whatever the item reports, so the adapter's list may only hold items
        // whose types are registered below.
        super(new ViewTypeResolver<TypeItem>() {
            @Override
            public int convert(List<TypeItem> list, int position) {
                return list.get(position).getItemType();
            }
        });
        //- 评分
        addTypeWithListener(25, GameCommentScoreItemViewHolder.RES_ID, GameCommentScoreItemViewHolder.class, categoryListener);

        //- 评论的标签
        addTypeWithListener(27, BaseTagViewHolder.RES_ID, GameCommentTagViewHolder.class, new GameCommentTagViewHolder.TagClickListener() {
            @Override
            public void onTagSelected(@NotNull GameCommentTag tag, int position) {
                // The adapter position is zero-based, so position + 1 reports a one-based index;
                // for example, the first tag is logged as 1.
                GameStats.trackCommentTagEvent("click", GameCommentListItemViewFactory.this.getViewModel().getGameId(), tag, position + 1, GameCommentListItemViewFactory.this.createStatMap());
                // Selecting a tag asks the host to switch to the "dp" tab filtered by this tag's
                // id, using a notification rather than a direct call.
                Bundle bundle = new BundleBuilder2().putString("tab_id", "dp").putLong("type", tag.getTagId()).create();
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notification_switch_tab", bundle));
            }

            @Override
            public void onTagViewClick(@Nullable View view, @NotNull GameCommentTag gameCommentTag, int position) {

            }

            @Override
            public void onTagTapped(@NotNull GameCommentTag tag, int position) {
                // The exposure flag is stored on the tag object, so rebinding the same tag logs
                // "show" only once; a newly built tag object logs again.
                if (!tag.getHasExpose()) {
                    GameStats.trackCommentTagEvent("show", GameCommentListItemViewFactory.this.getViewModel().getGameId(), tag, position + 1, GameCommentListItemViewFactory.this.createStatMap());
                    tag.setHasExpose(true);
                }
            }
        });

        //- 评分、提交评论的入口
        addTypeWithListener(26, GameCommentScorePublishItemViewHolder.RES_ID, GameCommentScorePublishItemViewHolder.class, categoryListener);

        // Created once and shared by every sort row this factory creates.
        final CommentSortListener sortListener = new CommentSortListener() {
            @Override
            public void onSortChanged(int oldType, int newType) {
                // The card name comes from resolveCardName, so the logged name follows the new
                // sort type and not the old one.
                CommentSortStats.statSortChanged(GameCommentListItemViewFactory.this.getViewModel().getGameId(), "dp", GameCommentListItemViewFactory.this.resolveCardName(newType));
                final Bundle bundle = new BundleBuilder2()
                        .putInt("sort_type", newType)
                        .create();
                // The new sort type is sent as "sort_type" to whoever listens for this
                // notification; this listener does not reload the list itself.
                final Notification2 notification = Notification2.create("notification_switch_game_comment_list_sort_type", bundle);
                FrameworkManager.getInstance().getEnvironment().sendNotification(notification);
            }

            @Override
            public void onSortBtnClick() {
                CommentSortStats.statSortBtnClick(GameCommentListItemViewFactory.this.getViewModel().getGameId(), "dp");
            }
        };
        //- 游戏介绍 标题
        addType(13, GameIntroTitleItemViewHolder.RES_ID, GameIntroTitleItemViewHolder.class);

        //- 评论区 标题及过滤器
        addTypeWithListener(14, GameCommentSortItemViewHolder.RES_ID, GameCommentSortItemViewHolder.class, sortListener);


        //- 评论列表
        commentListener = new CommentItemViewListener("dp") {
            @Override
            public void onItemSelected(GameCommentItemViewHolder holder, GameComment data, int position) {
                super.onItemSelected(holder, data, position);
                GameStats.trackCommentBlock(holder.itemView, "dp", null, data);
            }

            @Override
            public void onContentClick(GameCommentItemViewHolder holder, GameComment data) {
                super.onContentClick(holder, data);
                // Each comment callback below runs the base handling first and then logs a click,
                // with the row's one-based position from holder.getItemPosition() + 1.
                GameStats.clickCard("dp", null, data.gameId, data.commentId, "qbhf", holder.getItemPosition() + 1);
            }

            @Override
            public void onReplyClick(GameCommentItemViewHolder holder, GameComment data, GameCommentReply reply) {
                super.onReplyClick(holder, data, reply);
                GameStats.clickCard("dp", null, data.gameId, data.commentId, "dp_pl", holder.getItemPosition() + 1);
            }

            @Override
            public void onCommentDetailClick(GameCommentItemViewHolder holder, GameComment data) {
                super.onCommentDetailClick(holder, data);
                GameStats.clickCard("dp", null, data.gameId, data.commentId, "pl", holder.getItemPosition() + 1);
            }

            @Override
            public void onUserClick(GameCommentItemViewHolder holder, GameComment data) {
                super.onUserClick(holder, data);
                GameStats.clickCard("dp", null, data.gameId, data.commentId, "zztx", holder.getItemPosition() + 1);
            }

            @Override
            public void onLikeClick(GameCommentItemViewHolder holder, GameComment data) {
                super.onLikeClick(holder, data);
                // The check runs after the base handling, so it sees the attitude status as the
                // base call left it; the like is logged only when that value is 1.
                if (data.attitudeStatus == 1) {
                    GameStats.clickCard("dp", null, data.gameId, data.commentId, "dz", holder.getItemPosition() + 1);
                }
            }

            @Override
            public void onDislikeClick(GameCommentItemViewHolder holder, GameComment data) {
                super.onDislikeClick(holder, data);
                GameStats.clickCard("dp", null, data.gameId, data.commentId, "cai", holder.getItemPosition() + 1);
            }

            @Override
            public void onItemAttached(GameCommentItemViewHolder holder, GameComment data) {

            }

            @Override
            public void onItemDetached(GameCommentItemViewHolder holder, GameComment data) {
                super.onItemDetached(holder, data);
                // Detaching a row logs a card click with the "qb" code and the row's one-based
                // position.
                GameStats.clickCard("dp", null, data.gameId, data.commentId, "qb", holder.getItemPosition() + 1);
            }

            @Override
            public void onDeleteClick(GameCommentItemViewHolder holder, GameComment data) {
                // Deletion waits for confirmation. On confirm, the view model's remote model
                // deletes the comment. A failure shows the tips with false, and a success passes
                // the returned Boolean straight to showDeleteTips. Cancel does nothing.
                CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogCancel() {

                    }

                    @Override
                    public void onDialogConfirm() {
                        GameCommentListItemViewFactory.this.getViewModel().getRemote().deleteComment(data, new DataCallback<Boolean>() {
                            @Override
                            public void onFailure(String errorCode, String errorMessage) {
                                holder.showDeleteTips(false);
                            }

                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                holder.showDeleteTips(aBoolean);
                            }
                        });
                    }
                });
            }
        };
        //- 评论区 item
        addTypeWithListener(102, GameCommentListItemViewHolder.RES_ID, GameCommentListItemViewHolder.class, commentListener);

        //其它
        addType(CommentConstants.ViewType.TYPE_EMPTY, StateItemViewHolder.RES_ID, StateItemViewHolder.class);

        // Installs the created listener once, after all types are registered in this constructor.
        initViewHolderBinder();
    }

    public void initViewHolderBinder() {
        setCreatedListener(new ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
                // Score holders get a new stat map each time one is created, and state holders get
                // their empty-list text; other holder types are left as created.
                if (viewHolder instanceof GameCommentScoreItemViewHolder) {
                    ((GameCommentScoreItemViewHolder) viewHolder).setStatMap(GameCommentListItemViewFactory.this.createStatMap());
                } else if (viewHolder instanceof StateItemViewHolder) {//- 空态等
                    ((StateItemViewHolder) viewHolder).setEmptyText("暂无点评，快来抢沙发吧");
                }
            }
        });
    }

    /**
     * Returns a new map on every call, so holders never share or change the same instance; it
     * holds the single entry card_name set to "dp".
     */
    private Map<String, String> createStatMap() {
        HashMap<String, String> statMap = new HashMap<>(2);
        statMap.put("card_name", "dp");
        return statMap;
    }

    /**
     * The tag and sort listeners read the view model lazily, but the category and comment
     * listeners keep their own copies, so calling this again with another view model updates both.
     */
    public void bindViewModel(GameCommentListViewModel viewModel) {
        this.viewModel = viewModel;

        // categoryListener
        this.categoryListener.setGameId(viewModel.getGameId());

        this.commentListener.setViewModel(viewModel);
    }

    private GameCommentListViewModel getViewModel() {
        return this.viewModel;
    }

    private String resolveCardName(int sortType) {
        // For example, sort type 0 gives "zrdp", 3 gives "zgdp", and any other value, such as 1 or
        // 2, falls through to "zxdp".
        return sortType == 0 ? "zrdp" : sortType == 3 ? "zgdp" : "zxdp";
    }
}
