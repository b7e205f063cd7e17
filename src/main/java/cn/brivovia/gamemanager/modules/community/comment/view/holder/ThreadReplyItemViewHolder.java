/*
 * Binds one reply in a comment thread to its row views and passes taps on to a
 * ThreadReplyCallback. onBindItemData fills the row through update, which calls the setters for
 * author, text, time, like count, like state and delete button. onBindItemEvent then attaches
 * click and touch listeners, which read the callback stored by setListener at the moment of the
 * tap. The nested ReplyViewListener handles likes: it shows the toggled state at once, sends the
 * vote through a ThreadCommentRemoteModel, and then sets the row from the server's answer or
 * restores the stored values on failure. The row view is wrapped in a vote animation container so
 * that a new like can play an animation.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.ThreadCommentRemoteModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.comment.view.VoteAnimationContainerForViewHolder;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.RichTextUtil;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.library.util.ToastUtils;

import comment.CommentConstants;
import community.comment.CommentFormatter;
import community.comment.ThreadReplyCallback;
import navigator.UserNavigator;

public class ThreadReplyItemViewHolder extends ItemViewHolder<ThreadReplyVO> {
    public static final int LAYOUT_ID = R.layout.forum_layout_comment_reply_view;

    private NGImageView mIvAvatar;
    private TextView mTvUserName;
    private View mIvAuthorIcon;
    private NGImageView mIvEquipmentIcon;
    private TextView mTvEquipmentName;
    private TextView mTvContent;
    private ImageView mIvLike;
    private TextView mTvLikeCount;
    private View mLlLike;
    private TextView mTvDate;
    private View mLlUserInfo;
    private View mBtnDelete;
    private View mBtnReply;
    /**
     * Filled only by setListener, and only when the object is a ThreadReplyCallback. Every tap
     * handler checks it for null, so taps do nothing until it is set.
     */
    private ThreadReplyCallback mListener;
    /**
     * Only getPublishWindow and setPublishWindow touch this field; no binding or tap code in this
     * holder reads it.
     */
    private PublishView mReplyWindow;

    public ThreadReplyItemViewHolder(View itemView) {
        // The base holder receives the wrapper, not the inflated view, so itemView is the
        // animation container that playVoteAnimation casts to.
        super(new VoteAnimationContainerForViewHolder(itemView));
    }

    public PublishView getPublishWindow() {
        return mReplyWindow;
    }

    @Override
    public void onCreateView(View view) {
        super.onCreateView(view);
        mIvAvatar = (NGImageView) $(R.id.comment_iv_user_avatar);
        mTvUserName = (TextView) $(R.id.comment_iv_user_name);
        mIvAuthorIcon = $(R.id.comment_iv_author_icon);
        mIvEquipmentIcon = (NGImageView) $(R.id.comment_iv_equipment_icon);
        mTvEquipmentName = (TextView) $(R.id.comment_iv_equipment_name);
        mTvContent = (TextView) $(R.id.comment_tv_content);
        mIvLike = (ImageView) $(R.id.comment_iv_like);
        mTvLikeCount = (TextView) $(R.id.comment_tv_like_count);
        mLlLike = $(R.id.comment_ll_like);
        mTvDate = (TextView) $(R.id.comment_tv_date);
        mLlUserInfo = $(R.id.comment_ll_user_info);
        mBtnDelete = $(R.id.comment_btn_delete);
        mBtnReply = $(R.id.comment_btn_reply);
    }

    public void playVoteAnimation(@CommentConstants.IndicateDef int action) {
        // Only an indicate value of 1 (a new like) animates, and only while itemView is still the
        // wrapper set in the constructor.
        if (1 == action && itemView instanceof VoteAnimationContainerForViewHolder) {
            ((VoteAnimationContainerForViewHolder) itemView).playAnimation();
        }
    }

    public void setCanBeDelete(boolean canBeDelete) {
        // The layout may lack a delete button, so a null view is skipped rather than dereferenced.
        if (mBtnDelete == null) {
            return;
        }
        mBtnDelete.setVisibility(canBeDelete ? View.VISIBLE : View.GONE);
    }

    /**
     * 绑定内容
     */
    public void setContent(User replyTo, String content) {
        // 内容
        Spanned spanned = RichTextUtil.parseContent(getContext(), mTvContent, content);
        // Links that parseContent places in the body use this fixed color, separate from the color
        // resources applied to the @ prefix below.
        mTvContent.setLinkTextColor(Color.parseColor("#1C78DF"));
        mTvContent.setTextIsSelectable(true);
        // Only a reply target that has a positive ucid and a non-empty nickname gets a prefix. For
        // example, ucid 0 or a blank nickname falls through to the plain parsed body.
        if (replyTo == null || replyTo.ucid <= 0 || TextUtils.isEmpty(replyTo.nickName)) {
            // 评论别人的回复；如果是评论别人的话，不显示@别人的文案
            mTvContent.setText(spanned);
        } else {
            // Receives the ucid passed to appendLink, so tapping the "@name：" prefix opens that
            // user's home page.
            LinkSpan.LinkCallback<Long> callback = new LinkSpan.LinkCallback<Long>() {
                @Override
                public void onSelected(Long t) {
                    showUserHome(t);
                }
            };
            // 楼中楼
            Spannable sp = new RichTextBuilder(getContext())
                    .setTextColorRes(R.color.comment_reply_to_user_color)
                    .appendLink(String.format("@%s：", replyTo.nickName), callback, replyTo.ucid)
                    .setTextColorRes(R.color.comment_content_text_color)
                    .appendText(spanned)
                    .getSpannable();
            // 自定义富文本指定的点击事件，如@谁；
            mTvContent.setText(sp);
        }
    }

    public void setLikeCount(int likeCount) {
        // A count of 0 or less shows the word label instead of a number. For example, 3 goes
        // through formatCountK, while 0 shows "赞".
        if (likeCount > 0) {
            mTvLikeCount.setText(CommentFormatter.formatCountK(likeCount));
            mTvLikeCount.setVisibility(View.VISIBLE);
        } else {
            // 不显示点赞数
            mTvLikeCount.setText("赞");
        }
    }

    @Override
    public void setListener(Object listener) {
        // Any other object still reaches the base class but leaves mListener as it was.
        if (listener instanceof ThreadReplyCallback) {
            this.mListener = (ThreadReplyCallback) listener;
        }
        super.setListener(listener);
    }

    /**
     * 绑定时间信息
     */
    public void setPublishTime(long publishTime, long currentTime) {
        // The reference time is a parameter; update passes System.currentTimeMillis(), so the
        // relative text is fixed at bind time and does not refresh on its own.
        mTvDate.setText(TimeUtils2.formatSmartTimeSince(publishTime, currentTime));
    }

    public void setPublishWindow(PublishView publishWindow) {
        this.mReplyWindow = publishWindow;
    }

    public void setReplyViewListener(ThreadReplyCallback viewListener) {
        setListener(viewListener);
    }

    public void setUserAttitude(@CommentConstants.AttitudeDef int attitude) {
        // Only 1 shows the highlighted icon. Both 2 and any unknown value fall back to the plain
        // icon.
        switch (attitude) {
            case 2:
                mIvLike.setImageResource(R.drawable.ic_ng_community_icon_zan);
                break;
            case 1:
                mIvLike.setImageResource(R.drawable.ic_ng_community_icon_zan_highlight);
                break;
            default:
                mIvLike.setImageResource(R.drawable.ic_ng_community_icon_zan);
                break;
        }
    }

    public void setUserInfo(User user) {
        if (user == null) {
            return;
        }
        // 用户信息
        if (!TextUtils.isEmpty(user.avatarUrl)) {
            ImageUtils.loadImageIntoView(mIvAvatar, user.avatarUrl);
        }
        // 用户昵称
        mTvUserName.setText(user.nickName);

        // 勋章名称
        mIvEquipmentIcon.setVisibility(View.GONE);
        mTvEquipmentName.setVisibility(View.GONE);
        UserHonor selectedHonor = null;
        // Only the first entry of honorList is shown; a null or empty list leaves selectedHonor
        // null and the badge hidden.
        if (user.honorList != null && !user.honorList.isEmpty()) {
            selectedHonor = user.honorList.get(0);
        }
        if (selectedHonor != null) {

            mIvEquipmentIcon.setVisibility(View.VISIBLE);
            mTvEquipmentName.setVisibility(View.VISIBLE);

            mTvEquipmentName.setText(selectedHonor.honorTitle);
            int certificateType = selectedHonor.certificateType;
            // Certificate type 1 and type 2 each map to an icon. Any other type leaves iconRes at
            // 0 while the title text is still shown.
            int iconRes = 0;
            if (certificateType == 1) {
                iconRes = R.drawable.honor_appreciate;

            } else if (certificateType == 2) {
                iconRes = R.drawable.honor_b_client;
            }
            mIvEquipmentIcon.setImageResource(iconRes);
        }

        // 楼主
        mIvAuthorIcon.setVisibility(user.ucid == getData().threadAuthor ? View.VISIBLE : View.GONE);
    }

    public void showDeleteDialog(CommonDialog.DialogListener listener) {
        // The listener is handed to the dialog as is; this holder does no deleting itself.
        CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(listener);
    }

    public void showDeleteTips(boolean result) {
        ToastUtils.showShortMessage(getContext(), result ? "删除成功" : "删除失败");
    }

    public void showReportTips(boolean result) {
        ToastUtils.showShortMessage(getContext(), result ? "举报成功" : "举报失败");
    }

    public void showUserHome(long ucid) {
        UserNavigator.openUserHome(ucid, null, null);
    }

    public void showVoteTips(@CommentConstants.IndicateDef int indicate, boolean result) {
        // The text is built from two parts. For example, indicate 1 with result true gives "点赞成功",
        // and indicate 0 with result false gives "取消点赞失败".
        String tips = 1 == indicate ? "点赞" : "取消点赞";
        tips += result ? "成功" : "失败";
        ToastUtils.showShortMessage(getContext(), tips);
    }

    public void update(final ThreadReplyVO data) {
        if (data == null) {
            return;
        }
        // A null data.user makes setUserInfo return early, so avatar, name, badge and author mark
        // keep whatever was bound before.
        setUserInfo(data.user);
        setContent(data.replyTo, data.content);
        setPublishTime(data.publishTime, System.currentTimeMillis());
        setLikeCount(data.likeCount);
        setUserAttitude(data.liked);
        // The delete button appears only when the reply's author ucid equals the logged-in
        // account's ucid. A reply with no user never shows it.
        setCanBeDelete(data.user != null && data.user.ucid == AccountHelper.getAccountManager().getUcid());
    }

    @Override
    public void onBindItemData(ThreadReplyVO data) {
        // The base call comes first so the base holder has the item before update runs.
        super.onBindItemData(data);
        update(data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItemEvent(final ThreadReplyVO data, Object extraData) {
        super.onBindItemEvent(data, extraData);
        // 用户头像
        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUserClick(data);
                }
            }
        });

        // 用户信息
        mLlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onUserClick(data);
                }
            }
        });

        // 只在抬起时触发文字中的链接点击
        mTvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();

                // The text is copied into a Spannable so that getSpans can find the ClickableSpans
                // placed by setContent and parseContent.
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);

                int action = event.getAction();

                // Focus is requested on press so that the selectable text view can take part in
                // selection.
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }

                // Hit testing happens on both press and release, but only a release on a link acts
                // on it.
                if (action == MotionEvent.ACTION_UP ||
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // The touch point is turned into layout coordinates. For example, x=50 with
                    // left padding 16 and scrollX 0 gives 34, which is then mapped to a line and a
                    // character offset.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);

                    // Returning true on release over a link consumes the event, so the TextView's
                    // own click handling, and with it onReplyClick, does not run.
                    if (links.length != 0 && action == MotionEvent.ACTION_UP) {
                        links[0].onClick(widget);
                        return true;
                    }
                }

                // Any other touch returns false so the TextView still handles clicks, long presses
                // and text selection.
                return false;
            }

        });

        // 点赞回调
        mLlLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onLikeClick(ThreadReplyItemViewHolder.this, data);
                }
            }
        });

        // content
        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Tapping the body outside a link reports the same reply action as the reply
                    // button. The adapter position is read at tap time, not at bind time.
                    mListener.onReplyClick(
                            ThreadReplyItemViewHolder.this,
                            data,
                            getAdapterPosition()
                    );
                }
            }
        });

        // The reply button may be absent from the layout, so its handler is attached only when the
        // view exists.
        if (mBtnReply != null) {
            mBtnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onReplyClick(
                                ThreadReplyItemViewHolder.this,
                                data,
                                getAdapterPosition()
                        );
                    }
                }
            });
        }

        // 删除
        if (mBtnDelete != null) {
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onDeleteClick(
                                ThreadReplyItemViewHolder.this,
                                data,
                                getAdapterPosition()
                        );
                    }
                }
            });
        }
    }

    /**
     * Callback that implements only likes and opening the user page. Delete, reply and report are
     * empty, and subclasses can override them along with the added hooks.
     */
    public static class ReplyViewListener implements ThreadReplyCallback {

        /**
         * Used only by onLikeClick to send the vote.
         */
        private ThreadCommentRemoteModel remoteModel;

        public ReplyViewListener(ThreadCommentRemoteModel remoteModel) {
            this.remoteModel = remoteModel;
        }

        @Override
        public void onDeleteClick(final ThreadReplyItemViewHolder viewHolder, final ThreadReplyVO data, int position) {

        }

        @Override
        public void onLikeClick(final ThreadReplyItemViewHolder viewHolder, final ThreadReplyVO data) {
            // The like state is toggled. liked 1 gives 0 (unlike), while liked 0 or 2 gives 1
            // (like).
            @CommentConstants.IndicateDef final int willIndicate = (data.liked + 1) % 2;
            // 显示点赞动画
            viewHolder.setLikeCount(data.likeCount + (willIndicate == 1 ? 1 : -1));
            viewHolder.setUserAttitude(willIndicate);
            viewHolder.playVoteAnimation(willIndicate);
            // The vote goes out with both the comment id and the reply id. The server's answer,
            // not willIndicate, decides the final state.
            this.remoteModel.voteReply(data.commentId, data.replyId, willIndicate, new DataCallback<Integer>() {
                @Override
                public void onSuccess(Integer integer) {
                    // The stored state is written only here, after a successful vote, so the
                    // failure branch can restore it.
                    data.liked = integer;
                    // The count is adjusted from the stored value, not from the optimistic one.
                    // For example, 5 with integer 1 becomes 6, and any other integer gives 4.
                    data.likeCount = data.likeCount + (integer == 1 ? 1 : -1);
                    viewHolder.setLikeCount(data.likeCount);
                    viewHolder.setUserAttitude(data.liked);
                    onLikeChanged(viewHolder, data);
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // On failure the stored count and attitude are shown again and a toast is shown.
                    viewHolder.setLikeCount(data.likeCount);
                    viewHolder.setUserAttitude(data.liked);
                    viewHolder.showVoteTips(willIndicate, false);
                }
            });
        }

        @Override
        public void onReplyClick(ThreadReplyItemViewHolder viewHolder, ThreadReplyVO data, int position) {

        }

        @Override
        public void onUserClick(ThreadReplyVO data) {
            // Reads data.user.ucid directly, with no null check on data.user.
            UserNavigator.openUserHome(data.user.ucid, null, null);
        }

        @Override
        public void onReportClick(ThreadReplyItemViewHolder viewHolder, ThreadReplyVO data, int position) {

        }

        /**
         * Hook for a tap on the reply's text; the list opens nothing by default.
         */
        public void onReplyItemClick(ThreadReplyItemViewHolder viewHolder, ThreadReplyVO data) {
        }

        /**
         * Hook for a reply that came into view; nothing is logged by default.
         */
        public void onReplyExposure(ThreadReplyVO data) {
        }

        /**
         * Runs after a successful vote, once the holder shows the updated state; it does nothing
         * unless a subclass overrides it.
         */
        public void onLikeChanged(ThreadReplyItemViewHolder viewHolder, ThreadReplyVO data) {

        }
    }
}
