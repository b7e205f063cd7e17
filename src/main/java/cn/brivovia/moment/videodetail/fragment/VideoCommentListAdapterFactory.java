/*
 * Supplies the view holders for a video's comment list, mapping each AbsPostDetailPanelData item
 * to a view type and wiring comment rows to reply, report, expand and delete actions. The
 * converter given to the superclass picks the view type from the item's panelType, and holders are
 * registered for types 201, 203, 204, 202 and 1000. Reply flows open the publish panel, replace
 * the PublishView send listener, publish through the view model's remote, then update the panel
 * and report through the cloned log builder and PostDetailTracker. The content detail set through
 * setContentDetail is read only in onReplyLike, to refuse replies when it is closed.
 */
package cn.brivovia.moment.videodetail.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.view.ViewHolderFactory;
import community.comment.ThreadCommentCallback;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.ObjectItemViewHolder;
import cn.gardero.hradapter.viewholder.SimpleItemViewHolder;
import cn.gardero.hradapter.viewholder.ItemViewHolderFactory;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.comment.list.ThreadCommentListViewModel;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadCommentVO;
import cn.brivovia.gamemanager.modules.community.comment.model.pojo.ThreadReplyVO;
import cn.brivovia.gamemanager.modules.community.comment.view.PublishView;
import cn.brivovia.gamemanager.modules.community.comment.view.holder.ThreadCommentViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder.EmptyViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.ThreadCommentItemViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.ThreadCommentSummaryViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import java.util.Arrays;
import java.util.List;

import log.Logger2;
import panel.PanelTracker;
import post.tracker.PostDetailTracker;

public class VideoCommentListAdapterFactory extends MultiTypeHolderFactory<AbsPostDetailPanelData> {
    /**
     * Null until setContentDetail is called; while it is null, the closed check in onReplyLike
     * lets replies through.
     */
    private ContentDetail contentDetail;
    /**
     * Panel types the converter keeps as their own view type; every other type is shown with the
     * 1000 fallback. The list is static, so all instances share it.
     */
    private static List<Integer> supportedPanelTypes = Arrays.asList(
        201,
        203,
        1000,
        204,
        202,
        1101,
        1102,
        1103);

    /**
     * publishView and commentListViewModel are captured by every listener built here, so all
     * comment rows share one publish panel. A null logBuilder turns off all panelLog reporting.
     */
    public VideoCommentListAdapterFactory(ThreadCommentListViewModel commentListViewModel, final PublishView publishView, final PanelTracker commentPanelTracker, BizLogBuilder logBuilder) {
        super(new MultiTypeHolderFactory.ViewTypeConverter<AbsPostDetailPanelData>() {
            @Override
            public int convert(List<AbsPostDetailPanelData> data, int position) {
                // Runs for each bound position; the item at that position must be non-null.
                int panelType = data.get(position).panelType;
                // the first summary uses the top summary layout
                if (203 == panelType && position == 0) {
                    // Example: panelType 203 at position 0 gives 204, while 203 at position 3
                    // stays 203.
                    return 204;
                }

                // Example: 202 maps to itself, and an unlisted type such as 999 maps to 1000.
                return getSupportedPanelTypes().contains(panelType) ? panelType : 1000;
            }
        });

        // Cloned once per factory, so puts made here never reach the caller's builder; every
        // listener below writes into and commits this one clone.
        final BizLogBuilder panelLog = logBuilder != null ? logBuilder.clone() : null;

        /**
         * 评论ItemView
         */
        withFactory(201, new ItemViewHolderFactory<ThreadCommentVO, ThreadCommentCallback>(
            R.layout.forum_layout_comment_view,
            ThreadCommentItemViewHolder.class,
            new ThreadCommentViewHolder.CommentViewListener() {

                // Only defers to the default CommentViewListener behavior.
                @Override
                public void onCommentClick(ThreadCommentVO threadCommentVO) {
                    super.onCommentClick(threadCommentVO);
                }

                @Override
                public void onReplyClick(ItemViewHolder<ThreadCommentVO> holder, final ThreadCommentVO post, final ThreadReplyVO reply) {
                    super.onReplyClick(holder, post, reply);
                    // Opens the publish panel for the post's content id.
                    commentPanelTracker.showPublishPanel(0, post.contentId, 0, true);

                    // Replaces whatever send listener was set before, so a send always targets the
                    // most recently clicked reply or comment.
                    publishView.setPostBtnClickListener(new PublishView.PostListener() {
                        @Override
                        public void onSend(String content, String mTopic) {
                            // Send stays disabled while the request runs; on this path only the
                            // failure callback re-enables it.
                            publishView.setPostBtnEnable(false);
                            // 发表觉得的回复是1级回复还是2级回复
                            String targetCommentId = TextUtils.isEmpty(reply.commentId) ? post.commentId : reply.commentId;
                            // The target is the reply's own commentId when it is non-empty,
                            // otherwise the parent comment's commentId; reply.replyId is passed
                            // along either way.
                            commentListViewModel.getRemote().publishReplyWithTarget(post.contentId, post.postAuthor, targetCommentId, content, reply.replyId, new DataCallback<ThreadReplyVO>() {
                                @Override
                                public void onSuccess(ThreadReplyVO threadReplyVO) {
                                    // On success the panel is reset and a success result shown
                                    // before any logging runs.
                                    publishView.reset();
                                    publishView.showPostResult(0, true);

                                    // Success logging happens only when a builder was supplied,
                                    // recording forum, comment and the success action.
                                    if (panelLog != null) {
                                        panelLog.put("forum_id", post.fid);
                                        panelLog.put("comment_id", post.commentId);
                                        panelLog.put("action", "btn_reply_success");
                                        if (post.godComment) {
                                            panelLog.put("other", "sp");
                                        } else {
                                            panelLog.put("other", "xp");
                                        }
                                        panelLog.put("column_element_name", "nrplxqy_hf");
                                        panelLog.commit();
                                    }

                                    // 上报回复成功
                                    int index = commentListViewModel.getCommentIndexOfCommentList(post.commentId);
                                    // The tracker gets the comment's list index plus one, looked
                                    // up at success time rather than reused from the send.
                                    PostDetailTracker.trackCommentClick(post, post.commentId, "reply", "success", index + 1, null);

                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    // Failure shows the server message and re-enables send so the
                                    // user can send again.
                                    publishView.showPostResultWithMessage(0, false, errorMessage);
                                    publishView.setPostBtnEnable(true);
                                }
                            });
                            // Committed right after the request is issued and before its result,
                            // so this event also appears for sends that later fail.
                            if (panelLog != null) {
                                panelLog.put("forum_id", post.fid);
                                panelLog.put("action", "btn_reply_post");
                                if (post.godComment) {
                                    panelLog.put("other", "sp");
                                } else {
                                    panelLog.put("other", "xp");
                                }
                                panelLog.put("column_element_name", "nrplxqy_hf");
                                panelLog.commit();
                            }

                            int index = commentListViewModel.getCommentIndexOfCommentList(post.commentId);
                            // Same tracker call as on success but with a null result, marking the
                            // attempt.
                            PostDetailTracker.trackCommentClick(post, post.commentId, "reply", null, index + 1, null);

                        }

                        @Override
                        public void onSendWithPicture(String s, EditContentPic editContentPic, String s1) {
                        }
                    });

                    // reply.user is read without a null check, so it must be set; an empty
                    // nickname leaves the current hint unchanged.
                    if (!TextUtils.isEmpty(reply.user.nickName)) {
                        publishView.setHint("回复 " + reply.user.nickName);
                    }

                    // Reported when the reply panel opens, before any send.
                    if (panelLog != null) {
                        panelLog.put("action", "btn_reply");
                        panelLog.put("content_id", post.commentId);
                        panelLog.put("content_type", "sp");
                        panelLog.put("comment_id", post.commentId);
                        panelLog.put("forum_id", post.fid);
                        if (post.godComment) {
                            panelLog.put("other", "sp");
                        } else {
                            panelLog.put("other", "xp");
                        }
                        panelLog.put("column_element_name", "nrplxqy_hf");
                        panelLog.commit();
                    }
                }

                @Override
                public void onCommentReport(ThreadCommentVO comment) {
                    // Default report handling runs first; this adds only the log event.
                    super.onCommentReport(comment);
                    if (panelLog != null) {
                        panelLog.put("action", "btn_user");
                        panelLog.put("comment_id", comment.commentId);
                        panelLog.put("content_id", comment.commentId);
                        panelLog.put("column_element_name", "nrplxqy_pl");
                        panelLog.put("forum_id", comment.fid);
                        if (comment.godComment) {
                            panelLog.put("other", "sp");
                        } else {
                            panelLog.put("other", "xp");
                        }
                        panelLog.commit();
                    }
                }

                // Starts a reply aimed at the comment itself, unless the content detail is marked
                // closed.
                @Override
                public void onReplyLike(ItemViewHolder<ThreadCommentVO> holder, final ThreadCommentVO comment, ThreadReplyVO thingToBeImplemented) {

                    // A null content detail skips the check, so replies are allowed until
                    // setContentDetail has been called.
                    if (getContentDetailOf(VideoCommentListAdapterFactory.this) != null && getContentDetailOf(VideoCommentListAdapterFactory.this).closed) {
                        // Both dialog handlers are empty; the dialog only informs the user.
                        new CommonDialog.Builder()
                                .setTitle("提示")
                                .setMessage("该帖子发布者关闭了评论回复功能，您暂时不能回复")
                                .setCancelable3(true)
                                .setConfirmText("确认")
                                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                                            @Override
                                            public void onDialogConfirm() {
                                            }

                                            @Override
                                            public void onDialogCancel() {
                                            }
                                        }
                                );

                        if (panelLog != null) {
                            panelLog.put("action", "stts");
                            panelLog.put("forum_id", comment.fid);
                            if (comment.godComment) {
                                panelLog.put("other", "sp");
                            } else {
                                panelLog.put("other", "xp");
                            }
                            panelLog.commit();
                        }

                        // Returns before the publish panel opens, so no send listener is installed
                        // for closed content.
                        return;
                    }

                    commentPanelTracker.showPublishPanel(0, comment.contentId, 0, true);

                    publishView.setPostBtnClickListener(new PublishView.PostListener() {
                        @Override
                        public void onSend(String content, String mTopic) {
                            // Logs the typed text and topic at debug level.
                            Logger2.debug("ThreadPost### content:" + content + " extra:" + mTopic);
                            publishView.setPostBtnEnable(false);

                            // Unlike onReplyClick, the target is always this comment's commentId
                            // and no reply id is sent.
                            commentListViewModel.getRemote().publishReply(comment.contentId, comment.postAuthor, comment.commentId, content, new DataCallback<ThreadReplyVO>() {
                                @Override
                                public void onSuccess(ThreadReplyVO reply) {
                                    publishView.reset();
                                    publishView.showPostResult(0, true);

                                    if (panelLog != null) {
                                        panelLog.put("forum_id", comment.fid);
                                        panelLog.put("comment_id", comment.commentId);
                                        panelLog.put("action", "btn_reply_success");
                                        if (comment.godComment) {
                                            panelLog.put("other", "sp");
                                        } else {
                                            panelLog.put("other", "xp");
                                        }
                                        panelLog.put("column_element_name", "nrplxqy_pl");
                                        panelLog.commit();
                                    }

                                    // 上报回复成功
                                    int index = commentListViewModel.getCommentIndexOfCommentList(comment.commentId);
                                    // The index is looked up again at success time, as in
                                    // onReplyClick.
                                    PostDetailTracker.trackCommentClick(comment, comment.commentId, "reply", "success", index + 1, null);

                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    publishView.showPostResultWithMessage(0, false, errorMessage);
                                    publishView.setPostBtnEnable(true);
                                }
                            });
                            // Committed before the result arrives, as in onReplyClick, but under
                            // the comment column element name.
                            if (panelLog != null) {
                                panelLog.put("forum_id", comment.fid);
                                panelLog.put("action", "btn_reply_post");
                                if (comment.godComment) {
                                    panelLog.put("other", "sp");
                                } else {
                                    panelLog.put("other", "xp");
                                }
                                panelLog.put("column_element_name", "nrplxqy_pl");
                                panelLog.commit();
                            }

                            int index = commentListViewModel.getCommentIndexOfCommentList(comment.commentId);
                            PostDetailTracker.trackCommentClick(comment, comment.commentId, "reply", null, index + 1, null);

                        }

                        @Override
                        public void onSendWithPicture(String s, EditContentPic editContentPic, String s1) {
                        }
                    });

                    // comment.user must be non-null; the hint is set only for a non-empty
                    // nickname.
                    if (!TextUtils.isEmpty(comment.user.nickName)) {
                        publishView.setHint("回复 " + comment.user.nickName);
                    }

                    if (panelLog != null) {
                        panelLog.put("action", "btn_reply");
                        panelLog.put("comment_id", comment.commentId);
                        panelLog.put("content_id", comment.commentId);
                        panelLog.put("content_type", "sp");
                        panelLog.put("forum_id", comment.fid);
                        if (comment.godComment) {
                            panelLog.put("other", "sp");
                        } else {
                            panelLog.put("other", "xp");
                        }
                        panelLog.put("column_element_name", "nrplxqy_pl");
                        panelLog.commit();
                    }

                    // 进入发帖子界面统计
                    int index = commentListViewModel.getCommentIndexOfCommentList(comment.commentId);
                    // An extra tracker call with action click and the list index plus one, made on
                    // this path but not in onReplyClick.
                    PostDetailTracker.trackCommentClick(comment, comment.commentId, "click", null, index + 1, null);

                }

                @Override
                public void onExpandReplies(ThreadCommentViewHolder holder, ThreadCommentVO comment) {
                    // The action is chosen before super runs, from liked as it stands at that
                    // moment: liked true gives btn_com_like_cancel, false gives btn_com_like.
                    String action = comment.liked ? "btn_com_like_cancel" : "btn_com_like";

                    super.onExpandReplies(holder, comment);
                    if (panelLog != null) {
                        panelLog.put("comment_id", comment.commentId);
                        panelLog.put("content_id", comment.commentId);
                        panelLog.put("content_type", "sp");
                        panelLog.put("forum_id", comment.fid);
                        panelLog.put("action", action);
                        if (comment.godComment) {
                            panelLog.put("other", "sp");
                        } else {
                            panelLog.put("other", "xp");
                        }
                        panelLog.put("column_element_name", "nrplxqy_pl");
                        panelLog.commit();
                    }

                }

                @Override
                public BizLogBuilder getBizLogBuilder() {
                    // Each call gets its own clone, so a holder's puts never touch panelLog;
                    // returns null when no builder was given.
                    return panelLog != null ? panelLog.clone() : null;
                }

                @Override
                public void onCollapseReplies(final ThreadCommentViewHolder holder, final ThreadCommentVO comment) {
                    // Default handling runs first, then a btn_delete event is committed before the
                    // dialog appears.
                    super.onCollapseReplies(holder, comment);
                    if (panelLog != null) {
                        panelLog.put("forum_id", comment.fid);
                        panelLog.put("action", "btn_delete");
                        if (comment.godComment) {
                            panelLog.put("other", "sp");
                        } else {
                            panelLog.put("other", "xp");
                        }
                        panelLog.put("column_element_name", "nrplxqy_pl");
                        panelLog.commit();
                    }

                    // Deletion happens only on dialog confirm; cancel does nothing.
                    holder.showDeleteDialog(new CommonDialog.DialogListener() {
                        @Override
                        public void onDialogConfirm() {
                            // The view model performs the delete; the holder shows a success or
                            // failure tip from the callback.
                            commentListViewModel.deleteThreadComment(comment, new DataCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    // Only success is logged; failure just shows the tip.
                                    holder.showDeleteTips(true);
                                    if (panelLog != null) {
                                        panelLog.put("forum_id", comment.fid);
                                        panelLog.put("action", "btn_delete_success");
                                        if (comment.godComment) {
                                            panelLog.put("other", "sp");
                                        } else {
                                            panelLog.put("other", "xp");
                                        }
                                        panelLog.put("column_element_name", "nrplxqy_pl");
                                        panelLog.commit();
                                    }
                                }

                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    holder.showDeleteTips(false);
                                }
                            });
                        }

                        @Override
                        public void onDialogCancel() {

                        }
                    });
                }
            }
        ) {
            @Override
            public ItemViewHolder create(ViewGroup viewGroup, int viewType) {
                // The superclass builds the holder from the layout, class and listener given
                // above.
                ItemViewHolder viewHolder = super.create(viewGroup, viewType);
                // Only ThreadCommentItemViewHolder instances get the extra wiring; any other
                // holder is returned as built.
                if (viewHolder instanceof ThreadCommentItemViewHolder) {
                    ThreadCommentItemViewHolder commentItemViewHolder = (ThreadCommentItemViewHolder) viewHolder;
                    commentItemViewHolder.setPublishWindow(publishView);
                    commentItemViewHolder.setCommentListViewModel(commentListViewModel);
                    // Data source type is fixed at 1 for every comment holder made here.
                    commentItemViewHolder.setDataSourceType(1);
                }
                return viewHolder;
            }
        });

        /**
         * 评论列表条目
         */
        withType(203, R.layout.forum_layout_comment_list_view_summary, ThreadCommentSummaryViewHolder.class);

        // Type 204 has its own factory, which inflates the top summary layout into a plain
        // SimpleItemViewHolder.
        withFactory(204, new ViewHolderFactory<ItemViewHolder>() {
            @Override
            public ItemViewHolder create(ViewGroup parent, int viewType) {
                // attachToRoot is false because the list attaches the view itself; parent only
                // supplies layout params.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_layout_comment_list_view_summary_top, parent, false);
                return new SimpleItemViewHolder(view);
            }
        });

        // Type 202 and the 1000 fallback share the reply-empty layout but use different holder
        // classes.
        withType(202, R.layout.forum_detail_vh_reply_empty, ObjectItemViewHolder.class);

        // fallback for unsupported panel types
        withType(1000, R.layout.forum_detail_vh_reply_empty, EmptyViewHolder.class);

    }

    /**
     * Returns the shared static list itself, not a copy, as a raw List.
     */
    public static List getSupportedPanelTypes() {
        return supportedPanelTypes;
    }

    /**
     * Reads the given instance's contentDetail; onReplyLike calls it for the closed check.
     */
    public static ContentDetail getContentDetailOf(VideoCommentListAdapterFactory adapterFactory) {
        return adapterFactory.contentDetail;
    }

    /**
     * May be called at any time; onReplyLike reads the current value on each reply attempt.
     */
    public void setContentDetail(ContentDetail contentDetail) {
        this.contentDetail = contentDetail;
    }
}
