/*
 * Renders one allowance card from a GameVoucherConvertQualificationDTO, choosing the text and
 * visibility of every view from the integer convert status copied into the status field.
 * onBindItemData stores the game ID and status, redraws the views, installs the click listener and
 * moves the holder's own lifecycle to RESUMED, so the LiveData observers added in bindViewModel
 * become active; onViewRecycled moves it to DESTROYED. The view model's LiveData carries data and
 * loading state for every game, so each observer compares against mGameId before touching this
 * card. A click may first ask the view model to collect the allowance and then opens a web page or
 * starts login. Notifications received between attach and detach trigger a refresh whose result
 * returns through the same LiveData.
 */
package cn.brivovia.gamemanager.allowance;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.Observer;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.adapter.lottie.RTLottieAnimationView;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.gamemanagerapi.R;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.hradapter.model.IObservableList;
import com.r2.diablo.arch.component.hradapter.viewholder.ItemViewHolder;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import app.util.BundleBuilder2;

import java.util.ArrayList;
import java.util.List;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

import track.metalog.MetaLogTracker;

/**
 * 津贴卡片ViewHolder
 */
public class AllowanceViewHolder extends ItemViewHolder<GameVoucherConvertQualificationDTO> implements LifecycleOwner, INotify {

    /**
     * Notification name that, like the account status change, makes an attached card reload its
     * data.
     */
    private static final String ALLOWANCE_INFO_CHANGE = "base_biz_notify_allowance_info_changed";

    public final static int ITEM_LAYOUT = R.layout.view_allowance_item;

    private TextView tvTitle;
    private TextView tvPriceUnit;
    private TextView tvPriceEnd;
    private TextView tvPrice;
    private TextView tvDesc;
    private TextView tvAction;
    private View tvActionBg;
    private ImageView ivLogo;
    private ImageView ivHand;

    private TextView tvTipOne;
    private TextView tvTipTwo;

    private AllowanceViewModel mViewModel;
    /**
     * Loading animation shown in place of the action text while a request flagged with this card's
     * game ID is running.
     */
    public RTLottieAnimationView mLoadingView;
    private View anchorHand;

    /**
     * The holder acts as its own LifecycleOwner; LiveData delivers values only while this registry
     * is at least STARTED and drops its observers once it reaches DESTROYED.
     */
    private LifecycleRegistry mLifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Click-tracking value and scene passed in by bindViewModel; the scene is sent when collecting
     * the allowance.
     */
    private String mSpmC = "";
    private String mSceneId;

    /**
     * These values are compared with convertStatus from the server; no switch below has a case for
     * status 0, so with that status those methods leave the views unchanged and a click does
     * nothing.
     */
    private static final int STATUS_INVALID = 0;           /**  0：不可领取  */
    private static final int STATUS_NORMAL = 1;            /**  1：可领取普通等级津贴  */
    private static final int STATUS_USED_NORMAL_LEVEL = 2; /**  2：用完普通等级津贴  */
    private static final int STATUS_USED_HIGH_LEVEL = 3; /**  3：领完了高等级津贴  */
    private static final int STATUS_NO_MONEY_LEFT = 4; /**  4：高等级津贴没钱领了  */
    private static final int STATUS_NO_LOGIN = 5; /**  5: 未登录  */

    /**
     * Until the first bind the card behaves as not logged in, with game ID 0.
     */
    private int status = STATUS_NO_LOGIN;
    private int mGameId = 0;

    public AllowanceViewHolder(View itemView) {
        super(itemView);

        ivLogo = itemView.findViewById(R.id.ivLogo);
        tvTitle = itemView.findViewById(R.id.tvTitle);
        tvPriceUnit = itemView.findViewById(R.id.tvPriceUnit);
        tvPriceEnd = itemView.findViewById(R.id.tvPriceUnitEnd);
        tvPrice = itemView.findViewById(R.id.tvSavedMoney);
        tvDesc = itemView.findViewById(R.id.tvSubTip);
        tvActionBg = itemView.findViewById(R.id.tvActionBg);
        tvAction = itemView.findViewById(R.id.tvAction);
        ivHand = itemView.findViewById(R.id.ivHand);
        anchorHand = itemView.findViewById(R.id.anchorHand);
        tvTipOne = itemView.findViewById(R.id.tvTipOne);
        tvTipTwo = itemView.findViewById(R.id.tvTipTwo);

        mLoadingView = itemView.findViewById(R.id.rtLoading);
    }

    /**
     * Statuses 1 and 3 first ask the view model to collect the allowance, which raises the loading
     * flag and publishes the reply, and open the exchange page only on success; a failure shows a
     * network-error toast instead. Without a bound view model, and for statuses 2, 4 and 5, the
     * destination opens directly.
     */
    private void autoCollectAllowance() {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:  //跳转核销
                if (mViewModel != null) {
                    mViewModel.collectAllowance(mSceneId, mGameId, new AllowanceViewModel.CollectCallback() {
                        @Override
                        public void onSuccess() {
                            // The observer applies the reply through itemView.post, so status here
                            // is still the value from before the request, and that value decides
                            // the page.
                            handleClickEvent();
                        }

                        @Override
                        public void onFailed() {
                            ToastUtils.showAppShortMessage("网络异常，请重试");
                        }
                    });
                } else {
                    handleClickEvent();
                }
                break;
            case STATUS_USED_NORMAL_LEVEL:
                handleClickEvent();
                break;
            case STATUS_NO_MONEY_LEFT:
            case STATUS_NO_LOGIN:
                handleClickEvent();
                break;
        }
    }

    /**
     * Maps the current status to a destination: 1 and 3 open the exchange web page, 2 and 4 the
     * collection page, and 5 starts login. For game 123 the exchange URL is the H5_NEW_SERVICE
     * host followed by /allowance/exchange?fullscreen=true&pha=true&gameId=123.
     */
    private void handleClickEvent() {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:
                Bundle bundle = new BundleBuilder2()
                        .putString("url", String.format("%s/allowance/exchange?fullscreen=true&pha=true&gameId=%s", NGHost.H5_NEW_SERVICE.getHost(), mGameId))
                        .putBoolean("fullscreen", true)
                        .create();
                PageRouterMapping.BROWSER.jumpTo(bundle);
                break;
            case STATUS_USED_NORMAL_LEVEL:
            case STATUS_NO_MONEY_LEFT:
                Bundle bundle1 = new BundleBuilder2()
                        .putString("url", String.format("%s/allowance/collection?fullscreen=true&pha=true&gameId=%s", NGHost.H5_NEW_SERVICE.getHost(), mGameId))
                        .putBoolean("fullscreen", true)
                        .create();
                PageRouterMapping.BROWSER.jumpTo(bundle1);
                break;
            case STATUS_NO_LOGIN:
                // Only a successful login refreshes the card; failure and cancel leave it as it
                // is.
                AccountHelper.getAccountManager().startLogin(RouteRequest.of("allowance"), new LoginCallback2() {
                    @Override
                    public void onLoginSucceed() {
                        reloadData();
                    }

                    @Override
                    public void onLoginFailed(String s, int i, String s1) {

                    }

                    @Override
                    public void onLoginCancel() {

                    }
                });
                break;
        }
    }

    /**
     * Asks for this single game under the reload scene, e.g. game 123 sends ["123"]; the result is
     * not returned here but arrives through the allowance LiveData observer. Does nothing until
     * bindViewModel has run.
     */
    private void reloadData() {
        if (mViewModel == null) {
            return;
        }
        List<String> param = new ArrayList<>();
        param.add(String.valueOf(mGameId));
        mViewModel.refreshAllowance(AllowanceViewModel.SCENE_ID_RELOAD, param);
    }

    private void setListeners(GameVoucherConvertQualificationDTO info) {
        // The listener reads status when clicked, not when bound, so later LiveData updates change
        // what a click does.
        itemView.setOnClickListener(new click.ViewClickListener() {
            @Override
            public void onViewClick(View view) {
                autoCollectAllowance();
            }
        });
    }

    /**
     * Status 2 hides both the button background and its text with INVISIBLE, keeping their space
     * in the layout; the other statuses show them with exchange, look or login wording.
     */
    private void updateActionBtn(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:
                tvActionBg.setVisibility(View.VISIBLE);
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText("去兑换");
                break;
            case STATUS_USED_NORMAL_LEVEL:
                tvActionBg.setVisibility(View.INVISIBLE);
                tvAction.setVisibility(View.INVISIBLE);
                tvAction.setText("");
                break;
            case STATUS_NO_MONEY_LEFT:
                tvActionBg.setVisibility(View.VISIBLE);
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText("去看看");
                break;
            case STATUS_NO_LOGIN:
                tvActionBg.setVisibility(View.VISIBLE);
                tvAction.setVisibility(View.VISIBLE);
                tvAction.setText("登录领取");
                break;
        }
    }

    /**
     * Every update method except updateLogo reads this field rather than the DTO, so this must run
     * before updateUI.
     */
    private void updateCommonParams(GameVoucherConvertQualificationDTO info) {
        status = info.getConvertStatus();
    }

    private void updateDesc(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_NO_MONEY_LEFT:
            case STATUS_NO_LOGIN:
                tvDesc.setVisibility(View.INVISIBLE);
                tvDesc.setText("");
                break;
            case STATUS_USED_NORMAL_LEVEL:
            case STATUS_USED_HIGH_LEVEL:
                tvDesc.setVisibility(View.VISIBLE);
                tvDesc.setText(info.getDesc());
                break;
        }
    }

    /**
     * The hand anchor is removed only for status 2 and shown for 1, 3, 4 and 5.
     */
    private void updateHand(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:
            case STATUS_NO_MONEY_LEFT:
            case STATUS_NO_LOGIN:
                anchorHand.setVisibility(View.VISIBLE);
                break;
            case STATUS_USED_NORMAL_LEVEL:
                anchorHand.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * The pair holds a game ID and a loading flag. For mGameId 123, (123, true) hides the action
     * text and shows the animation; (456, true), (123, false) or null all count as not loading and
     * hide the animation again.
     */
    private void updateLoadingStatus(Pair<Integer, Boolean> integerBooleanPair) {
        boolean isLoading = false;
        if (integerBooleanPair != null
                && integerBooleanPair.second
                && integerBooleanPair.first == mGameId) {
            isLoading = true;
        }

        // Status 2 leaves the action text as updateActionBtn set it and only toggles the
        // animation.
        switch (status) {
            case STATUS_USED_NORMAL_LEVEL:
                tvActionBg.setVisibility(View.INVISIBLE);
                if (isLoading) {
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                break;
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:
            case STATUS_NO_MONEY_LEFT:
            case STATUS_NO_LOGIN:
                tvActionBg.setVisibility(View.VISIBLE);
                if (isLoading) {
                    tvAction.setVisibility(View.INVISIBLE);
                    mLoadingView.setVisibility(View.VISIBLE);
                } else {
                    tvAction.setVisibility(View.VISIBLE);
                    mLoadingView.setVisibility(View.INVISIBLE);
                }
                break;
        }
    }

    /**
     * Reads the DTO's status directly; the logo is hidden only when no money is left, so even
     * status 0 shows it.
     */
    private void updateLogo(GameVoucherConvertQualificationDTO info) {
        if (info.getConvertStatus() == STATUS_NO_MONEY_LEFT) {
            ivLogo.setVisibility(View.GONE);
        } else {
            ivLogo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Status 4 still writes the return ratio into the price view even though that view is GONE;
     * status 2 hides the view without changing its text, and status 5 shows a question mark.
     */
    private void updateMoney(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText(String.valueOf(info.getConvertAmount()));
                break;
            case STATUS_NO_MONEY_LEFT:
                tvPrice.setVisibility(View.GONE);
                tvPrice.setText(info.getAllowanceReturnRatio());
                break;
            case STATUS_USED_NORMAL_LEVEL:
                tvPrice.setVisibility(View.INVISIBLE);
                break;
            case STATUS_NO_LOGIN:
                tvPrice.setVisibility(View.VISIBLE);
                tvPrice.setText("?");
                break;
        }
    }

    /**
     * Status 4 with a return ratio shows a percent unit plus the trailing unit view; with an empty
     * ratio both are removed. Statuses 1, 3 and 5 show the escaped unit character before the
     * number instead.
     */
    private void updatePriceUnit(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_USED_HIGH_LEVEL:
            case STATUS_NO_LOGIN:
                tvPriceUnit.setVisibility(View.VISIBLE);
                tvPriceUnit.setText("\uffe5");
                tvPriceEnd.setVisibility(View.GONE);
                break;
            case STATUS_NO_MONEY_LEFT:
                if (TextUtils.isEmpty(info.getAllowanceReturnRatio())) {
                    tvPriceUnit.setText("");
                    tvPriceUnit.setVisibility(View.GONE);
                    tvPriceEnd.setVisibility(View.GONE);
                } else {
                    tvPriceUnit.setText("%");
                    tvPriceUnit.setVisibility(View.VISIBLE);
                    tvPriceEnd.setVisibility(View.VISIBLE);
                }
                break;
            case STATUS_USED_NORMAL_LEVEL:
                tvPriceUnit.setVisibility(View.GONE);
                tvPriceEnd.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * At most the first two tags are shown: ["a","b","c"] gives "a" and "b", a single tag hides
     * the second view, and a null list hides both.
     */
    private void updateTags(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_NO_MONEY_LEFT:
            case STATUS_NO_LOGIN:
                int tagsSize = info.getTagList() == null ? 0 : info.getTagList().size();
                if (tagsSize >= 1) {
                    tvTipOne.setText(info.getTagList().get(0));
                    tvTipOne.setVisibility(View.VISIBLE);
                } else {
                    tvTipOne.setVisibility(View.GONE);
                }
                if (tagsSize >= 2) {
                    tvTipTwo.setText(info.getTagList().get(1));
                    tvTipTwo.setVisibility(View.VISIBLE);
                } else {
                    tvTipTwo.setVisibility(View.GONE);
                }
                break;
            case STATUS_USED_HIGH_LEVEL:
            case STATUS_USED_NORMAL_LEVEL:
                tvTipOne.setVisibility(View.GONE);
                tvTipTwo.setVisibility(View.GONE);
                break;
        }
    }

    private void updateTitle(GameVoucherConvertQualificationDTO info) {
        switch (status) {
            case STATUS_NORMAL:
            case STATUS_NO_LOGIN:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.allowance_title_normal);
                break;
            case STATUS_USED_HIGH_LEVEL:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.allowance_title_used_high_level);
                break;
            case STATUS_USED_NORMAL_LEVEL:
                tvTitle.setVisibility(View.VISIBLE);
                tvTitle.setText(R.string.allowance_title_used_normal_level);
                break;
            case STATUS_NO_MONEY_LEFT:
                tvTitle.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(info.getAllowanceReturnRatio())) {
                    tvTitle.setText(R.string.allowance_title_no_left_money_no_revert);
                } else {
                    // Builds two colored spans, the no-money title string followed by the return
                    // ratio, and renders them with Html.fromHtml.
                    String titleHtml = String.format("<span><font color=\"#B3000000\">%s</font><font color=\"#F96432\">%s</font></span>"
                            , getContext().getResources().getString(R.string.allowance_title_no_left_money), info.getAllowanceReturnRatio());
                    tvTitle.setText(Html.fromHtml(titleHtml));
                }
                break;
        }
    }

    /**
     * The order of these calls carries no dependency, because each method reads only status and
     * info; the loading views are updated separately by updateLoadingStatus.
     */
    private void updateUI(GameVoucherConvertQualificationDTO info) {
        updateLogo(info);
        updateTitle(info);
        updatePriceUnit(info);
        updateMoney(info);
        updateHand(info);
        updateActionBtn(info);
        updateDesc(info);
        updateTags(info);
    }

    /**
     * Each call registers two more observers on the shared LiveData, tied to this holder's
     * lifecycle; if that lifecycle is already DESTROYED, LiveData ignores the registration.
     */
    public void bindViewModel(AllowanceViewModel viewModel, String spmC, String sceneId) {
        mViewModel = viewModel;
        mSpmC = spmC;
        mSceneId = sceneId;
        mViewModel.getAllowanceLiveData().observe(this, new Observer<GameVoucherConvertQualificationDTO>() {
            @Override
            public void onChanged(final GameVoucherConvertQualificationDTO info) {
                // A null value, status 0 or another game's data is ignored, so the card keeps its last state.
                if (info == null || info.getConvertStatus() == 0 || info.getGameId() != mGameId) {
                    return;
                }
                // Deferring to the view's queue means the redraw happens after the current call
                // stack, such as a collect callback, has finished.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateCommonParams(info);
                        updateUI(info);
                    }
                });
            }
        });
        mViewModel.getLoadingLiveData().observe(this, new Observer<Pair<Integer, Boolean>>() {
            @Override
            public void onChanged(final Pair<Integer, Boolean> integerBooleanPair) {
                // The loading pair is not filtered here; updateLoadingStatus decides whether it
                // concerns this card.
                itemView.post(new Runnable() {
                    @Override
                    public void run() {
                        updateLoadingStatus(integerBooleanPair);
                    }
                });
            }
        });
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return mLifecycleRegistry;
    }

    /**
     * Notifications are received only between attach and detach; the detach method unregisters the
     * same two names, so a detached card does not reload.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        FrameworkManager.getInstance().getEnvironment().registerNotification(ALLOWANCE_INFO_CHANGE, this);
        FrameworkManager.getInstance().getEnvironment().registerNotification("base_biz_account_status_change", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification(ALLOWANCE_INFO_CHANGE, this);
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("base_biz_account_status_change", this);
    }

    /**
     * Both the allowance change and the account status change lead to a reload of this game; any
     * other name is ignored.
     */
    @Override
    public void onNotify(Notification2 notification) {
        if (notification == null) {
            return;
        }
        if (ALLOWANCE_INFO_CHANGE.equals(notification.messageName)
                || "base_biz_account_status_change".equals(notification.messageName)) {
            reloadData();
        }
    }

    /**
     * DESTROYED removes the observers added in bindViewModel, so a recycled holder stops receiving
     * updates.
     */
    @Override
    public void onViewRecycled() {
        super.onViewRecycled();
        mLifecycleRegistry.setCurrentState(Lifecycle.State.DESTROYED);
    }

    @Override
    public void onBindItemData(GameVoucherConvertQualificationDTO info) {
        super.onBindItemData(info);

        // A null item returns before any state changes, keeping the previous game ID and status.
        if (info == null) {
            return;
        }
        // The game ID is set before the lifecycle is resumed, so the latest LiveData value,
        // delivered when the observers become active, is filtered against this game rather than
        // the previous one.
        mGameId = info.getGameId();
        updateCommonParams(info);
        updateUI(info);
        setListeners(info);

        mLifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);

        // The click tracker captures game ID, amount and status as they are at bind time.
        MetaLogTracker.getInstance()
                .createClickTracker(itemView, mSpmC)
                .putParam("spmd", "allowanceToCoupon")
                .putParam("game_id", info.getGameId())
                .putParam("num", info.getConvertAmount())
                .putParam("status", info.getConvertStatus());
    }

    /**
     * The list-binding path also resumes the lifecycle, so the observers are active.
     */
    @Override
    public void onBindListItemData(IObservableList list, int index, GameVoucherConvertQualificationDTO info) {
        super.onBindListItemData(list, index, info);
        mLifecycleRegistry.setCurrentState(Lifecycle.State.RESUMED);
    }
}
