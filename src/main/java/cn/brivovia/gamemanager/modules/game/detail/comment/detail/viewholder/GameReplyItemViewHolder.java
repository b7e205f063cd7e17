/*
 * Binds one reply to a game comment into a list row. onCreateView looks up the row's views and
 * sizes the two like icons. onBindItemData passes the reply to update, which fills in user info,
 * content, date and IP, like state and delete visibility. onBindItemEvent then wires the clicks to
 * the ItemListener held in mListener, and each handler reads that field at click time. The like
 * display follows the reply's attitudeStatus, where 1 is the liked state, and the vote tip is
 * drawn by the VoteAnimationContainerForViewHolder that wraps the root view.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.detail.viewholder;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.touchspan.LinkSpan;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.publish.reply.PublishWindow;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.VoteAnimationContainerForViewHolder;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.uikit.generic.NgExpandableTextView;
import cn.brivovia.library.util.DrawableUtils;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.library.util.ToastUtils;

import app.TextFormatter;
import app.comment2.CommentConstants;

import game.comment.list.CommentCountCache;

import com.r2.diablo.sdk.tracker.TrackItem;

import itemlistener.ItemListener;

import ui2.DensityUtils;

public class GameReplyItemViewHolder extends BizLogItemViewHolder<GameCommentReply> {
    /**
     * Layout for this row; the ids looked up in onCreateView are expected in it.
     */
    public static final int RES_ID = R.layout.layout_game_comment_reply_item;
    private TextView mTvUserName;
    private ImageView mIvAvatar;
    private View mIvAuthorIcon;

    private View mLlUserInfo;
    private NgExpandableTextView mTvContent;
    private TextView mTvLikeCount;
    private TextView mTvDateAndIp;
    private View mBtnDelete;
    private View mBtnReply;
    private ImageView mIvHonorIcon;
    private TextView mTvHonorName;
    private TextView mOfficeReply;

    /**
     * Set only through setListener, and only when the object is an ItemListener; handlers check it
     * for null when clicked, so a listener set after binding still takes effect.
     */
    private ItemListener<GameReplyItemViewHolder, GameCommentReply> mListener;

    public GameReplyItemViewHolder(View view) {
        // The passed view is wrapped, so itemView is the animation container rather than the
        // inflated layout; the instanceof check in playVoteAnimation relies on this.
        super(new VoteAnimationContainerForViewHolder(view));
    }

    private PublishWindow mReplyWindow;
    /**
     * Takes a raw ItemListener and hands it to setListener, which performs the cast.
     */
    public void setReplyViewListener(ItemListener listener) {
        setListener(listener);
    }

    private TextView mTvExpandAll;

    /**
     * Unliked and liked icons, created once in onCreateView with fixed bounds and reused by
     * setLikeCount on every bind.
     */
    private Drawable mLikeDrawable, mLikeCoverDrawable;

    private Drawable getDrawableById(@DrawableRes int id){
        return DrawableUtils.getDrawable(getContext(), id);
    }

    /**
     * Returns early when no reply is bound or the attitude already matches, so repeated calls
     * change nothing. Otherwise the reply updates its own state and count, the label is redrawn,
     * and the tip plays only when exeAnimation is set and likeCount rose, e.g. from 4 to 5; a drop
     * such as 5 to 4 plays nothing.
     */
    public void changeUserAttitude(int userAttitude, boolean exeAnimation){
        GameCommentReply gameCommentReply = getData();
        if (gameCommentReply == null){
            return;
        }

        if (gameCommentReply.attitudeStatus == userAttitude){
            return;
        }

        int oldLikeCount = gameCommentReply.likeCount;
        gameCommentReply.changeUserAttitude(userAttitude);
        setLikeCount(gameCommentReply);

        if (exeAnimation && oldLikeCount < gameCommentReply.likeCount){
            playVoteAnimation(userAttitude);
        }
    }

    public PublishWindow getPublishWindow() {
        return mReplyWindow;
    }

    @Override
    public void onCreateView(View itemView) {
        super.onCreateView(itemView);
        mIvAvatar = (ImageView) $(R.id.iv_user_icon);
        mTvUserName = (TextView) $(R.id.tv_user_name);
        mIvAuthorIcon = $(R.id.iv_author_icon);
        mIvHonorIcon = (ImageView) $(R.id.iv_honor_icon);
        mTvHonorName = (TextView) $(R.id.tv_honor_name);
        mTvExpandAll = (TextView) $(R.id.tv_expand_all);
        //可折叠的ExpandableTextView
        mTvContent = (NgExpandableTextView) $(R.id.tv_content);
        mTvLikeCount = (TextView) $(R.id.tv_like_count);
        mTvDateAndIp = (TextView) $(R.id.tv_date_and_ip);
        mLlUserInfo = $(R.id.ll_user_info);
        mBtnDelete = $(R.id.btn_delete);
        mBtnReply = $(R.id.btn_reply);

        // Explicit bounds are needed because setCompoundDrawables draws at the drawable's set
        // bounds; 16 dp is 48 px at a density of 3.
        int size = DensityUtils.dpToPx(getContext(), 16f);
        mLikeDrawable = getDrawableById(R.drawable.ic_ng_like_icon);
        mLikeDrawable.setBounds(0, 0, size, size);

        mLikeCoverDrawable = getDrawableById(R.drawable.ic_ng_like_sel_icon);
        mLikeCoverDrawable.setBounds(0, 0, size, size);

        mOfficeReply = (TextView) $(R.id.tv_official);
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    /**
     * The tip shows above the like count only for attitude 1, and only when the root is the vote
     * container.
     */
    public void playVoteAnimation(@CommentConstants.IndicateTypeDef int attitudeStatus){
        if (attitudeStatus == 1 && itemView instanceof VoteAnimationContainerForViewHolder){
            ((VoteAnimationContainerForViewHolder)itemView).showTip(mTvLikeCount);
        }
    }

    public void setCanBeDelete(boolean canBeDelete){
        // Guards against a layout without a delete button; onBindItemEvent checks the same field
        // before attaching its listener.
        if (mBtnDelete == null){
            return;
        }

        mBtnDelete.setVisibility(canBeDelete ? View.VISIBLE : View.GONE);
    }

    /**
     * Without a usable target (ucid above 0 and a non-empty nick name), the plain value is shown.
     * Otherwise the text becomes 回复, a clickable nick name carrying ucid to the callback, then ":
     * " and the value. E.g. nick N and value hi give 回复 N: hi.
     */
    public void setContent(final User reply, String value) {
        Spanned spanned = new SpannableString(value);
        mTvContent.setLinkTextColor(Color.parseColor("#1C78DF"));
        mTvContent.setTextIsSelectable(true);
        if (reply != null && reply.ucid > 0 && !TextUtils.isEmpty(reply.nickName)) {

            LinkSpan.LinkCallback<Long> linkCallback = new LinkSpan.LinkCallback<Long>() {
                @Override
                public void onSelected(Long item) {
                    showUserHome(item);
                }
            };

            spanned = new RichTextBuilder(getContext())
                    .setTextColorRes(R.color.color_main_grey_3)
                    .appendText("回复 ")
                    .appendLink(String.format("%s", reply.nickName), linkCallback, reply.ucid)
                    .setTextColorRes(R.color.color_main_grey_3)
                    .appendText(": " + spanned).getSpannable();
        }
        final Spanned finalText = spanned;

        // Posted so that it runs after the pending layout pass, when getWidth returns the laid-out
        // width instead of 0 for a view not yet measured. The width reaches initWidth before the
        // text is set.
        mTvContent.post(new Runnable() {
            @Override
            public void run() {
                mTvContent.initWidth(mTvContent.getWidth());
                mTvContent.setOriginalText(finalText);
            }
        });
    }

    /**
     * The ip_location_from string, formatted with ip, is appended to the formatted time only when
     * ip is non-empty; null or "" shows the time alone.
     */
    public void setDateAndIp(long publishTime, String ip) {
        String dateAndIp = TimeUtils2.formatMinuteDateTime(publishTime);
        if (!TextUtils.isEmpty(ip)) {
            dateAndIp += getContext().getString(R.string.ip_location_from, ip);
        }
        mTvDateAndIp.setText(dateAndIp);
    }

    public void setLikeCount(GameCommentReply comment) {
        // Counts above 0 are shortened by formatCountShort; 0 or less shows 赞 instead of a number.
        int likeCount = comment.likeCount;
        if (likeCount > 0) {
            mTvLikeCount.setText(TextFormatter.formatCountShort(likeCount));
            mTvLikeCount.setVisibility(View.VISIBLE);
        } else {
            mTvLikeCount.setText("赞");
        }

        // Only attitudeStatus 1 gets the orange color and the selected icon. Status 2 and every
        // other value get the grey color and the plain icon.
        if (comment.attitudeStatus == 1){
            mTvLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_orange));
        } else {
            mTvLikeCount.setTextColor(ContextCompat.getColor(getContext(), R.color.color_main_grey_4));
        }

        switch (comment.attitudeStatus) {
            case 1:
                mTvLikeCount.setCompoundDrawables(mLikeCoverDrawable, null, null, null);
                break;
            case 2:
                mTvLikeCount.setCompoundDrawables(mLikeDrawable, null, null, null);
                break;
            default:
                mTvLikeCount.setCompoundDrawables(mLikeDrawable, null, null, null);
                break;
        }
    }

    @Override
    public void setListener(Object object) {
        // The cast is unchecked, so the generic types are not verified. Objects that are not
        // ItemListeners leave mListener unchanged but still reach the superclass.
        if (object instanceof ItemListener) {
            mListener = (ItemListener<GameReplyItemViewHolder, GameCommentReply>) object;
        }
        super.setListener(object);
    }

    public void setPublishWindow(PublishWindow replyWindow) {
        mReplyWindow = replyWindow;
    }

    public void setUserAttitude(GameCommentReply comment) {
        // For logged-out users, the attitude is read from CommentCountCache by replyId and
        // overwrites the reply's state before drawing. Logged-in users keep the state the reply
        // already carries.
        if (!AccountHelper.getAccountManager().isLogin()){
            int userAttitude = CommentCountCache.getInstance().getReplyCount(comment.replyId);
            comment.changeUserAttitude(userAttitude);
        }
        setLikeCount(comment);
    }

    public void setUserInfo(User user) {
        // A null user leaves every user view as the previous bind left it.
        if (user != null) {
            if (!TextUtils.isEmpty(user.avatarUrl)) {
                ImageUtils.loadImageIntoView(mIvAvatar, user.avatarUrl);
            } else {
                mIvAvatar.setImageResource(R.drawable.ph_icon);
            }
            mTvUserName.setText(user.nickName);
            // Honor views are hidden first so a recycled row does not keep the last user's honor.
            // Only the first entry of honorList is shown.
            mIvHonorIcon.setVisibility(View.GONE);
            mTvHonorName.setVisibility(View.GONE);
            UserHonor honor = user.honorList != null && !user.honorList.isEmpty() ? user.honorList.get(0) : null;
            if (honor != null) {
                mIvHonorIcon.setVisibility(View.VISIBLE);
                mTvHonorName.setVisibility(View.VISIBLE);
                mTvHonorName.setText(honor.honorTitle);

                // certificateType 1 and 2 each select an icon; any other type passes 0 to
                // setImageResource while the title stays visible.
                int resId = 0;
                if (honor.certificateType == 1) {
                    resId = R.drawable.honor_appreciate;
                } else if (honor.certificateType == 2) {
                    resId = R.drawable.honor_b_client;
                }
                mIvHonorIcon.setImageResource(resId);
            }

            //是否是作者
            boolean isAuthor = user.ucid == ((GameCommentReply) getData()).commentAuthorId;
            // The author is the replier whose ucid equals the commentAuthorId on the bound reply.
            mIvAuthorIcon.setVisibility(isAuthor ? View.VISIBLE : View.GONE);
            // The background is set in both branches, so a recycled row does not keep the previous
            // row's author background.
            itemView.setBackgroundColor(isAuthor ? Color.parseColor("#0FF96432") : Color.WHITE);
        }
    }

    /**
     * 用户 Home
     */
    public void showUserHome(long ucid) {

    }

    public void showDeleteTips(boolean deleteResult) {
        ToastUtils.showShortMessage(getContext(), deleteResult ? "删除成功" : "删除失败");
    }

    public void showReportTips(boolean reportResult) {
        ToastUtils.showShortMessage(getContext(), reportResult ? "举报成功" : "举报失败");
    }

    /**
     * The message joins action and outcome, e.g. attitude 1 with false gives 点赞失败. Any attitude
     * other than 1 is reported as 取消点赞.
     */
    public void showVoteTips(@CommentConstants.IndicateTypeDef int attitudeStatus, boolean voteResult) {
        String action = (attitudeStatus == 1 ? "点赞" : "取消点赞");
        String result = (voteResult ? "成功" : "失败");

        ToastUtils.showShortMessage(getContext(), action + result);
    }

    /**
     * Tracking parameters are attached to the row view before the setters run. comment.user must
     * be non-null, because the IP lookup and the delete check dereference it.
     */
    public void update(final GameCommentReply comment) {
        if (comment == null) {
            return;
        }
        TrackItem.bindTrackItem(getView(), "")
                .putParam("card_name", "dphf")
                .putParam("game_id",comment.gameId)
                .putParam("c_id",comment.commentId)
                .putParam("c_type", "dp")
                .putParam("btn_name","item")
                .putParam("item_id",comment.replyId)
                .putParam("item_type","reply");

        setUserInfo(comment.user);
        setContent(comment.replyTo, comment.content);
        setDateAndIp(comment.publishTime, comment.user.ipLocation);
        setUserAttitude(comment);
        // Delete is offered only when the replier's ucid equals the logged-in account's ucid.
        setCanBeDelete(comment.user.ucid == AccountHelper.getAccountManager().getUcid());

    }

    @Override
    public void onBindItemData(GameCommentReply data) {
        // super runs first so that getData() already returns this reply when setUserInfo reads
        // commentAuthorId.
        super.onBindItemData(data);
        update(data);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindItemEvent(final GameCommentReply reply, Object param) {
        // Each bind installs new handlers that capture this reply, replacing those from the row's
        // previous reply.
        super.onBindItemEvent(reply, param);
        // 用户头像
        mIvAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The avatar and the user-info area both call onRemove, which
                // ReplyItemViewListener uses to open the replier's user home.
                if (mListener != null) {
                    mListener.onRemove(reply);
                }
            }
        });
        // 用户名
        mLlUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onRemove(reply);
                }
            }
        });

        // Handles link taps itself. On ACTION_DOWN it takes focus, and for both DOWN and UP it
        // maps the touch to a character offset. Only an UP that lands on a ClickableSpan fires the
        // span and consumes the event. Every other event returns false, so the text view's own
        // handling, including selection and the click listener set below, still runs.
        mTvContent.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView widget = (TextView) v;
                CharSequence text = widget.getText();
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = event.getAction();
                boolean ret = false;
                if (action == MotionEvent.ACTION_DOWN) {
                    v.requestFocus();
                }
                if (action == MotionEvent.ACTION_UP || 
                        action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // Converts view coordinates to layout coordinates by removing padding and
                    // adding scroll. E.g. a touch at x 50 with 12 px of left padding and no scroll
                    // lands at 38.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();
                    x += widget.getScrollX();
                    y += widget.getScrollY();
                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);
                    // Start and end are both off, so only spans covering that exact offset match,
                    // and the first one found is clicked.
                    ClickableSpan[] links = buffer.getSpans(off, off,
                            ClickableSpan.class);

                    if (links.length != 0 && action == MotionEvent.ACTION_UP) {
                        ret = true;
                        links[0].onClick(widget);
                    }
                }
                return ret;
            }
        });

        mTvLikeCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The like count forwards to onBind, which in ReplyItemViewListener toggles
                    // the like.
                    mListener.onBind(GameReplyItemViewHolder.this, reply);
                }
            }
        });
        mTvContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps on the content that no link consumed are relayed to the row's click
                // handler.
                itemView.performClick();
            }
        });
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The row and the reply button both report onClick with getAdapterPosition,
                    // read at click time so it reflects moves made since binding.
                    mListener.onClick(GameReplyItemViewHolder.this, reply, getAdapterPosition());
                }
            }
        });
        if (mBtnReply != null) {
            mBtnReply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.onClick(GameReplyItemViewHolder.this, reply, getAdapterPosition());
                    }
                }
            });
        }
        if (mBtnDelete != null) {
            mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        // Delete goes through onLongClick; setCanBeDelete decides whether the
                        // button is visible at all.
                        mListener.onLongClick(GameReplyItemViewHolder.this, reply, getAdapterPosition());
                    }
                }
            });
        }

        // Set in both branches on every bind so recycled rows do not keep the official badge; only
        // isOfficial 1 shows it.
        if(reply.isOfficial == 1) {
            mOfficeReply.setVisibility(View.VISIBLE);
        } else {
            mOfficeReply.setVisibility(View.GONE);
        }
    }
}
