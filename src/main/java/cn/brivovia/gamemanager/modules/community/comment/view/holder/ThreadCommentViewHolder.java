/*
 * Shows one thread comment in a list row: author, honor badge, post-author mark, first text and
 * first image, reply and like counts, date and IP location, with a delete button shown only on the
 * viewer's own comments. onBindItemData fills the views through update. onBindItemEvent routes
 * every tap to the ThreadCommentCallback stored by setListener. The nested CommentViewListener is
 * the default callback: it opens the author's home and the image gallery, and it likes or unlikes
 * a comment at once, then sends the vote and undoes the change if the request fails. setListener
 * gives that callback this holder so its tracking can read the row position.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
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
import cn.brivovia.gamemanager.model.content.post.PostUnit;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.ThreadCommentRemoteModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.VoteAnimationContainerForViewHolder;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.RichTextUtils;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

import comment.CommentConstants;

import community.comment.CommentFormatter;
import community.comment.ThreadCommentCallback;

import navigator.UserNavigator;

import post.tracker.PostDetailTracker;

import ui2.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ThreadCommentViewHolder extends ItemViewHolder<ThreadCommentVO> {

    /**
     * Content taller than this many lines is cut to it, and the expand-all button appears.
     */
    public static final int LIMIT_LINE = 4;

    /**
     * Set through setProxyHolder; when present it marks the holder as shown inside another list
     * item, and tap callbacks receive it in place of this holder.
     */
    private ItemViewHolder<ThreadCommentVO> mProxyHolder;

    public TextView mTvContent;

    public ThreadCommentCallback mListener;

    /**
     * Row position set by the adapter; tracking reports it plus one, so the default of -1 is
     * reported as 0.
     */
    private int mHolderPosition = -1;
    /**
     * Copied onto each bound item in update, so the callback can tell where the item came from.
     */
    private int mDataSourceType = 0;

    private PublishView mReplyWindow;

    private View mLlForwardest;
    private View mLlUserInfo;

    private View mBtnReply;
    private View mBtnDelete;
    private View mLlLike;


    private NGImageView mIvAvatar;

    private TextView mTvUserName;

    private NGImageView mIvEquipmentIcon;

    private TextView mTvEquipmentName;

    private NGImageView mIvContent;

    private TextView mTvDate;

    private TextView mTvIpLocation;

    private ImageView mIvLike;

    private TextView mTvLikeCount;

    private TextView mTvReplyCount;

    private TextView mTvExpandAll;

    private View mIvAuthorIcon;

    /**
     * playVoteAnimation needs the item view to be a VoteAnimationContainerForViewHolder, so any
     * other view is wrapped in one; a view that already is one is used as is.
     */
    public ThreadCommentViewHolder(View itemView) {
        super(itemView instanceof VoteAnimationContainerForViewHolder ? itemView : new VoteAnimationContainerForViewHolder(itemView));
    }

    /**
     * Line count is only known after layout, so the check is posted to run after the text set in
     * setContent has been laid out. For example, a 6-line comment is cut to 4 lines and the button
     * is shown, while a 3-line one hides it.
     */
    private void handleTextAllBtn() {
        mTvContent.post(new Runnable() {
            @Override
            public void run() {
                Layout layout = mTvContent.getLayout();
                if (layout != null) {
                    int lines = layout.getLineCount();
                    if (lines > LIMIT_LINE) {
                        mTvContent.setMaxLines(LIMIT_LINE);
                        if (mTvExpandAll != null) {
                            mTvExpandAll.setVisibility(View.VISIBLE);

                            // On API level 22 and below the button gets a 3 dp top padding,
                            // converted to pixels for the current screen.
                            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                                mTvExpandAll.setPadding(0, DensityUtils.dip2px(getContext(), 3.0f), 0, 0);
                            }
                        }
                    } else {
                        if (mTvExpandAll != null) {
                            mTvExpandAll.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });
    }

    /**
     * True only once setProxyHolder has been given a non-null holder.
     */
    private boolean isInListItem() {
        return mProxyHolder != null;
    }

    /**
     * The delete button is optional in the layout, so the call is ignored when it is absent.
     */
    private void setCanBeDelete(boolean visible) {
        if (mBtnDelete == null) {
            return;
        }
        mBtnDelete.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void setForwardest(boolean forwardest) {
        mLlForwardest.setVisibility(forwardest ? View.VISIBLE : View.GONE);
    }

    private void setIpLocation(String ipLocation) {
        if (TextUtils.isEmpty(ipLocation)) {
            mTvIpLocation.setVisibility(View.GONE);
        } else {
            mTvIpLocation.setVisibility(View.VISIBLE);
            mTvIpLocation.setText(getContext().getString(R.string.ip_location_from, ipLocation));
        }
    }

    /**
     * A positive count is shown through formatCountK; zero or a negative count shows the word for
     * "like" in its place.
     */
    private void setLikeCount(int likeCount) {
        if (mTvLikeCount == null) {
            return;
        }
        if (likeCount > 0) {
            mTvLikeCount.setText(CommentFormatter.formatCountK(likeCount));
        } else {
            mTvLikeCount.setText("赞");
        }
    }

    /**
     * Only publishedTime is formatted; the now argument is not read.
     */
    private void setPublishTime(long publishedTime, long now) {
        mTvDate.setText(TimeUtils2.formatMinuteDateTime(publishedTime));
    }

    private void setReplyCount(int replyCount) {
        if (mTvReplyCount != null) {
            mTvReplyCount.setText(CommentFormatter.formatCountK(replyCount));
        }
    }

    /**
     * 设置用户点赞状态
     */
    private void setUserAttitude(@CommentConstants.AttitudeDef int attitude) {
        if (mIvLike == null) {
            return;
        }
        // Only 1 (liked) turns the icon and count orange; 2, 0 and any other value show the grey,
        // not-liked look. The undo path in onExpandReplies passes 0 for this reason.
        switch (attitude) {
            case 1:
                mIvLike.setImageResource(R.drawable.ic_ng_like_sel_icon);
                mTvLikeCount.setTextColor(getContext().getResources().getColor(R.color.color_main_orange));
                break;

            case 2:
                mIvLike.setImageResource(R.drawable.ic_ng_like_icon);
                mTvLikeCount.setTextColor(getContext().getResources().getColor(R.color.color_main_grey_4));
                break;

            default:
                mIvLike.setImageResource(R.drawable.ic_ng_like_icon);
                mTvLikeCount.setTextColor(getContext().getResources().getColor(R.color.color_main_grey_4));
                break;
        }
    }

    private void setUserInfo(User user) {
        if (user == null) {
            return;
        }
        if (!TextUtils.isEmpty(user.avatarUrl)) {
            ImageUtils.loadImageIntoView(mIvAvatar, user.avatarUrl);
        }
        mTvUserName.setText(user.nickName);
        // Badge views are hidden first so a recycled row keeps no badge from an earlier user; only
        // the honor check below shows them again.
        mIvEquipmentIcon.setVisibility(View.GONE);
        mTvEquipmentName.setVisibility(View.GONE);

        // 荣誉装备
        UserHonor userHonor = user.honorList == null || user.honorList.isEmpty() ? null : user.honorList.get(0);
        // Only the first honor in the list is shown. A certificateType of 1 or 2 picks a drawable,
        // and any other type sets resource 0.
        if (userHonor != null) {

            mIvEquipmentIcon.setVisibility(View.VISIBLE);
            mTvEquipmentName.setVisibility(View.VISIBLE);

            mTvEquipmentName.setText(userHonor.honorTitle);
            int honorIcon;
            switch (userHonor.certificateType) {
                case 1:
                    honorIcon = R.drawable.honor_appreciate;
                    break;
                case 2:
                    honorIcon = R.drawable.honor_b_client;
                    break;
                default:
                    honorIcon = 0;
                    break;
            }
            mIvEquipmentIcon.setImageResource(honorIcon);
        }

        // The author mark appears when this user's ucid equals the post author stored on the bound
        // comment.
        mIvAuthorIcon.setVisibility(user.ucid == getData().postAuthor ? View.VISIBLE : View.GONE);
    }

    /**
     * Fills every view from one comment. A null item changes nothing. A null message list returns
     * after the header and user views are set, so content, counts and date are left as they were.
     */
    private void update(ThreadCommentVO item) {
        if (item == null) {
            return;
        }
        setForwardest(item.godComment);
        setUserInfo(item.user);

        List<PostUnit> pos = item.message;
        if (pos == null) {
            return;
        }
        String text = null;
        String imageUrl = null;
        // Scans the units in order, keeps the first non-empty text and the first non-empty URL,
        // and stops once both are found. For units [text "a", url "u1", url "u2"] the result is
        // text "a" and image "u1".
        for (PostUnit pu : pos) {
            if (pu != null && pu.data != null) {
                if (TextUtils.isEmpty(text) && !TextUtils.isEmpty(pu.data.text)) {
                    text = pu.data.text;
                }
                if (TextUtils.isEmpty(imageUrl) && !TextUtils.isEmpty(pu.data.url)) {
                    imageUrl = pu.data.url;
                }
                if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(imageUrl)) {
                    break;
                }
            }
        }

        setContent(text);
        setImage(imageUrl);
        setReplyCount(item.replyTotal);
        setLikeCount(item.likes);
        // A boolean is mapped to the attitude codes setUserAttitude knows: 1 for liked, 2 for not
        // liked.
        setUserAttitude(item.liked ? 1 : 2);
        setPublishTime(item.publishTime, item.nowTime);
        setIpLocation(item.user == null ? null : item.user.ipLocation);
        // Delete shows only when the author's ucid matches the signed-in account's ucid; a comment
        // without a user never shows it.
        setCanBeDelete(item.user != null && item.user.ucid == AccountHelper.getAccountManager().getUcid());
        item.dataSourceType = mDataSourceType;
    }

    public int getHolderPosition() {
        return mHolderPosition;
    }

    public PublishView getPublishWindow() {
        return mReplyWindow;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);

        mLlForwardest = $(R.id.comment_ll_comment_forwardest);
        mIvAvatar = (NGImageView) $(R.id.comment_iv_user_avatar);
        mTvUserName = (TextView) $(R.id.comment_iv_user_name);
        mTvEquipmentName = (TextView) $(R.id.comment_iv_equipment_name);
        mIvEquipmentIcon = (NGImageView) $(R.id.comment_iv_equipment_icon);
        mIvAuthorIcon = $(R.id.comment_iv_author_icon);
        mTvContent = (TextView) $(R.id.comment_tv_content);
        mIvContent = (NGImageView) $(R.id.comment_iv_content);
        mTvDate = (TextView) $(R.id.comment_tv_date);
        mTvIpLocation = (TextView) $(R.id.comment_tv_ip_location);
        mIvLike = (ImageView) $(R.id.comment_iv_like);
        mTvLikeCount = (TextView) $(R.id.comment_tv_like_count);
        mLlLike = $(R.id.comment_ll_like);
        mTvReplyCount = (TextView) $(R.id.comment_tv_reply_count);
        mTvExpandAll = (TextView) $(R.id.comment_tv_expand_all);
        mLlUserInfo = $(R.id.comment_ll_user_info);
        mLlUserInfo = $(R.id.comment_ll_user_info);
        mBtnReply = $(R.id.comment_btn_reply);
        mBtnDelete = $(R.id.comment_btn_delete);
    }

    /**
     * Only a like (voted == 1) prepares the animation on the like icon, and only when a proxy
     * holder is set; unliking plays nothing.
     */
    public void playVoteAnimation(@CommentConstants.IndicateDef int voted) {
        if (voted == 1 && itemView instanceof VoteAnimationContainerForViewHolder) {
            if (isInListItem()) {
                final VoteAnimationContainerForViewHolder view = (VoteAnimationContainerForViewHolder) itemView;
                view.prepareView(mIvLike);
            }
        }
    }

    public void setCommentViewListener(ThreadCommentCallback l) {
        setListener(l);
    }

    /**
     * Empty or null text hides the view. Otherwise the rich text is built for this TextView, links
     * are coloured blue, text becomes selectable, and the line check is queued before the text is
     * set, since the posted check runs after the layout.
     */
    public void setContent(String text) {
        if (!TextUtils.isEmpty(text)) {
            Spanned spanText = RichTextUtils.buildRichText(getContext(), mTvContent, text);
            mTvContent.setLinkTextColor(Color.parseColor("#1C78DF"));
            mTvContent.setTextIsSelectable(true);
            mTvContent.setVisibility(View.VISIBLE);
            handleTextAllBtn();
            mTvContent.setText(spanText);
        } else {
            mTvContent.setVisibility(View.GONE);
        }
    }

    /**
     * The value is stored here and only copied onto the item at the next bind.
     */
    public void setDataSourceType(int fromNetwork) {
        this.mDataSourceType = fromNetwork;
    }

    public void setHolderPosition(int position) {
        mHolderPosition = position;
    }

    public void setImage(String url) {
        if (!TextUtils.isEmpty(url)) {
            mIvContent.setVisibility(View.VISIBLE);
            ImageUtils.loadImageIntoViewWithDefaults(mIvContent, url);
        } else {
            mIvContent.setVisibility(View.GONE);
        }
    }

    /**
     * Only a ThreadCommentCallback is kept for the tap handlers. A CommentViewListener also gets
     * this holder back, which its vote tracking uses for the row position. Any object is still
     * passed to the base class.
     */
    @Override
    public void setListener(Object obj) {
        if (obj instanceof ThreadCommentCallback) {
            mListener = (ThreadCommentCallback) obj;
            if (mListener instanceof CommentViewListener) {
                ((CommentViewListener) mListener).setHolder(this);
            }
        }
        super.setListener(obj);
    }

    /**
     * A non-null holder makes isInListItem true and is passed to onReplyLike in place of this
     * holder.
     */
    public void setProxyHolder(ItemViewHolder<ThreadCommentVO> proxy) {
        mProxyHolder = proxy;
    }

    public void setPublishWindow(PublishView publishView) {
        mReplyWindow = publishView;
    }

    public void showDeleteDialog(CommonDialog.DialogListener l) {
        CommonDialog.Builder.createDefaultConfirm().showOnCurrentActivityWithListener(l);
    }

    public void showDeleteTips(boolean success) {
        ToastUtils.showShortMessage(getContext(), success ? "删除成功" : "删除失败");
    }

    public void showReportTips(boolean success) {
        ToastUtils.showShortMessage(getContext(), success ? "举报成功" : "举报失败");
    }

    /**
     * Toast text joins the action and the result: voted 1 gives "like" plus "success" or
     * "failure"; any other value gives "unlike" plus the result.
     */
    public void showVoteTips(@CommentConstants.IndicateDef int voted, boolean success) {
        String like = voted == 1 ? "点赞" : "取赞";
        String tail = success ? "成功" : "失败";
        ToastUtils.showShortMessage(getContext(), like + tail);
    }


    @Override
    public void onBindItemData(final ThreadCommentVO item) {
        super.onBindItemData(item);

        update(item);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItemEvent(final ThreadCommentVO item, Object bindInfo) {
        super.onBindItemEvent(item, bindInfo);

        // Taps on the avatar and on the user info area both go to onCommentReport; the default
        // callback opens the author's home page from it.
        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentReport(item);
                }
            }
        });

        mLlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentReport(item);
                }
            }
        });

        // 链接打开
        mTvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Handles link taps itself because the text is selectable. The touch point is
                // mapped to a character offset, and a ClickableSpan at that offset is fired on
                // finger up.
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                boolean ret = false;
                // A down event over a link is not consumed; only a finger-up over a link returns
                // true. Every other event returns false, so the view's click listener still sees
                // taps outside links.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts view coordinates to layout coordinates: remove padding, then add
                    // scroll. A touch at x = 50 with 10 px left padding and no scroll gives x =
                    // 40.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // With start and end both at the offset, only spans covering that one
                    // character are found; the first one found gets the click.
                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);
                    if (link.length != 0 && action == MotionEvent.ACTION_UP) {
                        link[0].onClick(widget);
                        ret = true;
                    }
                }
                return ret;
            }
        });

        // 图片点击
        mIvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCommentShare(item);
                }
            }
        });

        // 点赞顶
        if (mLlLike != null) {
            // A tap on the like area calls onExpandReplies; in the default callback that toggles
            // the like and sends the vote.
            mLlLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onExpandReplies(ThreadCommentViewHolder.this, item);
                    }
                }
            });
        }


        if (mTvExpandAll != null) {
            mTvExpandAll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Expanding removes the line limit for good and hides the button.
                    mTvContent.setMaxLines(Integer.MAX_VALUE);
                    mTvExpandAll.setVisibility(View.GONE);
                }
            });
        }


        // One listener is shared by the reply button, the date, the content text and the whole
        // row. It calls onReplyLike with the proxy holder when one is set, otherwise this holder,
        // and no reply.
        View.OnClickListener commentClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onReplyLike(mProxyHolder == null ? ThreadCommentViewHolder.this : mProxyHolder, item, null);
                }
            }
        };

        if (mBtnReply != null) {
            mBtnReply.setOnClickListener(commentClickListener);
        }
        if (mTvDate != null) {
            mTvDate.setOnClickListener(commentClickListener);
        }
        if (mTvContent != null) {
            mTvContent.setOnClickListener(commentClickListener);
        }
        if (mBtnDelete != null) {
            // A tap on delete is passed on as onCollapseReplies with this holder and the comment.
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onCollapseReplies(ThreadCommentViewHolder.this, item);
                    }
                }
            });
        }

        itemView.setOnClickListener(commentClickListener);
    }

    /**
     * Default callback for a comment row: it opens the user home and the gallery, and toggles
     * likes. Click, like, reply, collapse and delete hooks do nothing until a page overrides them.
     */
    public static class CommentViewListener implements ThreadCommentCallback {
        private ThreadCommentViewHolder holder;

        /**
         * Returns the holder given through setHolder, which is null until a holder's setListener
         * has received this callback.
         */
        public static ThreadCommentViewHolder getHolder(CommentViewListener listener) {
            return listener.holder;
        }

        /**
         * True only when a holder is attached and it has a proxy holder.
         */
        private boolean isHolderInListItem() {
            return holder != null && holder.isInListItem();
        }


        @Override
        public void onCommentClick(ThreadCommentVO item) {
        }

        @Override
        public void onCommentLike(ThreadCommentVO item) {
        }

        @Override
        public void onCommentReport(ThreadCommentVO item) {
            // Opens the home page of the comment's author by ucid.
            UserNavigator.openUserHome(item.user.ucid, null, null);
        }

        @Override
        public void onCommentShare(ThreadCommentVO item) {
            ArrayList<String> list = new ArrayList<>();
            // Collects every non-empty image URL in message order and opens the gallery at the
            // first one. Units [text, url "u1", url "u2"] give the list ["u1", "u2"] with index 0.
            for (PostUnit unit : item.message) {
                if (unit != null && unit.data != null && !TextUtils.isEmpty(unit.data.url)) {
                    list.add(unit.data.url);
                }
            }
            NGNavigation.jumpTo("cn.brivovia.gamemanager.business.common.media.image.hugepic.SimpleGalleryFragment", new BundleBuilder2().putInt("index", 0).putStringList("url_list", list).build());
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onExpandReplies(final ThreadCommentViewHolder holder, final ThreadCommentVO data) {
            // Optimistic toggle: the item and the views change before the request is sent.
            // Starting from not liked with 5 likes, liked becomes true, where becomes 1 and the
            // count becomes 6.
            data.liked = !data.liked;

            final int where = data.liked ? 1 : 0;
            final int likeCount = data.likes + (where == 1 ? 1 : -1);

            data.likes = likeCount;

            holder.setLikeCount(likeCount);
            holder.setUserAttitude(where);
            // Plays only when where is 1; see playVoteAnimation.
            holder.playVoteAnimation(where);

            // Each vote builds its own remote model for the comment's content, with the post
            // author set before voting.
            ThreadCommentRemoteModel model = new ThreadCommentRemoteModel(data.contentId);
            model.setPostAuthor(data.postAuthor);

            model.voteComment(data.commentId, where, new DataCallback<Integer>() {
                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    // 如果点了赞，失败后需要取消赞。反过来同理
                    int newLikes = where == 1 ? 0 : 1;
                    // Undoes the earlier change: with where 1 and 6 likes, the count goes back to
                    // 5, liked flips back, and attitude 0 shows the grey look. An unlike undoes
                    // the same way in reverse.
                    int updateFail = data.likes + (where == 1 ? -1 : 1);
                    data.likes = updateFail;
                    data.liked = !data.liked;
                    holder.setLikeCount(updateFail);
                    holder.setUserAttitude(newLikes);
                }

                @Override
                public void onSuccess(Integer integer) {
                    // Success is tracked with the position of the holder this callback was
                    // attached to, plus one.
                    PostDetailTracker.trackCommentClick(data, data.commentId,
                            data.liked ? "like" : "like_cancel",
                            "success",
                            getHolder(CommentViewListener.this).getHolderPosition() + 1, null);
                }
            });

            // A click event is tracked at once, without waiting for the request; a null result
            // field marks it as the tap rather than the outcome.
            PostDetailTracker.trackCommentClick(data, data.commentId, data.liked ? "like" : "like_cancel", null, this.holder.getHolderPosition() + 1, null);
        }

        public void setHolder(ThreadCommentViewHolder holder) {
            this.holder = holder;
        }

        /**
         * A tap on a reply answers it: the page that shows the comment opens its input through
         * onCommentReplyClick.
         */
        @Override
        public void onReplyClick(ItemViewHolder<ThreadCommentVO> proxyHolder, ThreadCommentVO targetReply, ThreadReplyVO data) {
            onCommentReplyClick(proxyHolder, targetReply, data);
        }

        /**
         * The user wants to answer the comment, or the reply when replyVO is not null. The page
         * that owns the input overrides this; a list without input ignores it.
         */
        public void onCommentReplyClick(ItemViewHolder<ThreadCommentVO> holder, ThreadCommentVO data, ThreadReplyVO replyVO) {
        }

        /**
         * The author asked to delete the comment. The page overrides this to confirm and send the
         * request; a list that cannot delete ignores it.
         */
        public void onCommentDeleteClick(ThreadCommentViewHolder holder, ThreadCommentVO comment) {
        }

        @Override
        public void onReplyLike(ItemViewHolder<ThreadCommentVO> proxyHolder, ThreadCommentVO targetReply, ThreadReplyVO data) {

        }

        @Override
        public void onCollapseReplies(ThreadCommentViewHolder holder, ThreadCommentVO data) {

        }

        @Override
        public BizLogBuilder getBizLogBuilder() {
            return null;
        }
    }
}
