/*
 * Binds one MomentComment to a comment row: avatar, name, honor badge, text, time, like state,
 * delete button, and the author and godComment markers. Reply and content taps open
 * PublishMomentCommentFragment through a login guard. Like taps toggle the like locally and
 * broadcast it, and delete taps ask for confirmation and then broadcast a delete message; any
 * server work is left to the listeners of those messages. onBindItemData must run before any click
 * or attach callback, because it creates the CommentReport used for statistics.
 */
package cn.brivovia.moment.comment.list.viewholder;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.util.BundleBuilder2;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.comment.ContentComment;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.moment.comment.list.model.pojo.MomentComment;
import cn.brivovia.moment.comment.publish.fragment.PublishMomentCommentFragment;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import app.comment3.CommentReport;
import app.comment3.PublishLoginGuard;
import copymenu.CopyMenuPopup;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import honor.HonorUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论 item
 *
 */

public class CommentItemViewHolder extends ItemViewHolder<MomentComment> implements View.OnClickListener {
    /**
     * The view type this holder serves, matching the type MomentComment.parseMagaList gives its
     * items.
     */
    public static final int ITEM_TYPE = 0;

    public static final int ITEM_LAYOUT = R.layout.layout_monent_comment_item;

    private ImageLoadView mIvUserIcon;
    private View mVUserBg;
    private TextView mTvAuthor;
    private TextView mTvUserName;
    private TextView mTvHonor;
    private TextView mTvContent;
    private TextView mTvTime;
    private TextView mTvReply;
    private View mIvShenPing;
    private View mIvShenPingBg;
    private TextView mTvLike;
    private TextView mTvDelete;
    private TextView mTvQuote;
    private CommentReport mCommentStatHelper;

    private long mShowTime;
    /**
     * This list is static and so shared by every holder. Ids are added but never removed in this
     * class, which limits show reports to one per comment id.
     */
    public static List<String> mShowedList = new ArrayList<>();

    public CommentItemViewHolder(View itemView) {
        super(itemView);
        mIvUserIcon = (ImageLoadView) $(R.id.iv_user_icon);
        mVUserBg = $(R.id.v_user_bg);
        mTvAuthor = (TextView) $(R.id.tv_topic_content_author);
        mTvUserName = (TextView) $(R.id.tv_user_name);
        mTvHonor = (TextView) $(R.id.tv_honor);
        mTvContent = (TextView) $(R.id.tv_content);
        mTvTime = (TextView) $(R.id.tv_time);
        mTvReply = (TextView) $(R.id.tv_reply);
        mIvShenPing = $(R.id.iv_shenping);
        mIvShenPingBg = $(R.id.iv_shenping_bg);
        mTvLike = (TextView) $(R.id.tv_like);
        mTvDelete = (TextView) $(R.id.tv_delete);
        mTvQuote = (TextView) $(R.id.tv_quote);

        // The avatar and the name share this listener. It does nothing when the bound comment has
        // no user.
        View.OnClickListener userClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getData() != null && getData().comCommentVO.user != null) {
                    mCommentStatHelper.reportProfileClick();
                    jumpToUserHomepage(getData().comCommentVO.user.ucid);
                }
            }
        };
        mIvUserIcon.setOnClickListener(userClickListener);
        mTvUserName.setOnClickListener(userClickListener);
        mTvReply.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mTvContent.setTextIsSelectable(true);
        mTvLike.setOnClickListener(this);
        mTvDelete.setOnClickListener(this);
        // LinkMovementMethod makes link spans in the quote text respond to taps. This class sets
        // no text on mTvQuote.
        mTvQuote.setMovementMethod(LinkMovementMethod.getInstance());
    }

    private void jumpToUserHomepage(long ucid) {
        // A ucid of 0 or below skips navigation.
        if (ucid > 0) {
            PageRouterMapping.USER_HOME.jumpTo(new BundleBuilder2().putLong("ucid", ucid).build());
        }
    }

    /**
     * Changes the like state and count locally, refreshes the view, and then broadcasts
     * msg_moment_comment_like with the comment id and the new liked flag. For example, liked=false
     * with likeCount=4 becomes liked=true with likeCount=5, and the label shows 5.
     */
    private void onLikeClick(View v) {
        MomentComment item = getData();
        if (item == null) {
            return;
        }
        ContentComment comCommentVO = item.comCommentVO;
        if (comCommentVO == null) {
            return;
        }

        if (comCommentVO.liked) {
            // 取消赞
            comCommentVO.likeCount--;
            comCommentVO.liked = false;
            mCommentStatHelper.reportCancelLiked(AccountHelper.getAccountManager().isLogin());
        } else {
            // 赞
            comCommentVO.likeCount++;
            comCommentVO.liked = true;
            mCommentStatHelper.reportLiked(AccountHelper.getAccountManager().isLogin());
            // The screen y of the tapped button travels with start_like_animation, so the
            // animation can start at this row. This happens only on like, not on unlike.
            int[] location = new int[2];
            v.getLocationOnScreen(location);
            int y = location[1];

            Bundle params = new BundleBuilder2().putInt("y", y).build();
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("start_like_animation", params));
        }
        updateLikeState(comCommentVO);

        Bundle params = new BundleBuilder2()
                .putString("comment_id", comCommentVO.commentId)
                .putBoolean("liked", comCommentVO.liked)
                .build();
        MsgBrokerFacade.INSTANCE.sendMessage("msg_moment_comment_like", params);
    }

    private void updateLikeState(ContentComment comCommentVO) {
        // The icon is 14dp square. Its bounds must be set because setCompoundDrawables draws with
        // the drawable's existing bounds.
        int iconSize = DensityUtil2.dpToPx(getContext(), 14.0F);
        Drawable drawable;
        if (comCommentVO.liked) {
            drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_shortvideo_like_icon_small_pre);
            drawable.setBounds(0, 0, iconSize, iconSize);

            mTvLike.setTextColor(ContextCompat.getColor(getContext(), R.color.moment_color_f67B29));
            mTvLike.setCompoundDrawables(null, null, drawable, null);
        } else {
            drawable = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_shortvideo_like_icon_small);
            drawable.setBounds(0, 0, iconSize, iconSize);

            mTvLike.setTextColor(ContextCompat.getColor(getContext(), R.color.moment_color_999999));
            mTvLike.setCompoundDrawables(null, null, drawable, null);
        }
        int likeCount = comCommentVO.likeCount;
        // A count of 0 or below shows the label 赞 instead of a number. For example, unliking a
        // comment whose count is 1 leaves 0, so the label shows 赞.
        if (likeCount > 0) {
            mTvLike.setText(String.valueOf(likeCount));
        } else {
            mTvLike.setText("赞");
        }
    }

    /**
     * Reports a show event the first time a comment id is attached. Because mShowedList is static,
     * later attaches of the same id are skipped, even in other holders.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        MomentComment data = getData();
        if (data != null && data.comCommentVO != null && !mShowedList.contains(data.comCommentVO.commentId)) {
            mCommentStatHelper.reportScoreCommentShow();
            mShowedList.add(data.comCommentVO.commentId);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Reply and content taps both open the publish dialog from the requireLogin result
        // callback. The dialog receives the comment, the content id and the ucId of the bound
        // item.
        if (id == R.id.tv_reply || id == R.id.tv_content) {
            mCommentStatHelper.reportScoreReplyClick();
            PublishLoginGuard.requireLogin(new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    FrameworkManager.getInstance().getEnvironment().startDialogFragment(
                            PublishMomentCommentFragment.class.getName(),
                            new BundleBuilder2()
                                    .putObject("comment", getData().comCommentVO)
                                    .putString("content_id", getData().contentId)
                                    .putLong("ucid", getData().ucId)
                                    .build()
                    );
                }
            });
        } else if (id == R.id.tv_like) {
            onLikeClick(v);
        } else if (id == R.id.tv_delete) {
            // The delete statistic is reported on the tap itself, before the user confirms.
            // Cancelling does nothing.
            mCommentStatHelper.reportDelete();
            CommonDialog.Builder.createDefaultConfirm()
                    .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            // Confirming only broadcasts msg_moment_comment_delete with the
                            // content and comment ids. Removing the row is up to whoever receives
                            // that message.
                            if (getData() != null) {
                                Bundle params = new Bundle();
                                params.putString("content_id", getData().contentId);
                                params.putString("comment_id", getData().comCommentVO.commentId);
                                MsgBrokerFacade.INSTANCE.sendMessage("msg_moment_comment_delete", params);
                            }
                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });

        }

    }

    /**
     * Holders are recycled, so every branch below sets both the shown and the hidden state to
     * clear what a previous comment left behind. A new CommentReport, keyed by the content id, is
     * created on each bind.
     */
    @Override
    public void onBindItemData(MomentComment item) {
        super.onBindItemData(item);
        mCommentStatHelper = new CommentReport(item.contentId);
        final ContentComment commentVO = item.comCommentVO;

        // A godComment row shows both mIvShenPing views and switches the row background.
        if (commentVO.godComment) {
            mIvShenPing.setVisibility(View.VISIBLE);
            mIvShenPingBg.setVisibility(View.VISIBLE);
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.comment_bg_shenping));
        } else {
            mIvShenPing.setVisibility(View.GONE);
            mIvShenPingBg.setVisibility(View.GONE);
            itemView.setBackgroundColor(getContext().getResources().getColor(R.color.comment_bg));
        }

        mTvContent.setText(commentVO.getCommentText());
        long publishTime = commentVO.publishTime;
        // A publishTime of 0 or below leaves the time blank instead of formatting it.
        if (publishTime > 0) {
            mTvTime.setText(TimeUtils2.formatMinuteDateTime(publishTime));
        } else {
            mTvTime.setText("");
        }
        // 长按复制评论
        mTvContent.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mCommentStatHelper.reportLongPress();
                CopyMenuPopup.getInstance().showCopyMenu(getContext(), itemView, v, commentVO.getCommentText());
                return true;
            }
        });

        updateLikeState(commentVO);

        // 作者信息
        User user = commentVO.user;
        if (user != null) {
            // 是否展示删除按钮
            if (AccountHelper.getAccountManager().isLogin() &&
                    AccountHelper.getAccountManager().getUcid() == user.ucid) {
                mTvDelete.setVisibility(View.VISIBLE);
                mTvDelete.setOnClickListener(this);
            } else {
                mTvDelete.setVisibility(View.GONE);
            }

            ImageUtils.loadImageIntoView(mIvUserIcon, user.avatarUrl);
            // 是否时楼主回复
            if (item.ucId != 0 && item.ucId == user.ucid) {
                mTvAuthor.setVisibility(View.VISIBLE);
                mVUserBg.setVisibility(View.VISIBLE);
            } else {
                mTvAuthor.setVisibility(View.GONE);
                mVUserBg.setVisibility(View.GONE);
            }
            mTvUserName.setText(user.nickName);
            HonorUtils.bindHonor(user, mTvHonor, 10, true, true);
        } else {
            // Without a user, the author views are reset so a recycled row does not keep its
            // previous user's details.
            mTvDelete.setVisibility(View.GONE);
            ImageUtils.loadImageIntoView(mIvUserIcon, "");
            mTvAuthor.setVisibility(View.GONE);
            mVUserBg.setVisibility(View.GONE);
            mTvUserName.setText("");
        }
    }

    @Override
    public void onBindItemEvent(MomentComment item, Object listener) {
        super.onBindItemEvent(item, listener);
        // The listener is read from getListener, and a null listener turns row taps into no-ops.
        // The position comes from getAdapterPosition at click time, so it reflects any moves since
        // binding.
        final ItemClickListener<MomentComment> listener1 = (ItemClickListener<MomentComment>) getListener();
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener1 != null) {
                    listener1.onItemClick(v, item, getAdapterPosition());
                }
            }
        });
    }

    /**
     * Callback for taps on the whole row, carrying the bound data and its current adapter
     * position.
     */
    public interface ItemClickListener<T> {
        void onItemClick(View view, T data, int position);
    }
}
