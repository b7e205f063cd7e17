/*
 * Shows a prompt for rating a game: the user's avatar and a rating bar. Releasing a touch on the
 * bar logs a stat, shows a loading dialog and starts a login that also requires a bound phone. On
 * success, it asks the server whether this user has already posted a comment for the game. If so,
 * a dialog offers to open that comment; otherwise, or if the check fails, the publish page opens
 * with the chosen rating added to the item's Bundle. The loading dialog field also serves as an
 * in-progress flag that blocks repeated touches.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.viewholder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.GameCommentRemoteModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.GameCommentHasPosted;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GameIntroItem;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.uikit.generic.ratingbar.AnimationRatingBar;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.Notification2;

import account.login2.LoginBindPhoneListener;

import app.prefs2.SdkEnvironment;

import app.util.BundleBuilder2;

import app.route.RouteInfo;
import app.route.RouteRequest;

import dialog2.LoadingDialog;

import cn.brivovia.bizlog.GameStats;

import org.jetbrains.annotations.NotNull;

public class GameCommentScorePublishItemViewHolder extends ItemViewHolder<GameIntroItem> implements INotify, View.OnClickListener {

    public static final int RES_ID = R.layout.layout_game_comment_score_publish_item;

    /**
     * Non-null while a rating flow is in progress; dismissLoadingDialog clears it so the next
     * touch is accepted.
     */
    private LoadingDialog mLoadingDialog;
    private final ImageLoadView mIvIcon;
    private final AnimationRatingBar mRbScore;

    public GameCommentScorePublishItemViewHolder(View itemView) {
        super(itemView);
        mIvIcon = (ImageLoadView) $(R.id.iv_user_icon);
        mRbScore = (AnimationRatingBar) $(R.id.rb_score);
        // 评分
        mRbScore.setOnRatingBarChangeListener(new AnimationRatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingTouchUp(@NotNull AnimationRatingBar ratingBar, float rating, boolean fromUser) {
                // Ignores touches while an earlier flow still holds the dialog.
                if (mLoadingDialog != null) {
                    return;
                }
                // The stat is logged before login, so it records every accepted touch, including
                // ones that later cancel or fail.
                GameStats.clickPublishScore(getData().gameId, rating);

                showLoadingDialog();
                RouteInfo routeInfo = new RouteInfo();
                routeInfo.tag = "绑定手机后，就可以发布点评啦";
                routeInfo.url = "zqdp_star";
                // The same "zqdp_star" key is used for the route request and the route info passed
                // to the login helper.
                AccountHelper.loginWithBindPhone(RouteRequest.of("zqdp_star"),
                        routeInfo, new LoginBindPhoneListener() {
                            @Override
                            public void onLoginCancel() {
                                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "登录后才能发表点评！");
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onLoginBindPhoneFailed() {
                                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "绑定手机后，才能发表点评！");
                                dismissLoadingDialog();
                            }

                            @Override
                            public void onLoginBindPhoneSuccess() {
                                // 进入发布评论页面
                                final int gameId = getData().gameId;
                                // A new remote model is built for each attempt, keyed by this
                                // row's game id.
                                GameCommentRemoteModel gameCommentRemoteModel = new GameCommentRemoteModel(gameId);
                                gameCommentRemoteModel.hasPublishedComment(new DataCallback<GameCommentHasPosted>() {
                                    @Override
                                    public void onSuccess(GameCommentHasPosted hasPosted) {
                                        // The answer arrives asynchronously, so it is dropped if
                                        // the holder's context is gone or its activity is
                                        // finishing or destroyed.
                                        if (isInvalidContext()) {
                                            return;
                                        }

                                        dismissLoadingDialog();

                                        // The user counts as having posted only when a non-empty
                                        // comment id comes back; the current account's ucid is
                                        // passed along so the detail page can be opened.
                                        if (hasPosted != null && !TextUtils.isEmpty(hasPosted.getCommentId())) {
                                            showHasPublishedCommentDialog(gameId, hasPosted.getCommentId(),
                                                    AccountHelper.getAccountManager().getUcid());

                                        } else {
                                            // The item's data must be a Bundle. The rating is
                                            // written into that same Bundle, so a later rating on
                                            // this item overwrites the earlier value.
                                            Bundle data = (Bundle) getData().data;
                                            data.putFloat("game_comment_prefer_score", rating);
                                            PageRouterMapping.GAME_COMMENT_PUBLISH.jumpTo(data);
                                        }
                                    }

                                    @Override
                                    public void onFailure(String errorCode, String errorMessage) {
                                        if (isInvalidContext()) {
                                            return;
                                        }

                                        dismissLoadingDialog();

                                        // A failed check falls back to the same path as "not
                                        // posted yet" and opens the publish page.
                                        Bundle data = (Bundle) getData().data;
                                        data.putFloat("game_comment_prefer_score", rating);
                                        PageRouterMapping.GAME_COMMENT_PUBLISH.jumpTo(data);
                                    }
                                });
                            }

                            // Left empty; this flow continues only through
                            // onLoginBindPhoneSuccess, and the failure and cancel callbacks
                            // dismiss the dialog.
                            @Override
                            public void onLoginSucceed() {
                            }

                            @Override
                            public void onLoginFailed(String s, int i, String s1) {
                                ToastUtils.showShortMessage(SdkEnvironment.getInstance().getApplication(), "登录失败，请重试！");
                                dismissLoadingDialog();
                            }
                        });
            }

            @Override
            public void onRatingChanged(@NotNull AnimationRatingBar ratingBar, float rating, boolean fromUser) {
            }
        });
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onNotify(Notification2 notification) {

    }

    @Override
    public void onBindItemData(GameIntroItem data) {
        super.onBindItemData(data);
        // Exposure is logged on every bind, with no same-data check like the score row has.
        GameStats.showPublishExposure(getData().gameId);
    }

    private void dismissLoadingDialog() {
        // The reference is cleared only when the dialog was showing, which reopens the touch
        // guard.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
            mLoadingDialog = null;
        }
    }

    /**
     * Treats a null context, or an activity that is finishing or destroyed, as invalid; a context
     * that is not an Activity counts as valid.
     */
    private boolean isInvalidContext() {
        Context context = getContext();
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isFinishing() || activity.isDestroyed();
        }
        return false;
    }

    /**
     * Confirming logs the button click and opens the comment detail page with the game id, comment
     * id and ucid, and show_game set to false; cancel does nothing.
     */
    private void showHasPublishedCommentDialog(final int gameId, String commentId, final long ucid) {
        new CommonDialog.Builder()
                .setMessage("你已经发布过此游戏的点评").setGravity(Gravity.CENTER)
                .setConfirmText("查看我的点评").setConfirmBold(true).setCancelText("好的")
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {
                    @Override
                    public void onDialogCancel() {

                    }

                    @Override
                    public void onDialogConfirm() {

                        GameStats.clickDialogButton(gameId);

                        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_COMMENT_DETAIL,
                                new BundleBuilder2()
                                        .putInt("gameId", gameId)
                                        .putString("comment_id", commentId)
                                        .putLong("ucid", ucid)
                                        .putBoolean("show_game", false)
                                        .create());
                    }
                });
    }

    private void showLoadingDialog() {
        // The dialog is created lazily with the holder's context and reused on later touches.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
    }

    /**
     * Falls back to the logged-out placeholder when there is no login, no user info, or an empty
     * avatar URL.
     */
    private void updateUserIcon() {
        User user = null;
        if (AccountHelper.getAccountManager().isLogin()) {
            user = UserModel.getInstance().getUserInfo();
        }
        if (user == null) {
            // 未登录或无用户信息
            ImageUtils.loadImageIntoView(mIvIcon, ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img));
        } else {
            // 已登录，若有用户头像，则展示对应用户头像
            String avatarUrl = user.avatarUrl;
            if (TextUtils.isEmpty(avatarUrl)) {
                // 登录了，但没有头像
                ImageUtils.loadImageIntoView(mIvIcon, ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img));
            } else {
                ImageUtils.loadImageIntoView(mIvIcon, avatarUrl);

            }
        }

    }

    @Override
    public void setData(GameIntroItem data) {
        // The avatar is refreshed whenever data is set, so a change in login state shows up the
        // next time the row is set.
        super.setData(data);
        updateUserIcon();
    }
}
