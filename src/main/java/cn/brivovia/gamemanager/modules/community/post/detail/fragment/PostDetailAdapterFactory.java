/*
 * Builds the multi-type view holder factory for the post detail list. Each AbsPostDetailPanelData
 * item's panelType is resolved to a view type, and each view type is registered either to a layout
 * and holder class or to a custom sub-factory. Unknown panel types fall back to 1000, and a 203
 * item at position 0 is sent to a separate 204 header layout. The comment type 201 gets a holder
 * factory whose listener connects reply, delete and tracking actions to the PublishView,
 * CommentBar and ThreadCommentListViewModel passed to the constructor. The current ContentDetail
 * is supplied later through setContentDetail and read by that listener.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.view.ViewHolderFactory;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.ItemViewHolderFactory2;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.gardero.hradapter.viewholder.ObjectItemViewHolder;
import cn.gardero.hradapter.viewholder.SimpleItemViewHolder;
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
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostAppealViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostAuthorViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentGameViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentHtmlVideoViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentImageListViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentImageViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentTagViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentTextViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentTitleViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentVideoViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentViewCountViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostContentVoteViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostLoadingViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.PostUpVoteUserListViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.ThreadCommentItemViewHolder;
import cn.brivovia.gamemanager.modules.community.post.detail.viewholder.ThreadCommentSummaryViewHolder;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.network.DataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import comment2.CommentBar;
import community.comment.ThreadCommentCallback;
import log.Logger2;
import post.tracker.PostDetailTracker;

import java.util.Arrays;
import java.util.List;

public class PostDetailAdapterFactory extends MultiTypeViewHolderFactory<AbsPostDetailPanelData> {

    // Panel types that have a registered view holder; anything else falls back to 1000
    private static List<Integer> panelTypes = Arrays.asList(
            108, 110, 100, 1, 101, 102, 107, 109, 106, 111, 202,
            103, 104, 105, 201, 203, 1000, 999
    );

    /**
     * The view model, publish view and comment bar are captured by the anonymous listener and by
     * the 201 sub-factory, so every comment row in this list works with the same composer and the
     * same view model.
     */
    public PostDetailAdapterFactory(ThreadCommentListViewModel viewModel,
                                    PublishView publishView,
                                    CommentBar commentBar,
                                    BizLogBuilder bizLogBuilder
    ) {
        // Called for each position to pick its view type. Example: a 203 item at position 0
        // becomes 204, a 203 item at position 5 stays 203, and an item with panelType 500, which
        // is not in panelTypes, becomes 1000. Because 204 is not in panelTypes, it can only be
        // reached through this first-position check.
        super(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsPostDetailPanelData>() {
            @Override
            public int convert(List<AbsPostDetailPanelData> list, int position) {
                int panelType = list.get(position).panelType;
                if (203 == panelType && position == 0) {
                    return 204;
                }
                return panelTypes.contains(panelType) ? panelType : 1000;
            }
        });
        // The caller's builder is cloned once here. The listener later clones this stored instance
        // again on each request. A null builder stays null and is never cloned.
        BizLogBuilder clonedLogBuilder;
        if (bizLogBuilder != null){
            clonedLogBuilder = bizLogBuilder.clone();
        }else{
            clonedLogBuilder = null;
        }
        // Each addType ties a view type returned by the resolver to a layout and a holder class. A
        // panelType gets this dedicated holder only if it is both listed in panelTypes and
        // registered here; otherwise the resolver sends it to 1000.
        addType(108, R.layout.forum_detail_vh_appeal, PostAppealViewHolder.class);
        addType(110, R.layout.forum_detail_vh_view_count, PostContentViewCountViewHolder.class);
        addType(100, R.layout.forum_detail_vh_title, PostContentTitleViewHolder.class);
        addType(109, R.layout.forum_detail_vh_tag, PostContentTagViewHolder.class);
        addType(1, R.layout.forum_detail_vh_author, PostAuthorViewHolder.class);
        addType(101, R.layout.forum_detail_vh_content_text, PostContentTextViewHolder.class);
        addType(102, R.layout.forum_detail_vh_content_img, PostContentImageViewHolder.class);
        addType(107, R.layout.forum_detail_vh_content_img_list, PostContentImageListViewHolder.class);
        addType(106, R.layout.forum_detail_vh_content_video, PostContentVideoViewHolder.class);
        addType(111, R.layout.forum_detail_vh_content_html_video, PostContentHtmlVideoViewHolder.class);
        addType(103, R.layout.forum_detail_vh_content_game, PostContentGameViewHolder.class);
        addType(104, R.layout.forum_detail_vh_content_vote, PostContentVoteViewHolder.class);
        addType(105, R.layout.forum_detail_vh_up_vote_users, PostUpVoteUserListViewHolder.class);


        // Comment rows (type 201) use a factory that carries a CommentViewListener. Most callbacks
        // only defer to the super implementation. onReplyClick, onReplyLike, onCollapseReplies and
        // getBizLogBuilder add their own behavior here.
        addFactory(201, new ItemViewHolderFactory2<ThreadCommentVO, ThreadCommentCallback>(R.layout.forum_layout_comment_view, ThreadCommentItemViewHolder.class,
                new ThreadCommentViewHolder.CommentViewListener() {
                    @Override
                    public void onCommentClick(ThreadCommentVO comment) {
                        super.onCommentClick(comment);
                    }

                    // Handles a reply to a reply. After the default handling, it binds the comment
                    // bar to the post's contentId and sets a send listener on the shared
                    // PublishView that is bound to this comment and this reply.
                    @Override
                    public void onReplyClick(final ItemViewHolder<ThreadCommentVO> itemViewHolder, final ThreadCommentVO vo, final ThreadReplyVO reply) {
                        super.onReplyClick(itemViewHolder, vo, reply);
                        // 展开评论工具栏
                        commentBar.bindPost(0, vo.contentId, 0, true);
                        // 设置回调
                        publishView.setPostBtnClickListener(new PublishView.PostListener() {
                            @Override
                            public void onSend(final String replyContent, String readyInfo) {
                                // The send button stays disabled while the request runs. It is
                                // re-enabled only on failure; on success the view is reset
                                // instead.
                                publishView.setPostBtnEnable(false);
                                // The target id falls back to the parent comment when the reply
                                // has no commentId. Example: if reply.commentId is null and
                                // vo.commentId is "c1", the reply is sent with "c1" as its target.
                                // reply.replyId is always passed unchanged as a separate argument.
                                String replyId = reply.commentId;
                                if (TextUtils.isEmpty(replyId)) {
                                    replyId = vo.commentId;
                                }
                                viewModel.getRemote().publishReplyWithTarget(
                                        vo.contentId,
                                        vo.postAuthor,
                                        replyId,
                                        replyContent,
                                        reply.replyId,
                                        new DataCallback<ThreadReplyVO>() {
                                            @Override
                                            public void onSuccess(ThreadReplyVO threadReplyVO) {
                                                // 更新PublishView视图&重置状态
                                                publishView.reset();
                                                publishView.showPostResult(0, true);
                                                // Success is tracked with the "success" result and
                                                // the comment's one-based position, which is looked
                                                // up again when the callback fires.
                                                int position = viewModel.getCommentIndexOfCommentList(vo.commentId);
                                                PostDetailTracker.trackCommentClick(vo, vo.commentId, "reply", "success", position + 1, null);
                                            }

                                            @Override
                                            public void onFailure(String errorCode, String errorMessage) {
                                                publishView.showPostResultWithMessage(0, false, errorMessage);
                                                publishView.setPostBtnEnable(true);
                                            }
                                        });
                                // This tracking call runs right after the request is issued,
                                // before any result arrives. So each send logs one event with a
                                // null result, plus a second "success" event if the request
                                // succeeds.
                                int position = viewModel.getCommentIndexOfCommentList(vo.commentId);
                                PostDetailTracker.trackCommentClick(vo, vo.commentId, "reply", null, position + 1, null);
                            }

                            @Override
                            public void onSendWithPicture(String s, EditContentPic editContentPic, String s1) {
                            }
                        });
                        // 设置评论内容hint
                        if (!TextUtils.isEmpty(reply.user.nickName)) {
                            // The hint changes only when the replied-to user has a nickname;
                            // otherwise the current hint is left as it is.
                            publishView.setHint("回复 " + reply.user.nickName);
                        }
                    }

                    @Override
                    public void onCommentReport(ThreadCommentVO comment) {
                        super.onCommentReport(comment);
                    }

                    // Opens a reply aimed at the top-level comment. If the post is marked closed,
                    // it only shows a notice dialog. Otherwise it binds the comment bar, sets a
                    // send listener that calls publishReply, sets the hint and tracks a click.
                    // While setContentDetail has not been called, getContentDetail returns null
                    // and the reply goes ahead.
                    @Override
                    public void onReplyLike(ItemViewHolder<ThreadCommentVO> viewHolder, final ThreadCommentVO comment, ThreadReplyVO threadReplyVO) {
                        // 判断发贴者是关闭了回复功能
                        if (getContentDetail(PostDetailAdapterFactory.this) != null
                                && getContentDetail(PostDetailAdapterFactory.this).closed) {
                            // The dialog's cancel and confirm handlers are empty. The return that
                            // follows leaves the comment bar, the send listener and the hint
                            // untouched.
                            new CommonDialog.Builder()
                                    .setTitle("提示")
                                    .setMessage("该帖子发布者关闭了评论回复功能，您暂时不能回复")
                                    .setCancelable(true)
                                    .setConfirmText("确认")
                                    .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                                        @Override
                                        public void onDialogCancel() {

                                        }

                                        @Override
                                        public void onDialogConfirm() {

                                        }
                                    });
                            return;
                        }

                        commentBar.bindPost(0, comment.contentId, 0, true);
                        publishView.setPostBtnClickListener(new PublishView.PostListener() {
                            @Override
                            public void onSend(String replyContent, String readyInfo) {
                                Logger2.log("ThreadPost### content:" + replyContent + " extra:" + readyInfo);
                                publishView.setPostBtnEnable(false);
                                // Unlike the reply-to-reply path, the target here is always the
                                // comment's own commentId, and no separate reply id is sent.
                                viewModel.getRemote().publishReply(
                                        comment.contentId,
                                        comment.postAuthor,
                                        comment.commentId,
                                        replyContent,
                                        new DataCallback<ThreadReplyVO>() {
                                            @Override
                                            public void onSuccess(ThreadReplyVO threadPostReplyItemView) {
                                                publishView.reset();
                                                publishView.showPostResult(0, true);
                                                int position = viewModel.getCommentIndexOfCommentList(comment.commentId);
                                                PostDetailTracker.trackCommentClick(comment, comment.commentId, "reply", "success", position + 1, null);
                                            }

                                            @Override
                                            public void onFailure(String errorCode, String errorMessage) {
                                                publishView.showPostResultWithMessage(0, false, errorMessage);
                                                publishView.setPostBtnEnable(true);
                                            }
                                        });
                                // As in the reply-to-reply path, an event with a null result is
                                // tracked as soon as the request is issued, independent of the
                                // callback.
                                int position = viewModel.getCommentIndexOfCommentList(comment.commentId);
                                PostDetailTracker.trackCommentClick(comment, comment.commentId, "reply", null, position + 1, null);
                            }

                            @Override
                            public void onSendWithPicture(String s, EditContentPic editContentPic, String s1) {
                            }
                        });
                        // 设置评论内容hint
                        if (!TextUtils.isEmpty(comment.user.nickName)) {
                            publishView.setHint("回复 " + comment.user.nickName);
                        }
                        // A "click" event is tracked each time this composer is opened. It is
                        // separate from the two events that a send produces.
                        int position = viewModel.getCommentIndexOfCommentList(comment.commentId);
                        PostDetailTracker.trackCommentClick(comment, comment.commentId, "click", null, position + 1, null);
                    }

                    @Override
                    public void onExpandReplies(ThreadCommentViewHolder holder, ThreadCommentVO threadCommentVO) {
                        super.onExpandReplies(holder, threadCommentVO);
                    }

                    // Each call clones the stored builder again instead of returning it directly.
                    // The result is null when the factory was built without a builder.
                    @Override
                    public BizLogBuilder getBizLogBuilder() {
                        if (clonedLogBuilder!=null){
                            return clonedLogBuilder.clone();
                        }
                        return null;
                    }

                    // After the default handling, the holder shows a delete confirmation. On
                    // confirm, the comment is deleted through the view model, and the holder then
                    // shows a success or failure tip depending on which callback fires.
                    @Override
                    public void onCollapseReplies(ThreadCommentViewHolder holder, ThreadCommentVO comment) {
                        super.onCollapseReplies(holder, comment);
                        holder.showDeleteDialog(new CommonDialog.DialogListener() {
                            @Override
                            public void onDialogCancel() {
                            }

                            @Override
                            public void onDialogConfirm() {
                                //删除评论
                                viewModel.deleteThreadComment(comment, new DataCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        holder.showDeleteTips(true);
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMessage) {
                                        holder.showDeleteTips(false);
                                    }
                                });
                            }
                        });
                    }
                }) {
            // The parent factory creates the holder first. Holders of the comment type are then
            // given the shared PublishView, the view model and data source type 0 before use. Any
            // other holder is returned untouched.
            @Override
            public ItemViewHolder create(ViewGroup parent, int viewType) {
                ItemViewHolder itemViewHolder = super.create(parent, viewType);
                if (itemViewHolder instanceof ThreadCommentItemViewHolder) {
                    ThreadCommentItemViewHolder treadHolder = ((ThreadCommentItemViewHolder) itemViewHolder);
                    treadHolder.setPublishWindow(publishView);
                    treadHolder.setCommentListViewModel(viewModel);
                    treadHolder.setDataSourceType(0);
                }
                return itemViewHolder;
            }
        });

        // 精彩评论摘要
        addType(203, R.layout.forum_layout_comment_list_view_summary, ThreadCommentSummaryViewHolder.class);
        // Type 204 inflates a static header layout into a SimpleItemViewHolder. It has no
        // panelType of its own.
        addFactory(204, new ViewHolderFactory<ItemViewHolder>() {
            @Override
            public ItemViewHolder create(ViewGroup parent, int viewType) {
                return new SimpleItemViewHolder<>(LayoutInflater.from(parent.getContext()).inflate(R.layout.forum_layout_comment_list_view_summary_top, parent, false));
            }
        });

        // Types 202 and 1000 share one layout but use different holder classes. Type 1000 is also
        // where every unrecognized panelType ends up.
        addType(202, R.layout.forum_detail_vh_reply_empty, ObjectItemViewHolder.class);
        addType(1000, R.layout.forum_detail_vh_reply_empty, EmptyViewHolder.class);
        addType(999, R.layout.forum_detail_vh_forum_loading, PostLoadingViewHolder.class);
    }

    /**
     * Returns the same static list the resolver checks, not a copy. Because it comes from
     * Arrays.asList, it has a fixed size, and calls to add or remove throw.
     */
    public static List getPanelTypes() {
        return panelTypes;
    }

    /**
     * Null until setContentDetail is called. The reply callback reads it to decide whether replies
     * are closed for this post.
     */
    private ContentDetail contentDetail;

    public void setContentDetail(ContentDetail contentDetail) {
        this.contentDetail = contentDetail;
    }

    /**
     * Read by the constructor's listener through PostDetailAdapterFactory.this. The factory
     * argument must not be null.
     */
    public static ContentDetail getContentDetail(PostDetailAdapterFactory factory) {
        return factory.contentDetail;
    }
}
