/*
 * Floating publish button for the game comment list, which a tap sends through login with phone
 * binding before any comment page opens. While a loading indicator from the host is shown, it
 * checks whether the user already has a comment, first in the view model and then on the server.
 * If one exists it offers a dialog leading to that comment; otherwise it routes to the publish
 * page with the bound Bundle. Separately, onScrolled slides the button off and back on screen by
 * changing its bottom margin. The view model must be set before a tap, since the click path reads
 * the game id from it.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.publish.comment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.brivovia.bizlog.GameStats;
import app.util.BundleBuilder2;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.list.GameCommentListViewModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentHasPosted;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;
import commentstats.CommentSortStats;
import app.prefs2.SdkEnvironment;
import account.login2.LoginBindPhoneListener;
import app.route.RouteInfo;
import app.route.RouteRequest;

public class GameCommentPublishViewHolder extends ItemViewHolder<Bundle> implements View.OnClickListener {

    private final ImageView mBtnPublishGameComment;
    private GameCommentListViewModel mViewModel;
    /**
     * Bottom margin recorded on the first scroll that sees a non-zero margin; it is the upper
     * limit when the button slides back.
     */
    private int mOriginBottomMargin;
    /**
     * Optional host indicator; show and dismiss calls are skipped while it is null.
     */
    private LoadingView mILoadingView;

    public GameCommentPublishViewHolder(View itemView) {
        super(itemView);
        mBtnPublishGameComment = (ImageView) $(R.id.btn_publish_game_comment);
        mBtnPublishGameComment.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnPublishGameComment) {
            CommentSortStats.trackPublish(mViewModel.getGameId(), "dp");
            GameStats.clickPublishEntry(mViewModel.getGameId());
            // The bound Bundle is handed unchanged to the publish page; with no data the tap only
            // records stats.
            if (getData() != null) {
                // The indicator stays up through login and the remote check; each cancel, failure
                // and result branch below dismisses it.
                showLoadingDialog();
                RouteInfo routeInfo = new RouteInfo();
                routeInfo.tag = "绑定手机后，就可以发布点评啦";
                routeInfo.url = "zqdb";
                // The route carries the bind-phone prompt, and the flow only continues in
                // onLoginBindPhoneSuccess, after the phone is bound.
                AccountHelper.loginWithBindPhone(RouteRequest.of("zqdb"), routeInfo, new LoginBindPhoneListener() {
                            @Override
                            public void onLoginSucceed() {

                            }

                            @Override
                            public void onLoginCancel() {
                                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "登录后才能发表点评！");
                                dissmissLoadingDialog();
                            }

                            @Override
                            public void onLoginFailed(String msg, int statusCode, String errorCode) {
                                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "登录失败，请重试！");
                                dissmissLoadingDialog();
                            }

                            @Override
                            public void onLoginBindPhoneSuccess() {
                                // A comment id already held by the view model avoids a network
                                // call; a missing or empty id falls through to asking the server.
                                if (mViewModel.getMyCommentInfo() != null && !TextUtils.isEmpty(mViewModel.getMyCommentInfo().commentId)) {
                                    dissmissLoadingDialog();
                                    showHasPublishedCommentDialog(mViewModel.getGameId(), mViewModel.getMyCommentId(), AccountHelper.getAccountManager().getUcid());
                                } else {
                                    mViewModel.getRemote().hasPublishedComment(new DataCallback<GameCommentHasPosted>() {
                                        @Override
                                        public void onSuccess(GameCommentHasPosted gameCommentHasPosted) {
                                            dissmissLoadingDialog();
                                            // A non-empty id from the server means the user has a
                                            // comment for this game, so the dialog is shown
                                            // instead of the publish page.
                                            if (gameCommentHasPosted != null && !TextUtils.isEmpty(gameCommentHasPosted.getCommentId())) {
                                                showHasPublishedCommentDialog(mViewModel.getGameId(), gameCommentHasPosted.getCommentId(), AccountHelper.getAccountManager().getUcid());
                                            } else {
                                                PageRouterMapping.GAME_COMMENT_PUBLISH.jumpTo(getData());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String errorCode, String errorMessage) {
                                            // When the check fails, the publish page still opens,
                                            // so a network error does not block writing a comment.
                                            dissmissLoadingDialog();
                                            PageRouterMapping.GAME_COMMENT_PUBLISH.jumpTo(getData());
                                        }
                                    });

                                }
                            }

                            @Override
                            public void onLoginBindPhoneFailed() {
                                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "绑定手机后，才能发表点评！");
                                dissmissLoadingDialog();
                            }
                        });
            }
        }
    }


    private void dissmissLoadingDialog() {
        if (mILoadingView != null) {
            mILoadingView.dismissLoadingView();
        }
    }

    private void showLoadingDialog() {
        if (mILoadingView != null) {
            mILoadingView.showLoadingView();
        }
    }

    /**
     * Confirm opens the comment detail page for the given game, comment and user id with show_game
     * false; cancel only closes the dialog.
     */
    private void showHasPublishedCommentDialog(final int gameId, final String commentId, final long ucid) {
        GameStats.showDialogExposure(mViewModel.getGameId());
        new CommonDialog.Builder()
                .setMessage("你已经发布过此游戏的点评")
                .setGravity(Gravity.CENTER)
                .setConfirmText("查看我的点评")
                .setConfirmBold(true)
                .setCancelText("好的")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogConfirm() {
                        GameStats.clickDialogButton(gameId);
                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_DETAIL, new BundleBuilder2()
                                .put("gameId", gameId)
                                .put("comment_id", commentId)
                                .put("ucid", ucid)
                                .put("show_game", false)
                                .build()
                        );
                    }

                    @Override
                    public void onDialogCancel() {

                    }
                });
    }

    /**
     * 发布点评按钮动画
     *
     * @param scrollY 本次滚动的位移
     */
    public void onScrolled(int scrollY) {
        onScrolled(itemView, scrollY);
    }

    private void onScrolled(View view, int scrollY) {
        // Only acts on a visible view whose params are FrameLayout.LayoutParams, because the
        // bottom margin within that frame is what positions the button.
        if (view != null && view.isShown() && view.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
            if (mOriginBottomMargin == 0) {
                mOriginBottomMargin = layoutParams.bottomMargin;
            }
            // 当view展示在屏幕上，并满足下列两个条件的任何一个就需要动画
            boolean needAnim = (scrollY > 0 && layoutParams.bottomMargin >= -view.getLayoutParams().height)
                    || (scrollY < 0 && layoutParams.bottomMargin < mOriginBottomMargin);
            if (needAnim) {
                // Positive scrollY lowers the margin and pushes the button down; negative scrollY
                // raises it back.
                layoutParams.bottomMargin -= scrollY;
                // Caps the return at the original margin, e.g. a margin of -20 after a scroll of
                // -70 becomes 50 and is clamped to 40.
                layoutParams.bottomMargin = Math.min(layoutParams.bottomMargin, mOriginBottomMargin);
                // Changed layout params only take effect after a new layout pass.
                view.requestLayout();
            }
        }
    }

    public void setLoadingView(LoadingView iLoadingView) {
        mILoadingView = iLoadingView;
    }

    /**
     * Read by the click path for the game id, the cached comment and the remote check.
     */
    public void setViewModel(GameCommentListViewModel viewModel) {
        mViewModel = viewModel;
    }

    /**
     * Lets the host supply the loading indicator shown during login and the comment check.
     */
    public interface LoadingView {
        void dismissLoadingView();

        void showLoadingView();
    }
}
