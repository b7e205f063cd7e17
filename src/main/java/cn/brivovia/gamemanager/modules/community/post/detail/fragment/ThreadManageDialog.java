/*
 * Slide-up moderator menu for one post. Its button labels come from the post's current top,
 * digest, closed and banned flags, and each button leads to a confirmation or a duration picker
 * before a ForumBoardMasterModel request is sent. Buttons map to operation codes 0 top, 1 digest,
 * 2 close and 3 ban; delete has its own confirmation and uses code 4. When a request succeeds, the
 * dialog flips the matching flag on the ContentDetail it was given, dismisses itself and sends a
 * Notification2; a failure only shows a toast. The ContentDetail is the caller's object, so these
 * flag changes are visible to every holder of that object.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.fragment;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.result.BooleanResult;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.ForumBoardMasterModel;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import dialog2.LoadingDialog;
import dialog2.SlideUpDialog;

import log.Logger2;

/**
 * 1） 帖子管理：置顶，取消置顶，精华，禁言，取消禁言，结贴，删除
 * 2） 更新帖子内容详情操作状态
 * 置顶：displayOrder
 * 结贴：closed
 * 精华：digest
 * 封禁：banned
 */
public class ThreadManageDialog extends SlideUpDialog implements View.OnClickListener {

    /**
     * The caller's detail object; requestManageOperation changes its flags in place after a
     * successful request.
     */
    private final ContentDetail contentDetail;

    public ThreadManageDialog(Context context, ContentDetail detail) {
        super(context);
        setMaskBackgroundColor(Color.parseColor("#4D000000"));
        contentDetail = detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_post_manage);
        mContent.setClickable(true);

        TextView textView = (TextView) findViewById(R.id.btn_top);
        // Each label names the action a tap would perform: displayOrder 0 offers topping and any
        // other value offers cancelling it. The other buttons follow the same pattern with their
        // boolean flags.
        textView.setText(contentDetail.displayOrder == 0 ? "置顶" : "取消置顶");
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.btn_digest);
        textView.setText(contentDetail.digest ? "取消精华" : "精华");
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.btn_close);
        textView.setText(contentDetail.closed ? "打开" : "关闭");
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.btn_ban);
        textView.setText(contentDetail.banned ? "取消禁言" : "禁言");
        textView.setOnClickListener(this);

        textView = (TextView) findViewById(R.id.btn_delete);
        textView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Close maps to 2 and ban to 3, matching the case values in showOperationDialog and
        // requestManageOperation.
        int id = v.getId();
        if (id == R.id.btn_top) {
            showOperationDialog(0);

        } else if (id == R.id.btn_digest) {
            showOperationDialog(1);

        } else if (id == R.id.btn_ban) {
            showOperationDialog(3);

        } else if (id == R.id.btn_close) {
            showOperationDialog(2);

        } else if (id == R.id.btn_delete) {
            deleteThread();

        }
    }

    private void showOperationDialog(final int operation) {
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // Returns silently when there is no live activity, because the confirmation dialog is
        // shown on the current activity.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        String title = null;
        String message = null;
        boolean isOper = false;
        // 判断该帖子是否已经操作过

        if (operation == 0) {
            // isOper true means the operation is already applied, so the user is asked to confirm
            // undoing it.
            isOper = contentDetail.displayOrder > 0;
            if (isOper) {
                title = "取消置顶";
                message = "确定取消置顶么？";
            }
        } else if (operation == 1) {
            isOper = contentDetail.digest;
            if (isOper) {
                title = "取消精华";
                message = "确定取消精华么？";
            }
        } else if (operation == 2) {
            // Close and open always go through confirmation, whichever the current state is, and
            // never through the duration picker.
            isOper = contentDetail.closed;
            title = isOper ? "打开帖子" : "关闭帖子";
            message = isOper ? "确定打开帖子么？" : "确定关闭帖子么？关闭后，该帖子将无法被回复！";

        } else if (operation == 3) {
            isOper = contentDetail.banned;
            if (isOper) {
                title = "取消禁言";
                message = "确定取消禁言么？";
            }
        } else {
            return;
        }

        // Example: a post with displayOrder 3 gets the cancel-top confirmation, sent with cancel
        // true, duration 0 and no delete-all. A post with digest false gets the duration picker
        // for operation 1.
        if (isOper || operation == 2) {
            final boolean cancel = isOper;
            CommonDialog.Builder.create().setTitle(title).setMessage(message)
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        requestManageOperation(operation, cancel, 0, false);
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
        } else {
            PostManageTimeDialog timeDialog = new PostManageTimeDialog(getContext(), operation, new PostManageTimeDialog.TimeSelectListener() {
                @Override
                public void onTimeSelected(long endTimeSeconds, boolean deleteThread) {
                    long validDuration = endTimeSeconds;

                    // Negative end times are clamped to 0; for example -1 is sent as 0.
                    if (endTimeSeconds <= 0) {
                        validDuration = 0;
                    }

                    requestManageOperation(operation, false, validDuration, deleteThread);
                }
            });
            timeDialog.show();
        }
    }

    private void deleteThread() {
        Activity currentActivity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        // Same live-activity guard as showOperationDialog, since the delete confirmation also
        // shows on the current activity.
        if (currentActivity == null || currentActivity.isFinishing()) {
            return;
        }

        final String contentId = contentDetail.contentId;
        CommonDialog.Builder.createDefaultConfirm()
            .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
            @Override
            public void onDialogConfirm() {
                final LoadingDialog loading = new LoadingDialog(getContext());
                loading.show();

                // Operation 4 needs only the content id, unlike the other operations, which also
                // send board, author and duration.
                ForumBoardMasterModel task = new ForumBoardMasterModel(4, contentId);
                task.execute(new DataCallback<BooleanResult>() {
                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.log("ForumAuthDeleteTask error " + errorCode + " " + errorMessage);
                        if (TextUtils.isEmpty(errorMessage)) {
                            errorMessage = "删除失败，请重试";
                        }
                        // The loading dialog is dismissed on both the failure and the success path
                        // before any toast appears.
                        loading.dismiss();
                        ToastUtils.showAppShortMessage(errorMessage);
                    }

                    @Override
                    public void onSuccess(BooleanResult data) {
                        loading.dismiss();
                        if (data.result) {
                            // Only a true result closes the menu and broadcasts the deleted
                            // content id; false keeps the menu open and shows a failure toast.
                            dismiss();

                            Bundle bundle = new Bundle();
                            bundle.putString("forum_posts_deleted_id", contentId);
                            FrameworkManager.getInstance().getEnvironment().sendNotification(
                                Notification2.create("forum_posts_deleted", bundle));

                            ToastUtils.showAppShortMessage("删除成功");
                        } else {
                            ToastUtils.showAppShortMessage("删除失败，请重试");
                        }

                    }
                });
            }

            @Override
            public void onDialogCancel() {

            }
        });
    }

    /**
     * boardId holds the content id and cid holds the board id; they are passed to the constructor
     * in that order along with the author ucid.
     */
    private void requestManageOperation(final int operation, final boolean isOper, long expiresIn, boolean deleteAll) {
        String boardId = contentDetail.contentId;
        String cid = String.valueOf(contentDetail.getBoardId()); // 版id
        long uid = contentDetail.getAuthorUcid();
        ForumBoardMasterModel task = new ForumBoardMasterModel(operation, cid, boardId, isOper, expiresIn, uid, deleteAll);

        final LoadingDialog loading = new LoadingDialog(getContext());
        loading.show();
        task.execute(new DataCallback<BooleanResult>() {
            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (TextUtils.isEmpty(errorMessage)) {
                    errorMessage = "操作失败，请重试";
                }
                loading.dismiss();
                ToastUtils.showAppShortMessage(errorMessage);
            }

            @Override
            public void onSuccess(BooleanResult data) {
                loading.dismiss();

                // A false result leaves every flag unchanged and the menu open.
                if (data.result) {

                    String operType = null;
                    // Each case writes the new state. Example: topping with isOper false sets
                    // displayOrder to 1, and cancelling sets it to 0.
                    switch (operation) {
                        case 0:
                            operType = "forum_top_thread";
                            contentDetail.displayOrder = isOper ? 0 : 1;
                            break;
                        case 1:
                            operType = "forum_digest_thread";
                            contentDetail.digest = !isOper;
                            break;
                        // Ban sets no operType, so sendThreadStateEvent sends no notification for
                        // it.
                        case 3:
                            contentDetail.banned = !isOper;
                            break;
                        case 2:
                            operType = "forum_close_thread";
                            contentDetail.closed = !isOper;
                            break;
                    }
                    // 更新帖子内容详情操作状态
                    dismiss();

                    // 帖子的精华、关闭、置顶等操作后，通知状态给列表，更新文案
                    sendThreadStateEvent(operType, isOper);

                    ToastUtils.showAppShortMessage("操作成功");

                } else {
                    ToastUtils.showAppShortMessage("操作失败，请重试");
                }
            }
        });
    }

    /**
     * operState is the isOper value, so true means the action undid a state. Example: cancelling
     * digest sends forum_digest_thread with state true.
     */
    private void sendThreadStateEvent(String operType, boolean operState) {
        if (!TextUtils.isEmpty(operType)) {
            Bundle bundle = new Bundle();
            bundle.putString("content_id", contentDetail.contentId);
            bundle.putBoolean("state", operState);
            FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create(operType, bundle));
        }
    }
}
