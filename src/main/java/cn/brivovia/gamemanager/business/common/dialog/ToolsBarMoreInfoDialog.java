/*
 * A slide-up action sheet for one content item, with share rows, a favorite toggle, report or
 * delete, and cancel. onCreate inflates the view, and bindViews wires every row to onClick and
 * shows delete to the owner and report to anyone else. Favoriting first goes through login and
 * then sends a favorite request. On success it updates the cached ContentDetail, the collect icon
 * and label, and the ActionListener. Delete asks for confirmation and broadcasts
 * notify_video_delete when the request succeeds; report is passed to the listener.
 */
package cn.brivovia.gamemanager.business.common.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.util.ClipboardUtils;
import cn.brivovia.library.util.ToastUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.route.RouteRequest;

import account.login2.LoginCallback2;

import dialog2.LoadingDialog;
import dialog2.SlideUpDialog;

import log.Logger2;

/**
 * 视频播放器item工具栏dialog
 */
public class ToolsBarMoreInfoDialog extends SlideUpDialog implements View.OnClickListener {
    private View contentView;
    private TextView shareQqFriendView;
    private TextView shareQzoneView;
    private TextView shareWechatView;
    private TextView shareWechatFriendView;
    private TextView shareMyFriendView;
    private TextView copyLinkView;
    private TextView reportView;
    private TextView deleteView;
    private View cancelView;
    private TextView collectTextView;
    private LinearLayout collectLayout;
    private ImageView collectIcon;

    /**
     * initViews replaces this with getContext(), so after onCreate it holds the dialog's own
     * context.
     */
    private Context context;

    /**
     * The constructor and setContentDetail always set contentId and contentDetail2 together.
     */
    private String contentId;
    private ContentDetail contentDetail2;

    /**
     * May be null; every use checks it first.
     */
    public ActionListener listener;

    public interface ActionListener {
        void onReport(String contentId);
        void onCollectChanged(boolean isCollect);
    }

    /**
     * contentDetail must not be null, because its contentId is read here.
     */
    public ToolsBarMoreInfoDialog(Context context, ContentDetail contentDetail) {
        super(context);
        this.context = context;
        contentDetail2 = contentDetail;
        contentId = contentDetail.contentId;
    }

    /**
     * Switches the icon and label between favorited and not favorited. It notifies the listener on
     * every call, including the first one from bindViews.
     */
    private void updateCollectView(boolean favorite) {
        if (favorite) {
            collectIcon.setImageResource(R.drawable.ic_ng_share_collectioned_icon);
            collectTextView.setText(context.getText(R.string.toolbar_more_cancel_collect));
        } else {
            collectIcon.setImageResource(R.drawable.ic_ng_share_collection_icon);
            collectTextView.setText(context.getText(R.string.toolbar_more_collect));
        }
        if (listener != null) {
            listener.onCollectChanged(favorite);
        }
    }

    /**
     * Shows a loading dialog for the whole request, and add true is sent as cancel false. On a
     * true result the cached favorited flag is updated before the view refresh, because onClick
     * reads that flag to choose the next direction.
     */
    private void requestFavorite(final String contentId, final boolean add) {
        final LoadingDialog loadingDialog = new LoadingDialog(getContext());
        loadingDialog.show();
        NGRequest.createMtop("mtop.brivovia.cscore.content.favorite")
                .put("contentId", contentId)
                .put("cancel", !add)
                .execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onSuccess(BooleanResult data) {
                        loadingDialog.dismiss();
                        if (data.result) {
                            ToastUtils.showAppShortMessage(add ? "收藏成功，在我的收藏里可查看" : "取消收藏成功");
                            contentDetail2.favorited = add;
                            updateCollectView(contentDetail2.favorited);
                        } else {
                            ToastUtils.showAppShortMessage(add ? "收藏失败, 请重试" : "取消收藏失败, 请重试");
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        loadingDialog.dismiss();
                        Logger2.log("ForumFavThreadTask error " + errorCode + " " + errorMessage);
                    }
                });
    }

    /**
     * Must run before any view field is used; onCreate calls it before setContentView.
     */
    private void initViews() {
        context = getContext();
        contentView = LayoutInflater.from(getContext()).inflate(R.layout.layout_video_tools_more, null);
        bindViews();
    }

    private void bindViews() {
        shareQqFriendView = contentView.findViewById(R.id.share_qqfriend);
        shareQzoneView = contentView.findViewById(R.id.share_qqzone);
        shareWechatView = contentView.findViewById(R.id.share_wechat);
        shareWechatFriendView = contentView.findViewById(R.id.share_wechat_friend);
        shareMyFriendView = contentView.findViewById(R.id.share_my_friend);
        copyLinkView = contentView.findViewById(R.id.tv_copy_link);
        reportView = contentView.findViewById(R.id.tv_report);
        deleteView = contentView.findViewById(R.id.tv_delete);
        cancelView = contentView.findViewById(R.id.tv_cancel);
        collectTextView = contentView.findViewById(R.id.tv_collect);
        collectLayout = contentView.findViewById(R.id.ll_collect);
        collectIcon = contentView.findViewById(R.id.iv_collect);

        shareQqFriendView.setOnClickListener(this);
        shareQzoneView.setOnClickListener(this);
        shareWechatView.setOnClickListener(this);
        shareWechatFriendView.setOnClickListener(this);
        shareMyFriendView.setOnClickListener(this);
        collectLayout.setOnClickListener(this);
        copyLinkView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);

        // The owner sees delete and anyone else sees report. The copy-link row is always hidden.
        if(isOwner(contentDetail2)) {
            deleteView.setVisibility(View.VISIBLE);
            reportView.setVisibility(View.GONE);
        } else {
            deleteView.setVisibility(View.GONE);
            reportView.setVisibility(View.VISIBLE);
        }
        copyLinkView.setVisibility(View.GONE);
        // The collect row starts from the cached favorited flag.
        updateCollectView(contentDetail2.favorited);
    }

    /**
     * Returns early when there is no detail or video. Otherwise favoriting runs only after login
     * succeeds, and a cancelled login does nothing.
     */
    public void favoriteVideo() {
        if (contentDetail2 == null || contentDetail2.video == null) {
            return;
        }
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("video"), new LoginCallback2() {
            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginSucceed() {
                ToolsBarMoreInfoDialog dialog = ToolsBarMoreInfoDialog.this;
                // The detail is read again when the callback runs, so a setContentDetail call
                // before that changes which content gets favorited.
                favoriteContent(dialog, getContentDetail(dialog).contentId, true);
            }

            @Override
            public void onLoginFailed(String account, int errorCode, String errorMessage) {
                ToastUtils.showAppShortMessage("登陆失败，请重试");
            }
        });
    }

    /**
     * The toast is shown before the copy.
     */
    public void copyLink(String linkAddr) {
        ToastUtils.showAppShortMessage("复制成功");
        ClipboardUtils.copyToClipboard(linkAddr);
    }

    public void unfavoriteVideo() {
        if (contentDetail2 == null || contentDetail2.video == null) {
            return;
        }
        AccountHelper.getAccountManager().startLogin(RouteRequest.of("video"), new LoginCallback2() {
            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginSucceed() {
                ToolsBarMoreInfoDialog dialog = ToolsBarMoreInfoDialog.this;
                favoriteContent(dialog, getContentDetail(dialog).contentId, false);
            }

            @Override
            public void onLoginFailed(String account, int errorCode, String errorMessage) {
                ToastUtils.showAppShortMessage("登陆失败，请重试");
            }
        });
    }

    /**
     * The id is captured now, so the confirmation callback deletes this content even if the detail
     * is replaced later.
     */
    public void confirmDelete() {
        final String contentId = this.contentId;
        new CommonDialog.Builder()
                .setTitle("提示")
                .setTitle("确认删除？")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        final LoadingDialog loadingDialog = new LoadingDialog(ToolsBarMoreInfoDialog.this.getContext());
                        loadingDialog.show();
                        NGRequest.createMtop("mtop.brivovia.cscore.content.delete")
                                .put("contentId", contentId)
                                .execute(new DataCallback<BooleanResult>() {
                                    @Override
                                    public void onSuccess(BooleanResult data) {
                                        loadingDialog.dismiss();
                                        // On success, content_id is sent in notify_video_delete so
                                        // listeners of that notification receive the deleted id.
                                        if(data.result) {
                                            ToastUtils.showAppShortMessage("删除成功");
                                            Bundle bundle = new Bundle();
                                            bundle.putString("content_id", contentId);
                                            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_video_delete", bundle));

                                        } else {
                                            ToastUtils.showAppShortMessage("删除失败");
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMessage) {
                                        loadingDialog.dismiss();
                                        ToastUtils.showAppShortMessage("删除失败");
                                    }
                                });
                    }

                    @Override
                    public void onDialogCancel() {
                    }
                });
    }

    /**
     * Compares the logged-in ucid with the author's ucid. A missing detail or author counts as not
     * the owner.
     */
    public boolean isOwner(ContentDetail contentDetail2) {
        if (contentDetail2 != null && contentDetail2.user != null) {
            return AccountHelper.getAccountManager().getUcid() == contentDetail2.user.ucid;
        }
        return false;
    }

    /**
     * These static helpers give the login callbacks access to the dialog's private state and
     * methods.
     */
    public static ContentDetail getContentDetail(ToolsBarMoreInfoDialog dialog) {
        return dialog.contentDetail2;
    }

    public static void favoriteContent(ToolsBarMoreInfoDialog dialog, String contentId, boolean add) {
        dialog.requestFavorite(contentId, add);
    }

    public static void refreshCollectView(ToolsBarMoreInfoDialog dialog, boolean favorite) {
        dialog.updateCollectView(favorite);
    }

    public void reportContent() {
        if (listener != null) {
            listener.onReport(contentId);
        }
    }

    /**
     * Swaps the target content without refreshing any view. The owner and collect rows reflect it
     * only if this runs before bindViews.
     */
    public void setContentDetail(ContentDetail contentDetail) {
        contentId = contentDetail.contentId;
        contentDetail2 = contentDetail;
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The share rows only dismiss the sheet.
        if (view.getId() == R.id.share_qqfriend) {
            this.dismiss();
        } else if (view.getId() == R.id.share_qqzone) {
            this.dismiss();
        } else if (view.getId() == R.id.share_wechat) {
            this.dismiss();
        } else if (view.getId() == R.id.share_wechat_friend) {
            this.dismiss();
        } else if (view.getId() == R.id.share_my_friend) {

            this.dismiss();
        } else if (view.getId() == R.id.ll_collect) {
            // The cached flag chooses the direction. The sheet is dismissed at once while login
            // and the request carry on.
            if (contentDetail2.favorited) {
                unfavoriteVideo();
            } else {
                favoriteVideo();
            }
            this.dismiss();
        } else if (view.getId() == R.id.tv_copy_link) {
            // Copies the video's suitable URL; bindViews hides this row.
            copyLink(contentDetail2.video.getSuitableVideoUrl());
            this.dismiss();
        } else if (view.getId() == R.id.tv_report) {
            reportContent();
            this.dismiss();
        } else if (view.getId() == R.id.tv_delete) {
            // The confirmation is opened before this sheet is dismissed.
            confirmDelete();
            this.dismiss();
        } else if (view.getId() == R.id.tv_cancel) {
            this.dismiss();
        }
    }

    /**
     * Views are built here rather than in the constructor, so the view fields stay null until the
     * dialog is created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        initViews();
        setContentView(contentView);
    }

    /**
     * Implements both callbacks as no-ops.
     */
    public static class EmptyActionListener implements ActionListener {

        @Override
        public void onReport(String contentId) {
        }

        @Override
        public void onCollectChanged(boolean isCollect) {
        }
    }
}
