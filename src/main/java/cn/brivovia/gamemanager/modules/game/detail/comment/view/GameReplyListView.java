/*
 * Shows a preview of up to two replies under a game comment, plus a "view all" label when the
 * comment's reply count exceeds that limit. setComment stores the comment and drives
 * refreshReplies, which reuses, adds or detaches child rows of previewContainer and parks detached
 * rows in a recycle set for later reuse. bindReplyText builds each row's text as one spannable
 * string in which literal placeholder tags stand in for badge icons, and applyPlaceholderSpans
 * then lays ImageSpans over those tags. Clicks on a row or on the label go to the callback
 * registered through setOnCommentViewListener.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameComment;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentReply;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.GameCommentItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.viewholder.CommentItemCallback;
import cn.brivovia.library.emoticon.emotion.EmoticonHelper;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.FileSizeUtil;
import app.text.span.VerticalCenterImageSpan;
import app.span.ColorSizeTextSpan;
import ui2.DensityUtils;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GameReplyListView extends LinearLayout {



    /**
     * Caps how many reply rows refreshReplies shows; updateShowMore compares the comment's total
     * reply count against the same limit.
     */
    private static final int MAX_VISIBLE_REPLIES = 2;
    public LinearLayout previewContainer;
    public View dividerView;
    private GameComment comment;
    public TextView showMoreView;
    /**
     * bindReplyText appends these placeholder tags as plain text and later covers them with an
     * ImageSpan, so they render as icons rather than as the tag characters.
     */
    private static String HONOR_APPRECIATE_TAG = "{#hona#}";  //优秀回复
    private static String HONOR_CLIENT_TAG = "{#honb#}";  //B客回复
    private static String OWNER_TAG = "{#mst#}";       //楼主
    private static String OFFICIAL_TAG="{#official#}";  //官方
    private static String JOB_TAG="{#job#}";  //岗位

    /**
     * Static caches shared by every instance of this view and built lazily from the first context
     * that needs them. appreciateSpan and clientSpan hold one span each; the two SparseArrays hold
     * one span per key passed to getAuthorLabelSpan or getOfficialLabelSpan.
     */
    private static ImageSpan appreciateSpan;
    private static ImageSpan clientSpan;
    private static SparseArray<ImageSpan> authorLabelSpans = new SparseArray<>();
    private static SparseArray<ImageSpan> officialLabelSpans = new SparseArray<>();
    private ImageSpan jobSpan;

    private CommentItemCallback listener;
    private GameCommentItemViewHolder viewHolder;
    /**
     * Holds rows detached by refreshReplies; getViewFromCache takes from here before a new row is
     * inflated.
     */
    private Set<View> recycledViews = new HashSet();



    public GameReplyListView(Context context) {
        super(context);
        initView(context);
    }

    public GameReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public GameReplyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(21)
    public GameReplyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    public void reset() {
    }

    public void release() {
    }

    /**
     * Reads comment directly, so setComment must have been called before this method or anything
     * that calls it.
     */
    public int getItemCount() {
        return comment.replyList == null ? 0 : comment.replyList.size();
    }

    /**
     * Returns null instead of throwing for out-of-range positions; bindReplyText then returns
     * early on the null reply.
     */
    public GameCommentReply getReply(int position) {
        if(position >= 0 && position < getItemCount()) {
            return comment.replyList.get(position);
        }
        return null;
    }


    /**
     * Resolves a row in three steps: the child already at that index in previewContainer, else a
     * detached view from the recycle set, else a freshly inflated one. The row is bound in every
     * case.
     */
    public View getReplyView(int position) {
        if(position < 0) {
            throw new IndexOutOfBoundsException("Invalid item position " + (position) + "(" + (position) + "). Item count:" + getItemCount());
        }
        View itemView = null;

        if(position < previewContainer.getChildCount()) {
            itemView = previewContainer.getChildAt(position);
        }

        if(itemView == null) {
            itemView = getViewFromCache();
            if(itemView != null) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) itemView.getLayoutParams();
                // Recycled rows keep the margin from their earlier slot, so it is reset here: 8dp
                // above every row after the first, none above row 0.
                layoutParams.topMargin = position > 0 ? DensityUtils.dpToPx(getContext(), 8) : 0;
            }
        }


        if(itemView == null) {
            itemView = createReplyView(position);
        }

        bindReplyView(itemView, position);
        return itemView;
    }

    private void bindReplyView(View itemView, int position) {
        limitTextLines(itemView, position);
    }

    /**
     * Takes the first recycled view that has no parent and removes it from the set. Views still
     * attached somewhere stay in the set, and null is returned if none qualify.
     */
    private View getViewFromCache(){
        View itemView = null;
        Iterator<View> itr = recycledViews.iterator();
        while(itr.hasNext()) {
            View next = itr.next();
            if(next.getParent() == null){
                itemView = next;
                itr.remove();
            }
            if(itemView != null){
                break;
            }
        }
        return itemView;
    }

    private View createReplyView(int position) {
        return inflateReplyView(this, position);
    }

    /**
     * Matches the child rows to the replies. Example: 5 replies and 3 existing children give count
     * = min(5, 2) = 2 and maxCount = 3; indices 0 and 1 are rebound in place and index 2 is
     * detached.
     */
    public void refreshReplies() {
        int count = getItemCount();
        int existsCount = previewContainer.getChildCount();

        count = Math.min(count, MAX_VISIBLE_REPLIES);

        int maxCount = Math.max(count, existsCount);

        for(int i = 0; i < maxCount; i++) {
            if(i >= count && i < existsCount) {
                // Reads index count, not i, because each removal shifts the next surplus child
                // down into that slot: with count 0 and two children, both iterations remove child
                // 0.
                View childView = previewContainer.getChildAt(count);
                if(childView.getParent() != null) {
                    ((ViewGroup) childView.getParent()).removeView(childView);
                    recycledViews.add(childView);
                }
            } else {

                View view = getReplyView(i);
                // Views that are already attached (existing children) are only rebound; recycled
                // or new rows are inserted at their index.
                if(view.getParent() == null) {
                    previewContainer.addView(view, i);
                }
            }

        }

        // Hides the whole view when there are no replies, while the show-more label is still
        // updated from replyCount.
        setVisibility(count <= 0 ? GONE : VISIBLE);

        updateShowMore();
    }

    /**
     * Binds the text first as a single line, then checks the real line count after layout. If the
     * text wrapped and the tag shows the last bind used one line or fewer, it binds again with the
     * measured count, which selects differently keyed label spans. Acts only when the row view
     * itself is a TextView.
     */
    public void limitTextLines(final View replyView, final int position) {
        if(replyView instanceof TextView){
            bindReplyText(replyView, getReply(position), 1);
            ((TextView) replyView).post(new Runnable() {
                @Override
                public void run() {
                    Layout layout = ((TextView) replyView).getLayout();
                    if(layout != null) {
                        Object tagObject = replyView.getTag();
                        if(tagObject == null || (tagObject instanceof Integer && ((Integer) tagObject) <= 1)) {
                            int lineCount = layout.getLineCount();
                            if (lineCount > 1) {
                                bindReplyText(replyView, getReply(position), lineCount);
                            }

                        }
                    }
                }
            });
        }
    }

    /**
     * Inflates without a root, so the layout params are created here: full width, wrap height,
     * with the same 8dp top gap for rows after the first as in getReplyView.
     */
    public View inflateReplyView(ViewGroup parent, int position) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_game_comment_preview_reply_view, null);
        LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        if (position>0){
            layoutParams.topMargin= DensityUtils.dpToPx(getContext(),8);
        }
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void updateShowMore() {
        // Uses the comment's replyCount rather than the loaded list size. Example: a replyCount of
        // 5 shows the label reading "view all 5 replies"; a replyCount of 2 hides it.
        if(comment.replyCount > MAX_VISIBLE_REPLIES) {
            showMoreView.setVisibility(VISIBLE);
            String format = "查看全部" + comment.replyCount + "条回复";
            showMoreView.setText(format);
            setReplyTextAllListener(showMoreView);
        } else {
            showMoreView.setVisibility(GONE);
        }
    }


    public void setComment(GameComment comment) {
        this.comment = comment;
        refreshReplies();
    }

    public void setDividerVisible(boolean visible) {
        dividerView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void initView(Context context) {
        // Attaches the inflated layout to this view; the three lookups below read ids from that
        // layout.
        LayoutInflater.from(context).inflate(R.layout.layout_game_comment_preview_replies, this, true);
        previewContainer = (LinearLayout) findViewById(R.id.ll_comment_preview_container);
        showMoreView = (TextView) findViewById(R.id.tv_comment_show_more);
        dividerView = findViewById(R.id.view_divider_reply);

    }


    public void setOnCommentViewListener(GameCommentItemViewHolder viewHolder, CommentItemCallback listener) {
        this.viewHolder = viewHolder;
        this.listener = listener;
    }


    /**
     * Builds one row's text in a fixed order: bold grey sender nickname, official tag, first honor
     * badge, owner tag, reply-to target, a spacer when any tag was added, then ": " and the
     * content, and an optional smaller grey IP-location suffix. Rows with no reply, no user or
     * empty content are left untouched.
     */
    public void bindReplyText(View replyView, GameCommentReply reply, int lineCount) {
        if(reply == null || reply.user == null || TextUtils.isEmpty(reply.content)) {
            return;
        }
        String replyUserNickname = reply.user == null ? "" : reply.user.nickName;
        String replyToUserNickName = reply.replyTo == null ? "" : reply.replyTo.nickName;

        SpannableStringBuilder builder = new SpannableStringBuilder();


        String subReplyUserNickname = FileSizeUtil.normalize(FileSizeUtil.formatNickname(replyUserNickname));
        builder.append(subReplyUserNickname);
        int color = ContextCompat.getColor(getContext(), R.color.color_main_grey_3);
        if (!TextUtils.isEmpty(subReplyUserNickname)){
            builder.setSpan(new StyleSpan(Typeface.BOLD), 0, subReplyUserNickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new ForegroundColorSpan(color), 0, subReplyUserNickname.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        // Any tag sets this flag, so that a space separates the last icon from the colon.
        boolean afterSpace = false;
        if (reply.isOfficial==1){
            builder.append(" ").append(OFFICIAL_TAG).append(" ");
            afterSpace = true;
        }
        if (reply.user != null && reply.user.honorList != null && !reply.user.honorList.isEmpty()){
            // Only the first honor is shown; certificate types other than 1 and 2 add nothing.
            UserHonor userHonor = reply.user.honorList.get(0);
            if (userHonor!=null){
                if (userHonor.certificateType==1){
                    builder.append(" ").append(HONOR_APPRECIATE_TAG);
                    if (appreciateSpan==null){
                        //初始化荣誉icon
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.honor_appreciate);
                        if (drawable!=null){
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            appreciateSpan = new VerticalCenterImageSpan(drawable);
                        }
                    }
                    afterSpace = true;
                }else if(userHonor.certificateType==2){
                    builder.append(" ").append(HONOR_CLIENT_TAG);
                    if (clientSpan==null){
                        //初始化荣誉icon
                        Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.honor_b_client);
                        if (drawable!=null){
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            clientSpan = new VerticalCenterImageSpan(drawable);
                        }
                    }
                    afterSpace = true;
                }
            }

        }

        // Marks the reply as coming from the comment's author by comparing user ids.
        if(reply.user !=null && comment.user.ucid == reply.user.ucid){
            builder.append(" ").append(OWNER_TAG);
            afterSpace = true;
        }

        // Skips the reply-to segment when the target id is not positive or equals the signed-in
        // account's id.
        if (reply.replyTo != null && reply.replyTo.ucid > 0 && reply.replyTo.ucid != AccountHelper.getAccountManager().getUcid()) {
            builder.append(" 回复 ");
            int startIndex = builder.length();
            String subReplyToUserNickname = FileSizeUtil.normalize(FileSizeUtil.formatNickname(replyToUserNickName));
            builder.append(subReplyToUserNickname);
            int endIndex = builder.length();
            builder.setSpan(new ForegroundColorSpan(color), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(new StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        if (afterSpace){
            builder.append(" ");
        }
        builder.append(":  ");
        // Emoticon codes in the content are formatted here; EmoticonHelper.applyEmoticonSpans is
        // later called on the whole builder.
        builder.append(FileSizeUtil.normalize(FileSizeUtil.formatContent(EmoticonHelper.formatEmoticonText(reply.content))));

        if(!TextUtils.isEmpty(reply.user.ipLocation)) {
            int start = builder.length();
            String fromDesc = getContext().getString(R.string.ip_location_from, reply.user.ipLocation);
            builder.append(fromDesc);
            int end = builder.length();
            int fromDescColor = ContextCompat.getColor(getContext(), R.color.color_main_grey_4);
            ColorSizeTextSpan sizeColorSpan = new ColorSizeTextSpan(DensityUtil.spToPx(getContext(), 12), fromDescColor);
            builder.setSpan(sizeColorSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        TextView replyContentTv = (TextView) replyView.findViewById(R.id.tv_comment_preview_reply);
        // Adds the placeholder spans before the emoticon spans and before setText, so the TextView
        // receives the builder with all spans in place.
        applyPlaceholderSpans(replyContentTv, lineCount, builder);
        EmoticonHelper.applyEmoticonSpans(getContext(), replyContentTv, builder);
        replyContentTv.setText(builder);
        setReplyClickListener(reply, replyContentTv);

    }


    /**
     * The int parameter is the line count that bindReplyText passes in. It keys the author and
     * official span caches and is stored as the TextView's tag for limitTextLines to read.
     */
    private void applyPlaceholderSpans(TextView textView, int position, SpannableStringBuilder replyMsg) {
        // Takes the string snapshot once; indexes found in it match the builder because adding
        // spans does not change the text.
        String string = replyMsg.toString();

        setPlaceholderSpan(replyMsg, string, HONOR_APPRECIATE_TAG, appreciateSpan);
        setPlaceholderSpan(replyMsg, string, HONOR_CLIENT_TAG, clientSpan);
        setPlaceholderSpan(replyMsg, string, OWNER_TAG, getAuthorLabelSpan(position));
        setPlaceholderSpan(replyMsg, string, OFFICIAL_TAG, getOfficialLabelSpan(position));


        textView.setTag(position);

        setPlaceholderSpan(replyMsg, string,JOB_TAG, jobSpan);

    }

    /**
     * Returns the cached span for the key or creates one at the drawable's minimum size. If the
     * drawable can't be loaded, nothing is cached and null is returned.
     */
    private ImageSpan getAuthorLabelSpan(int position){
        ImageSpan imageSpan = authorLabelSpans.get(position);
        if (imageSpan == null) {
            Drawable authorDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ng_reply_author_label_img);
            if (authorDrawable!=null){
                authorDrawable.setBounds(0, 0, authorDrawable.getMinimumWidth(), authorDrawable.getMinimumHeight());
                imageSpan = new VerticalCenterImageSpan(authorDrawable);
                authorLabelSpans.append(position, imageSpan);
            }
        }
        return imageSpan;
    }

    private ImageSpan getOfficialLabelSpan(int position){
        ImageSpan imageSpan = officialLabelSpans.get(position);
        if (imageSpan == null) {
            Drawable officialDrawable = ContextCompat.getDrawable(getContext(), R.drawable.ng_reply_official_label_img);
            if (officialDrawable!=null){
                officialDrawable.setBounds(0, 0, officialDrawable.getMinimumWidth(), officialDrawable.getMinimumHeight());
                imageSpan = new VerticalCenterImageSpan(officialDrawable);
                officialLabelSpans.append(position, imageSpan);
            }
        }
        return imageSpan;
    }

   /**
    * Spans only the first occurrence of the placeholder; a missing tag is skipped because its
    * index is negative.
    */
   private void setPlaceholderSpan(SpannableStringBuilder replyMsg, String string, String placeholder, ImageSpan span) {
        int index = string.indexOf(placeholder);
        int endIndex = index + placeholder.length();
        if(index >= 0) {
            replyMsg.setSpan(span, index, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The click passes the holder, the current comment and this row's reply; with no listener set,
     * taps do nothing.
     */
    private void setReplyClickListener(final GameCommentReply reply, View replyTextView) {

        replyTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onReplyItemClick(viewHolder, comment, reply);
                }
            }
        });
    }

    /**
     * Tapping the show-more label calls the callback's onRetryClick with the holder and the
     * comment.
     */
    private void setReplyTextAllListener( View showMoreView){

        showMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null) {
                    listener.onRetryClick(viewHolder, comment);
                }
            }
        });
    }
}
