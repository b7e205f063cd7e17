/*
 * Binds one game comment into a list row: author avatar, name and honor badge, star score,
 * recommend mark, play time, audit notice, expandable content, publish time with optional
 * edit-history link and IP location, and the like, dislike and reply counters. onBindItemData
 * fills these in a fixed order from the GameComment, and the like state lives on that object, so
 * later calls such as changeUserAttitude redraw from it. Clicks, link taps, expansion and
 * visibility changes are forwarded to a CommentItemCallback stored by setListener. The row view is
 * wrapped in a VoteAnimationContainerForViewHolder so a vote animation can play over the like
 * counter.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GamePlayInfo;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.generic.NgExpandableTextView;
import cn.brivovia.library.uikit.generic.ratingbar.IndicatorRatingBar;
import cn.brivovia.library.util.RichTextUtils;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.DensityUtil2;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.library.util.ToastUtils;

import app.TextFormatter;

import ui2.DensityUtils;

import game.comment.list.CommentCountCache;

import app.text.span.VerticalCenterImageSpan;

import app.span.ColorSizeTextSpan;

import app.util.BundleBuilder2;

/**
 * Row holder whose click handling goes through onClick for every registered view, including the
 * whole row once onBindItemEvent has run.
 */
public class GameCommentItemViewHolder extends BizLogItemViewHolder<GameComment> implements View.OnClickListener {

    /**
     * Layout resource that rows of this holder are inflated from.
     */
    public static int RES_ID = R.layout.layout_game_comment_item;
    /**
     * Stays null until setListener receives a CommentItemCallback; every forwarding path checks it
     * before use.
     */
    public CommentItemCallback<GameCommentItemViewHolder, GameComment> mListener;

    /**
     * These lookups are field initializers, so they run after the super constructor returns,
     * against the view the superclass was given.
     */
    private ImageView mIvUserIcon = (ImageView) $(R.id.iv_user_icon);
    private View mLlUserInfo = $(R.id.ll_user_info);
    private TextView mTvUserName = (TextView) $(R.id.tv_user_name);
    private ImageView mIvHonorIcon = (ImageView) $(R.id.iv_honor_icon);
    private TextView mTvHonorName = (TextView) $(R.id.iv_honor_name);
    private IndicatorRatingBar mIrFiveStarRating = (IndicatorRatingBar) $(R.id.ir_five_star_rating);
    private ImageView mIvRecommend = (ImageView) $(R.id.iv_recommend);

    private TextView mTvUserPlayTime = (TextView) $(R.id.tv_user_play_time);
    private TextView mTvAuditStatus = (TextView) $(R.id.tv_audit_text);
    public NgExpandableTextView mTvContent = (NgExpandableTextView) $(R.id.tv_content);
    public TextView mTvDateAndIp = (TextView) $(R.id.tv_date_and_ip);

    private TextView mTvLikeCount = (TextView) $(R.id.tv_like_count);
    private TextView mTvDisLikeCount = (TextView) $(R.id.tv_dislike_count);
    private TextView mTvReplyCount = (TextView) $(R.id.tv_reply_count);
    private View mViewBottomDivider = $(R.id.view_bottom_divider);

    @SuppressLint("ClickableViewAccessibility")
    public GameCommentItemViewHolder(View itemView) {
        // Wraps the view unless it is already a container, so playVoteAnimation's instanceof check
        // holds for holders built here.
        super(itemView instanceof VoteAnimationContainerForViewHolder ? itemView : new VoteAnimationContainerForViewHolder(itemView));

        mTvLikeCount.setOnClickListener(this);
        mTvDisLikeCount.setOnClickListener(this);
        mTvReplyCount.setOnClickListener(this);
        mTvContent.setOnClickListener(this);
        mIvUserIcon.setOnClickListener(this);
        mLlUserInfo.setOnClickListener(this);
        // Resolves taps on clickable spans by character offset, because the content view has its
        // own click listener that would otherwise swallow link taps.
        mTvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                // Wrapping the text lets getSpans run even when the TextView holds a plain
                // CharSequence.
                Spannable spanText = Spannable.Factory.getInstance().newSpannable(text);
                boolean ret = false;
                int action = event.getAction();
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                // Spans are located on both down and up, but only the up event acts on them.
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Converts view coordinates to text-layout coordinates; for example a touch at
                    // x=50 with 12px total left padding and no scroll becomes x=38 in the layout.
                    x -= widget.getTotalPaddingLeft(); // Substract the padding of the TextView
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();          // Add the scroll to find the pressed character
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout(); // Get the layout from the TextView
                    int line = layout.getLineForVertical(y); // Get the line that was pressed
                    int off = layout.getOffsetForHorizontal(line, x); // Get the character that was pressed

                    // These are the ClickableSpans that lie under the touch point (if any)
                    ClickableSpan[] link = spanText.getSpans(off, off, ClickableSpan.class);
                    // The listener is told about the link before the span's own onClick runs, and
                    // only the first span at that offset is clicked.
                    if (link.length != 0 && action == MotionEvent.ACTION_UP) {
                        if (mListener != null) {
                            mListener.onLinkClick(GameCommentItemViewHolder.this, getData());
                        }
                        link[0].onClick(widget);
                        // Returning true consumes the up event so the content's click listener
                        // does not also fire; every other event returns false and keeps normal
                        // click handling.
                        ret = true;
                    }

                }
                return ret;
            }
        });
    }


    //<editor-fold desc="处理界面元素的数据和状态">

    /**
     * 设置用户信息
     */
    private void setUserInfo(User user) {
        // A null user clears the avatar and name, hides the honor views and returns.
        if (user == null) {
            mIvUserIcon.setImageDrawable(null);
            mTvUserName.setText("");
            mIvHonorIcon.setVisibility(View.GONE);
            mTvHonorName.setVisibility(View.GONE);
            return;
        }

        // Avatar loading is handed to ImageUtils using the URL carried on the user.
        ImageUtils.loadAvatar(mIvUserIcon, user.avatarUrl);

        mTvUserName.setText(user.nickName);

        UserHonor honor = user.getHonor();

        // No honor, or certificateType 0, hides both honor views.
        if (honor != null && honor.certificateType != 0) {
            Drawable drawable = null;
            // Only types 1 and 2 map to an icon; any other nonzero type leaves drawable null,
            // hiding the icon while the title can still show.
            if (honor.certificateType == 1) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.honor_appreciate);
            } else if (honor.certificateType == 2) {
                drawable = ContextCompat.getDrawable(getContext(), R.drawable.honor_b_client);
            }

            if (drawable == null) {
                mIvHonorIcon.setVisibility(View.GONE);
            } else {
                mIvHonorIcon.setImageDrawable(drawable);
                mIvHonorIcon.setVisibility(View.VISIBLE);
            }

            // The honor title is shown independently of whether an icon was found.
            if (TextUtils.isEmpty(honor.honorTitle)) {
                mTvHonorName.setVisibility(View.GONE);
            } else {
                mTvHonorName.setText(honor.honorTitle);
                mTvHonorName.setVisibility(View.VISIBLE);
            }

        } else {
            mIvHonorIcon.setVisibility(View.GONE);
            mTvHonorName.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches a drawable for the current context through DrawableUtils.
     */
    private Drawable getDrawableById(@DrawableRes int res) {
        return DrawableUtils.getDrawable(getContext(), res);
    }

    /**
     * Builds one spannable line holding the publish time and, when present, the IP location, each
     * with its own color span.
     */
    private void setDateAndIp(GameComment comment, long publishTime, String ipWhere) {

        SpannableStringBuilder timeBuilder = new SpannableStringBuilder();
        User user = comment.user;
        // The edit-history look applies only when the comment has history and its author's ucid
        // equals the logged-in account's ucid; then the time is orange, gets a suffix and an
        // arrow, and the line becomes clickable.
        if (comment.hasCommentHistory && user != null && user.ucid == AccountHelper.getAccountManager().getUcid()) {
            String strTime = TimeUtils2.formatTime(publishTime);
            strTime = String.format("%s 修改", strTime);
            timeBuilder.append(strTime);
            timeBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_main_orange)),
                    0, timeBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            Drawable drawable = getDrawableById(R.drawable.ic_ng_icon_into_little_orange);
            // The arrow is sized to a 10dp square; setBounds is needed because ImageSpan draws
            // using the drawable's bounds.
            int small_2 = DensityUtil2.dp2px(getContext(), 10);
            drawable.setBounds(0, 0, small_2, small_2);

            // The placeholder characters are appended only so the image span has text to cover;
            // the arrow is drawn in their place between startArr and endArr.
            int startArr = timeBuilder.length();
            String arr = "${arr}";
            timeBuilder.append(arr);
            int endArr = timeBuilder.length();

            timeBuilder.setSpan(
                    new VerticalCenterImageSpan(drawable),
                    startArr, endArr,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            // Registered here and cleared in the other branch on every bind, because holders are
            // reused and a recycled row must not keep opening another comment's history.
            mTvDateAndIp.setOnClickListener(this);


        } else {
            String strTime = TimeUtils2.formatTime(publishTime);
            timeBuilder.append(strTime);
            timeBuilder.setSpan(
                    new ForegroundColorSpan(ContextCompat.getColor(getContext(), R.color.color_main_grey_4)),
                    0, timeBuilder.length(),
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            mTvDateAndIp.setOnClickListener(null);
        }

        // ip
        if (!TextUtils.isEmpty(ipWhere)) {
            // The location text is appended after the time with a 12sp grey span; an empty or null
            // ipWhere adds nothing.
            int start = timeBuilder.length();
            timeBuilder.append(getContext().getString(R.string.ip_location_from, ipWhere));
            int end = timeBuilder.length();
            timeBuilder.setSpan(
                    new ColorSizeTextSpan(DensityUtil.sp2px(getContext(), 12), ContextCompat.getColor(getContext(), R.color.color_main_grey_4)),
                    start, end,
                    Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // Setting the builder once at the end keeps all spans applied together.
        mTvDateAndIp.setText(timeBuilder);

    }


    /**
     * 设置五颗星
     */
    private void setRating(GameComment comment) {
        // The rating bar is checked for null before scoring.
        if (mIrFiveStarRating != null) {
            mIrFiveStarRating.setScore(comment.score);
        }
        // Any positive isRecommend shows the recommend mark.
        mIvRecommend.setVisibility(comment.isRecommend > 0 ? View.VISIBLE : View.GONE);

        // Play time is shown only when playInfo exists and its description is non-empty.
        if (comment.playInfo != null && (!TextUtils.isEmpty(comment.playInfo.getPlayedTimeDesc()))) {
            mTvUserPlayTime.setText(String.format("游戏时长%s", comment.playInfo.getPlayedTimeDesc()));
            mTvUserPlayTime.setVisibility(View.VISIBLE);
        } else {
            mTvUserPlayTime.setVisibility(View.GONE);
        }
    }

    /**
     * 设置回复的显示
     */
    private void setReplies(GameComment comment) {
        // A positive count shows the number with a 16dp comment icon; zero or negative shows the
        // plain label text.
        if (comment.replyCount > 0) {
            Drawable drawable = getDrawableById(R.drawable.ic_ng_comment_icon);
            int small = DensityUtil2.dp2px(getContext(), 16);
            drawable.setBounds(0, 0, small, small);
            mTvReplyCount.setCompoundDrawables(drawable, null, null, null);
            mTvReplyCount.setText(String.valueOf(comment.replyCount));
        } else {
            mTvReplyCount.setText("回复");
        }
    }

    /**
     * 设置赞踩，已登录状态，和未登录的状态读取方式不同
     */
    private void setUserAttitude(GameComment comment) {
        // When logged out, the cached value for this commentId is applied through
        // GameComment.changeUserAttitude before drawing; logged in, the bound comment's own values
        // are used as they are.
        if (!AccountHelper.getAccountManager().isLogin()) {
            // 未登录时从本地缓存读取
            int likeCount = CommentCountCache.getInstance().getLikeCount(comment.commentId);
            comment.changeUserAttitude(likeCount);
        }

        // Both counters are drawn from the comment after any cached state has been applied.
        setLikeCount(comment);

        setDisLikeCount(comment);
    }

    /**
     * 底部【赞】，确定状态显示
     */
    public void setLikeCount(GameComment comment) {
        // Positive counts go through TextFormatter.formatCount; zero or less shows the label
        // instead of a number.
        int thumbupCount = comment.likeCount;
        if (thumbupCount > 0) {
            mTvLikeCount.setText(TextFormatter.formatCount(thumbupCount));
        } else {
            mTvLikeCount.setText("赞");
        }

        Drawable drawable;
        // attitudeStatus 1 marks the comment as liked: orange text and the selected icon.
        if (comment.attitudeStatus == 1) {
            mTvLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_orange));
            drawable = getDrawableById(R.drawable.ic_ng_like_sel_icon);
        } else {
            mTvLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_grey_4));
            drawable = getDrawableById(R.drawable.ic_ng_like_icon);
        }
        // setCompoundDrawables uses the drawable's current bounds, so they are set to a 16dp
        // square first or the icon would not size correctly.
        int small = DensityUtils.dpToPxInt(getContext(), 16);
        drawable.setBounds(0, 0, small, small);
        mTvLikeCount.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 底部【踩】，确定状态显示
     */
    public void setDisLikeCount(GameComment comment) {

        // Reads the dislike total from the comment's downs field.
        int thumbdownCount = comment.downs;

        if (thumbdownCount > 0) {
            mTvDisLikeCount.setText(TextFormatter.formatCount(thumbdownCount));
        } else {
            mTvDisLikeCount.setText("踩");
        }

        Drawable drawable;
        // attitudeStatus 2 marks the comment as disliked and highlights this counter instead.
        if (comment.attitudeStatus == 2) {
            mTvDisLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_orange));
            drawable = getDrawableById(R.drawable.ic_ng_dislike_sel_icon);
        } else {
            mTvDisLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_grey_4));
            drawable = getDrawableById(R.drawable.ic_ng_dislike_icon);
        }
        int small = DensityUtils.dpToPxInt(getContext(), 16);
        drawable.setBounds(0, 0, small, small);
        mTvDisLikeCount.setCompoundDrawables(drawable, null, null, null);
    }

    /**
     * 设置显示赞动画的时候，是外部根据获赞信息业务更新，还是单纯的动画执行
     */
    public void changeUserAttitude(int attitudeStatus, boolean force, boolean needAnimation) {
        // Does nothing before any data is bound.
        GameComment comment = getData();
        if (comment == null) {
            return;
        }
        // Skips an unchanged status unless force is set; with status already 1, a call with (1,
        // false, true) returns here, while force true reapplies and redraws.
        if (!force && comment.attitudeStatus == attitudeStatus) {
            return;
        }
        // The old like count is kept so the animation plays only when the count rises, for example
        // 4 to 5; moving from like to dislike lowers it and plays nothing.
        int oldLikeCount = comment.likeCount;

        comment.changeUserAttitude(attitudeStatus);

        if (needAnimation && oldLikeCount < comment.likeCount) {
            playVoteAnimation();
        }
        // Both counters are redrawn because a status change can affect either one.
        setLikeCount(comment);
        setDisLikeCount(comment);
    }

    public void playVoteAnimation() {
        // Plays the container's vote animation anchored on the like counter when the row is
        // wrapped.
        if (itemView instanceof VoteAnimationContainerForViewHolder) {
            ((VoteAnimationContainerForViewHolder) itemView).playVoteAnimation(mTvLikeCount);
        }
    }


    public void setAuditStatus(GameComment comment) {
        User user = comment.user;

        // The notice is shown only to the comment's author and only when auditStatus is not 1;
        // status 3 shows the pending text with a clock icon, any other value the rejected text
        // with a warning icon.
        if (user != null && user.ucid == AccountHelper.getAccountManager().getUcid() && comment.auditStatus != 1) {

            mTvAuditStatus.setVisibility(View.VISIBLE);
            if (comment.auditStatus == 3) {
                mTvAuditStatus.setText("将于审核通过后展示");
                Drawable drawable = getDrawableById(R.drawable.ic_ng_icon_time_orange);
                // Icons here are 12dp squares, with bounds set for setCompoundDrawables.
                int small = (int) DensityUtils.dpToPx(getContext(), 12);
                drawable.setBounds(0, 0, small, small);
                mTvAuditStatus.setCompoundDrawables(drawable, null, null, null);
            } else {
                mTvAuditStatus.setText("审核未通过，请尝试修改");
                Drawable drawable = getDrawableById(R.drawable.ic_ng_icon_warn_orange);
                int small = (int) DensityUtils.dpToPx(getContext(), 12);
                drawable.setBounds(0, 0, small, small);
                mTvAuditStatus.setCompoundDrawables(drawable, null, null, null);
            }


        } else {
            mTvAuditStatus.setVisibility(View.GONE);
        }

    }

    /**
     * Lets the list hide the divider, for example on a last row.
     */
    public void setBottomDivider(boolean show){
        mViewBottomDivider.setVisibility(show?View.VISIBLE: View.GONE);
    }

    /**
     * Content starts collapsed to at most 5 lines.
     */
    public void setContent(String content) {
        setContent(content, 5);
    }

    private void setContent(final String content, final int maxLine) {

        // Empty or null content hides the view entirely.
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setLinkTextColor(Color.parseColor("#3F75C0"));
            mTvContent.setTextIsSelectable(false);
            mTvContent.setVisibility(View.VISIBLE);
            mTvContent.setMaxLines(maxLine);
            // The callback is replaced on every bind, and onOpen reports expansion with the
            // currently bound comment.
            mTvContent.setOpenAndCloseCallback(new NgExpandableTextView.OpenAndCloseCallback() {
                @Override
                public void onOpen() {
                    if (mListener != null) {
                        mListener.onContentExpand(GameCommentItemViewHolder.this, getData());
                    }
                }

                @Override
                public void onClose() {

                }
            });
            // Posting defers the work until after layout, so getWidth returns the laid-out width
            // that initWidth receives.
            mTvContent.post(new Runnable() {
                @Override
                public void run() {
                    mTvContent.initWidth(mTvContent.getWidth());
                    SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
                    // The rich text is parsed with a "from" extra of "comment" and becomes the
                    // original text of the expandable view.
                    stringBuilder.append(RichTextUtils.parseRichText(getContext(), mTvContent, content, new BundleBuilder2().putString("from", "comment").create()));
                    mTvContent.setOriginalText(stringBuilder);
                }
            });

        } else {
            mTvContent.setVisibility(View.GONE);
        }
    }

    @Override
    public void setListener(Object listener) {
        super.setListener(listener);
        // Other listener types still reach super but leave mListener unchanged.
        if (listener instanceof CommentItemCallback) {

            mListener = (CommentItemCallback) listener;
        }
    }

    public void showDeleteTips(boolean succ) {
        // Shows a toast that tells success apart from failure.
        ToastUtils.showToast(getContext(), succ ? "删除成功" : "删除失败");
    }

    //</editor-fold>

    @Override
    public void onBindItemData(GameComment comment) {
        // super runs first so that getData returns this comment for the callback and setters
        // below.
        super.onBindItemData(comment);

        if (mListener != null) {
            // The callback hears about the bind before any view is filled.
            mListener.onItemBind(this, getData(), getItemPosition());
        }

        // 顶部
        setUserInfo(comment.user);
        setAuditStatus(comment);
        setRating(comment);

        // 中间内容
        setContent(comment.content);

        // The IP location comes from the comment's user and is null when there is no user.
        setDateAndIp(comment, comment.publishTime, comment.user != null ? comment.user.ipLocation : null);

        // 底部
        setUserAttitude(comment);
        setReplies(comment);
    }

    @Override
    public void onBindItemEvent(GameComment data, Object extra) {
        super.onBindItemEvent(data, extra);
        // Registering the row itself sends taps outside the inner views to the onItemClick branch
        // of onClick.
        itemView.setOnClickListener(this);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        if (mListener != null) {
            // Reports that the row has become visible to the user.
            mListener.onItemShow(GameCommentItemViewHolder.this, getData());
        }
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        if (mListener != null) {
            // Passes along how long the row was visible, as measured by the superclass.
            mListener.onItemHide(GameCommentItemViewHolder.this, getData(), getVisibleToUserDuration());
        }
    }

    @Override
    public void onClick(View v) {
        // With no listener every click is ignored, including the history jump that does not use
        // the listener.
        if (mListener == null) {
            return;
        }

        if (mTvReplyCount == v) {
            // 回复跳转
            mListener.onReplyClick(GameCommentItemViewHolder.this, getData());
        } else if (mTvDisLikeCount == v) {
            // 踩
            mListener.onDislikeClick(GameCommentItemViewHolder.this, getData());
        } else if (mTvLikeCount == v) {
            // 点赞
            mListener.onLikeClick(GameCommentItemViewHolder.this, getData());

        } else if (v == mIvUserIcon || v == mLlUserInfo) {
            // Avatar and name block share one user-click callback.
            mListener.onUserClick(GameCommentItemViewHolder.this, getData());
        } else if (v == mTvContent) {
            // 这里兼容一下列表点击
            itemView.performClick();
        } else if (v == mTvDateAndIp) {
            // Opens the user's history page for this comment by passing gameId and comment_id;
            // this branch is reached only when setDateAndIp registered the date line as clickable.
            Bundle bundle = new Bundle();
            bundle.putInt("gameId", getData().gameId);
            bundle.putString("comment_id", getData().commentId);
            PageRouterMapping.GAME_COMMENT_MY_HISTORY.jumpTo(bundle);
        } else {
            // Any other registered view, in practice the row itself, counts as an item click.
            mListener.onItemClick(GameCommentItemViewHolder.this, getData());

        }
    }
}
