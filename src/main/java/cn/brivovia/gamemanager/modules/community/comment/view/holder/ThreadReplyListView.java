/*
 * Shows a comment's replies as a vertical list of styled text rows, followed by a show-more
 * control that loads further pages of replies from the server. setThreadComment must run first: it
 * stores the comment, creates a remote model and fresh paging state, and calls refreshViews.
 * refreshViews matches the container's children to the reply list, reusing the row at each index,
 * then a detached recycled row, then a newly inflated one. bindReplyText builds each row's text
 * around placeholder strings, which applySpans then covers with image spans. Taps, long-press
 * menus and analytics events go through the callback passed to setOnCommentViewListener.
 */
package cn.brivovia.gamemanager.modules.community.comment.view.holder;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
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

import community.comment.ThreadCommentCallback;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.dialog.MenuDailog;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.model.ThreadCommentRemoteModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.library.emoticon.emotion.EmoticonHelper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.FileSizeUtil;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import app.span.CenteredImageSpan;
import app.span.ColorSizeTextSpan;

public class ThreadReplyListView extends LinearLayout {

    /**
     * Threshold that the held reply list must exceed for trackShowMore to log, and that replyTotal
     * must exceed for hasMore to be set at bind time.
     */
    private static final int previewCount = 2;

    public LinearLayout previewContainer;
    public TextView showMoreView;
    public RTLottieAnimationView loadingView;

    /**
     * Rows detached by refreshViews when the list shrinks; getViewFromCache hands one back only
     * once it has no parent.
     */
    private Set<View> recycledViews = new HashSet<>();
    private ThreadCommentCallback commentListener;
    private ThreadCommentVO threadComment;
    private ThreadCommentRemoteModel remoteModel;
    /**
     * Paging cursor for show-more requests; it is replaced on each setThreadComment and updated
     * from each successful page.
     */
    private PageInfo pageInfo = new PageInfo();

    /**
     * Placeholder strings written into the row text and then covered by image spans in applySpans;
     * only the first occurrence of each in a row gets the image.
     */
    private static final String honorAppreciateTag = "{#hona#}";
    private static final String honorBClientTag = "{#honb#}";
    private static final String masterTag = "{#mst#}";
    private static final String jobTag = "{#job#}";

    /**
     * Static, so each is created lazily on the first honor of its type and then shared by every
     * instance.
     */
    private static ImageSpan appreciateSpan;
    private static ImageSpan bClientSpan;
    private ImageSpan jobSpan = null;
    /**
     * Static cache of author-label spans keyed by the line count passed to bindReplyText, so all
     * rows bound with the same count share one span object.
     */
    private static SparseArray<ImageSpan> labelSpanCache = new SparseArray<>();
    private BizLogBuilder bizLogBuilder;

    private int currentIndex;
    private boolean hasMore;
    private ThreadCommentViewHolder commentViewHolder;

    /**
     * Logs an exposure only when more than previewCount replies are held, e.g. 3 held replies logs
     * and 2 does not; replyTotal is not consulted.
     */
    public void trackShowMore() {
        if (threadComment != null && threadComment.threadReplyList != null && threadComment.threadReplyList.size() > previewCount) {
            logBizEvent("show", "zkgd");
        }
    }

    /**
     * The listener's log builder is captured only here, so logBizEvent records nothing until a
     * non-null listener has been set.
     */
    public void setOnCommentViewListener(ThreadCommentViewHolder viewHolder, ThreadCommentCallback listener) {
        this.commentViewHolder = viewHolder;
        this.commentListener = listener;
        if (commentListener != null) {
            bizLogBuilder = commentListener.getBizLogBuilder();
        }
    }

    /**
     * A null comment is ignored and leaves the previous comment, model and paging state in place.
     */
    public void setThreadComment(ThreadCommentVO threadComment) {
        if (threadComment == null) {
            return;
        }
        this.threadComment = threadComment;

        // A new model and a fresh PageInfo per comment make the next show-more click start paging
        // from the beginning for this comment's content.
        remoteModel = new ThreadCommentRemoteModel(threadComment.contentId);
        pageInfo = new PageInfo();

        int previewNum = threadComment.threadReplyList == null ? 0 : threadComment.threadReplyList.size();
        // Both checks must hold, e.g. total 5 with 2 held sets hasMore; total 5 with 5 held does
        // not. hasMore is recomputed here for each comment; a loaded page may clear it.
        hasMore = threadComment.replyTotal > previewCount && threadComment.replyTotal > previewNum;

        if (threadComment.replyTotal > 0) {
            // Children removed here are not added to recycledViews, so refreshViews fills the rows
            // from earlier recycled views or new inflations; with a total of zero the view is only
            // hidden, and its rows are left as they were.
            previewContainer.removeAllViews();
            refreshViews();
        } else {
            setVisibility(View.GONE);
        }
    }

    public ThreadReplyListView(Context context) {
        super(context);
        initView(context);
    }

    public ThreadReplyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ThreadReplyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    @TargetApi(21)
    public ThreadReplyListView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with attachToRoot set to true, so the layout's views become children of this
        // LinearLayout and the findViewById lookups below resolve against them.
        LayoutInflater.from(context).inflate(R.layout.forum_layout_comment_preview_replies, this, true);
        previewContainer = (LinearLayout) findViewById(R.id.ll_comment_preview_container);
        showMoreView = (TextView) findViewById(R.id.tv_comment_show_more);
        loadingView = (RTLottieAnimationView) findViewById(R.id.iv_loading);
        showMoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener hears about the click whether or not a request can be made; the
                // request itself needs a comment with a user and a model, which only a prior
                // setThreadComment provides.
                if (commentListener != null) {
                    commentListener.onShowMoreClick(threadComment);
                }
                if (threadComment != null && threadComment.user != null && remoteModel != null) {
                    setLoadingState(true);
                    // Requests the page after the last one recorded in pageInfo; while the request
                    // runs, the loading animation replaces the show-more text.
                    remoteModel.listReplies(threadComment.commentId, threadComment.user.ucid, pageInfo.nextPageIndex(), pageInfo.size, new ListDataCallback<List<ThreadReplyVO>, PageInfo>() {
                        @Override
                        public void onSuccess(List<ThreadReplyVO> list, PageInfo pageInfo) {
                            // The parameter shadows the field, hence the qualified name; the field
                            // takes over the server's paging state so the next click asks for the
                            // following page.
                            ThreadReplyListView.this.pageInfo.update(pageInfo);
                            if (threadComment.threadReplyList == null) {
                                threadComment.threadReplyList = new ArrayList<>();
                            }
                            // On the first page the preview replies already held are discarded, so
                            // they are not shown twice once the full page is appended.
                            if (ThreadReplyListView.this.pageInfo.isFirstPage()) {
                                threadComment.threadReplyList.clear();
                            }
                            if (list != null) {
                                threadComment.threadReplyList.addAll(list);
                            }

                            // Show-more is made visible here, and refreshViews then hides it again
                            // through updateShowMore when the returned page reports no next page.
                            setLoadingState(false);
                            hasMore = pageInfo.hasNext();
                            refreshViews();
                        }

                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            // On failure the show-more text stays visible so the user can retry; a
                            // toast appears only for a non-empty message.
                            loadingView.setVisibility(View.GONE);
                            setLoadingState(false);
                            if (!TextUtils.isEmpty(errorMessage)) {
                                ToastUtils.showToast(errorMessage);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Covers the first occurrence of tag with span. The indices hold for spanBuilder because
     * content is its own text, read before any span was set, and spans do not change the text. A
     * missing tag leaves the builder unchanged.
     */
    private void applySpan(SpannableStringBuilder spanBuilder, String content, String tag, ImageSpan span) {
        int appreciateIndex = content.indexOf(tag);
        int appreciateEnd = appreciateIndex + tag.length();
        if (appreciateIndex >= 0) {
            spanBuilder.setSpan(span, appreciateIndex, appreciateEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * lineNum is stored as the TextView's tag, which the post-layout check in bindReply reads when
     * the row view is this same TextView.
     */
    private void applySpans(TextView textView, int lineNum, SpannableStringBuilder spannableBuilder) {
        String elemConnect = spannableBuilder.toString();
        applySpan(spannableBuilder, elemConnect, honorAppreciateTag, appreciateSpan);
        applySpan(spannableBuilder, elemConnect, honorBClientTag, bClientSpan);
        applySpan(spannableBuilder, elemConnect, masterTag, getLabelSpan(lineNum));
        textView.setTag(lineNum);
        applySpan(spannableBuilder, elemConnect, jobTag, jobSpan);
    }

    /**
     * Returns the cached span for this line count, or builds one from the author-label drawable at
     * its intrinsic size; if the drawable is null, nothing is cached and null is returned.
     */
    private ImageSpan getLabelSpan(int lineNum) {
        ImageSpan span = labelSpanCache.get(lineNum);
        if (span == null) {
            Drawable drawable = getContext().getResources().getDrawable(R.drawable.ng_reply_author_label_img);
            if (drawable != null) {
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                span = new CenteredImageSpan(drawable);
                labelSpanCache.append(lineNum, span);
            }
        }
        return span;
    }

    private void setReplyListeners(final ThreadReplyVO reply, View convertView) {
        // A tap passes the holder, the comment and this reply to the callback; without a listener
        // nothing happens.
        convertView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (commentListener != null) {
                    commentListener.onReplyClick(commentViewHolder, threadComment, reply);
                }
            }
        });

        convertView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                List<String> itemList = new ArrayList<>();

                // Delete is offered only when the signed-in account's ucid equals the reply
                // author's; copy is always offered.
                if (AccountHelper.getAccountManager().getUcid() == reply.user.ucid) {
                    itemList.add("删除");
                }

                itemList.add("复制");

                MenuDailog.Builder builder = new MenuDailog.Builder();
                builder.setCancelable(true).setItems(itemList).setOnMenuItemClickListener(new MenuDailog.OnMenuItemClickListener() {
                    @Override
                    public void onItemClick(String name, int position) {
                        // Menu entries are matched by their label text, so these strings must stay
                        // identical to the ones added to itemList above.
                        if ("删除".equals(name)) {
                            logBizEvent("btn_delete", null);
                            if (remoteModel != null) {
                                remoteModel.deleteReply(threadComment.contentId, threadComment.commentId, reply.replyId, new DataCallback<Boolean>() {
                                    @Override
                                    public void onFailure(String errorCode, String errorMessage) {
                                        ToastUtils.showToast(TextUtils.isEmpty(errorMessage) ? "删除失败，请重试" : errorMessage);
                                    }

                                    @Override
                                    public void onSuccess(Boolean success) {
                                        // A successful delete only removes the reply from the
                                        // local list and rebuilds the rows; replyTotal and hasMore
                                        // keep their values.
                                        if (success) {
                                            threadComment.threadReplyList.remove(reply);
                                            refreshViews();
                                        }
                                    }
                                });
                            }

                        } else if ("复制".equals(name)) {
                            logBizEvent("btn_copy", null);
                            ClipboardManager clipboardManager = ((ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE));
                            // Copies the raw reply content, not the filtered and
                            // emoticon-converted text shown in the row.
                            ClipData clipData = ClipData.newPlainText("NgReply", reply.content);
                            clipboardManager.setPrimaryClip(clipData);
                        }
                    }
                }).showOnCurrentActivity();
                // Returning true consumes the long press, so the tap listener does not fire as
                // well.
                return true;
            }
        });
    }

    /**
     * Shows exactly one of the loading animation and the show-more text; a later updateShowMore is
     * what hides show-more when no page remains.
     */
    private void setLoadingState(boolean loading) {
        if (loading) {
            loadingView.setVisibility(View.VISIBLE);
            showMoreView.setVisibility(View.GONE);
        } else {
            loadingView.setVisibility(View.GONE);
            showMoreView.setVisibility(View.VISIBLE);
        }
    }

    private void logBizEvent(String eventName, String k1) {
        if (bizLogBuilder != null && threadComment != null) {
            // Works on a clone so the arguments set here never reach the listener's shared
            // builder; "show" becomes an exposure event and any other name a click event, and the
            // "other" argument depends on the comment's godComment flag.
            BizLogBuilder builder = bizLogBuilder.clone();
            if ("show".equals(eventName)) {
                builder.setArgs("ac_action", eventName);
                builder.eventOfItemExpro();
            } else {
                builder.setArgs("btn_name", eventName);
                builder.eventOfItemClick();
            }
            builder.setArgs("forum_id", threadComment.fid);
            builder.setArgs("k1", k1);
            builder.setArgs("column_element_name", "nrxqy_pl");
            if (threadComment.godComment) {
                builder.setArgs("other", "sp");
            } else {
                builder.setArgs("other", "xp");
            }
            builder.commit();
        }
    }

    /**
     * Get the count of list items
     */
    public int getItemCount() {
        // threadComment is read without a null check, so this method and everything built on it
        // need setThreadComment to have stored a comment first.
        return threadComment.threadReplyList == null ? 0 : threadComment.threadReplyList.size();
    }

    public ThreadReplyVO getReply(int position) {
        // 边界校验
        if (position < 0 || position >= getItemCount()) {
            return null;
        }
        return threadComment.threadReplyList.get(position);
    }

    /**
     * 获取 Item 视图
     */
    public View getView(int position) {
        // Only negative positions throw; a position past the list is bound with a null reply,
        // which bindReplyText ignores.
        if (position < 0) {
            throw new IndexOutOfBoundsException("Invalid item position " + position + "(" + position + "). Item count:" + getItemCount());
        }
        View convertView = null;
        // The row already at this index is preferred and is rebound in place, keeping its parent;
        // after it come a detached recycled row, then a fresh inflation.
        if (position < previewContainer.getChildCount()) {
            convertView = previewContainer.getChildAt(position);
        }

        if (convertView == null) {
            convertView = getViewFromCache();
        }

        if (convertView == null) {
            convertView = createView(position);
        }

        bindView(convertView, position);
        return convertView;
    }

    private View getViewFromCache() {
        View view = null;
        Iterator<View> iterator = recycledViews.iterator();
        // Takes the first recycled view that has no parent and removes it from the set; views
        // still attached elsewhere stay in the set for later calls.
        while (iterator.hasNext()) {
            View _view = iterator.next();
            // 与当前view没有联系的view对象
            if (_view.getParent() == null) {
                iterator.remove();
                view = _view;
            }
            if (view != null) {
                break;
            }
        }
        return view;
    }

    /**
     * 列表数据与 Item 重新关联，会优先使用 convertView
     */
    private void bindView(View convertView, int position) {
        bindReply(convertView, position);
    }

    /**
     * 创建 Item
     */
    private View createView(int position) {
        return inflateReplyView(this, position);
    }

    /**
     * Walks up to the larger of the list size and the row count. Indices below the list size get a
     * bound row, which is added at that index only if it was detached. Indices past the list size
     * remove surplus rows.
     */
    public void refreshViews() {
        int newSize = getItemCount();
        int oldSize = previewContainer.getChildCount();
        int maxSize = Math.max(newSize, oldSize);

        for (int i = 0; i < maxSize; i++) {
            if (i >= newSize && i < oldSize) {
                // The index is always newSize because each removal shifts later rows down; e.g.
                // with 4 rows and 2 replies, the row at index 2 is removed both when i is 2 and
                // when i is 3.
                View child = previewContainer.getChildAt(newSize);

                if (child.getParent() != null) {
                    ((ViewGroup) child.getParent()).removeView(child);
                    recycledViews.add(child);
                }
            } else {
                View view = getView(i);
                if (view.getParent() == null) {
                    previewContainer.addView(view, i);
                }
            }

        }

        // Visibility follows the held list, not replyTotal, so deleting the last held reply hides
        // the whole view.
        setVisibility(newSize <= 0 ? View.GONE : VISIBLE);
        updateShowMore();
    }

    public void bindReply(final View zdView, final int position) {
        if (zdView instanceof TextView) {
            // Binding happens only when the row view is itself a TextView. The row is first bound
            // as one line; after layout, if the text wraps, it is bound again with the real line
            // count, which selects a different cached label span. The tag check skips that second
            // bind when the view already records a count above one.
            bindReplyText(zdView, getReply(position), 1);
            zdView.post(new Runnable() {
                @Override
                public void run() {
                    TextView pollTextView = (TextView) zdView;
                    Layout layout = pollTextView.getLayout();
                    if (layout != null) {
                        Object tag = zdView.getTag();
                        // 仅在按单行绑定过时，按实际行数重新绑定
                        boolean canSet = tag == null || (tag instanceof Integer && ((Integer) tag).intValue() <= 1);
                        if (canSet) {
                            int linesNum = layout.getLineCount();
                            if (linesNum > 1) {
                                bindReplyText(zdView, getReply(position), linesNum);
                            }
                        }
                    }
                }
            });
        }
    }

    public View inflateReplyView(ViewGroup parent, int viewType) {
        // Inflated without a parent, so full-width, content-height layout params are set
        // explicitly for the LinearLayout container.
        View convertView = LayoutInflater.from(getContext()).inflate(R.layout.forum_layout_comment_preview_reply_view, null);
        convertView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return convertView;
    }

    public void updateShowMore() {
        // The text is reset on every call, so the visible label is always the expand-more-replies
        // prompt.
        if (hasMore) {
            showMoreView.setVisibility(View.VISIBLE);
            showMoreView.setText("展开更多回复");
        } else {
            showMoreView.setVisibility(View.GONE);
        }
    }

    public void bindReplyText(View view, ThreadReplyVO threadReply, int lineNum) {
        // Also expects threadComment.user to be non-null, since its ucid is compared below.
        if (threadReply == null) {
            return;
        }
        String leftContent = String.format("%s", threadReply.user == null ? "" : threadReply.user.nickName);
        String rightContent = String.format("@%s", threadReply.replyTo == null ? "" : threadReply.replyTo.nickName);
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();

        boolean appendSpace = false;
        // Replies by the comment's own author start with the master placeholder and a space.
        if (threadReply.user != null && threadComment.user.ucid == threadReply.user.ucid) {
            appendSpace = true;
            spanBuilder.append(masterTag).append(" ");
        }

        spanBuilder.append(FileSizeUtil.toDisplayText(FileSizeUtil.filterName(leftContent)));

        // leftWidth marks the end of the name part, before any honor placeholder; e.g. the master
        // tag, a space and a three-character name give 7 plus 1 plus 3, i.e. 11, and the bold and
        // color spans below cover exactly that range.
        int leftWidth = spanBuilder.length();
        if (threadReply.user != null && threadReply.user.honorList != null && !threadReply.user.honorList.isEmpty()) {
            // Only the first honor counts: type 1 adds the appreciate placeholder and type 2 the
            // other one, each creating its shared span on first use; other types add nothing.
            UserHonor honor = threadReply.user.honorList.get(0);
            if (honor != null) {
                if (honor.certificateType == 1) {
                    appendSpace = true;
                    spanBuilder.append(" ").append(honorAppreciateTag);
                    if (appreciateSpan == null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.honor_appreciate);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            appreciateSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                        }
                    }
                } else if (honor.certificateType == 2) {
                    appendSpace = true;
                    spanBuilder.append(" ").append(honorBClientTag);
                    if (bClientSpan == null) {
                        Drawable drawable = getResources().getDrawable(R.drawable.honor_b_client);
                        if (drawable != null) {
                            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                            bClientSpan = new ImageSpan(drawable, DynamicDrawableSpan.ALIGN_BASELINE);
                        }
                    }
                }
            }
        }
        int colorLeft = Color.parseColor("#FF616366");
        // Any placeholder adds a space before the colon, e.g. "name {#hona#} : " instead of "name:
        // ".
        if (appendSpace) {
            spanBuilder.append(" ");
        }
        spanBuilder.append(": ");

        // The @ target appears only for a positive ucid that is not the comment author's, so
        // replies addressed to the author show no @name; the target name is bold and colored like
        // the sender's name.
        if (threadReply.replyTo != null && threadReply.replyTo.ucid > 0 && threadReply.replyTo.ucid != threadComment.user.ucid) {
            int rightLeftWidth = spanBuilder.length();
            spanBuilder.append(FileSizeUtil.toDisplayText(FileSizeUtil.filterName(rightContent)));
            int rightRightWidth = spanBuilder.length();
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, leftWidth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new ForegroundColorSpan(colorLeft), rightLeftWidth, rightRightWidth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), rightLeftWidth, rightRightWidth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanBuilder.append(" ");
        }
        spanBuilder.append(FileSizeUtil.toDisplayText(FileSizeUtil.filterContent(EmoticonHelper.convertEmoticon(threadReply.content))));
        spanBuilder.setSpan(new ForegroundColorSpan(colorLeft), 0, leftWidth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, leftWidth, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        // 追加IP属地
        if (threadReply.user != null && !TextUtils.isEmpty(threadReply.user.ipLocation)) {
            // The location text gets a 12dp size converted to pixels and a grey resource color; it
            // is skipped when the author or the location is missing.
            int start = spanBuilder.length();
            spanBuilder.append(getContext().getString(R.string.ip_location_from, threadReply.user.ipLocation));
            int end = spanBuilder.length();
            int color = ContextCompat.getColor(getContext(), R.color.color_main_grey_4);
            ColorSizeTextSpan ipTextSpan = new ColorSizeTextSpan(DensityUtil.dip2px(getContext(), 12.0F), color);
            spanBuilder.setSpan(ipTextSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        TextView contentView = (TextView) view.findViewById(R.id.tv_comment_preview_reply);

        // Tag images and emoticon spans are all applied before setText, so the TextView gets the
        // finished text in one call; setReplyListeners then points the tap and long-press handlers
        // at this reply.
        applySpans(contentView, lineNum, spanBuilder);

        EmoticonHelper.bindEmoticonSpans(getContext(), contentView, spanBuilder);

        contentView.setText(spanBuilder);

        setReplyListeners(threadReply, contentView);
    }
}
