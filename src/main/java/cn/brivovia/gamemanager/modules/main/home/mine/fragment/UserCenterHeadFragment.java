/*
 * Drives the header of the user center page: it shows the account's avatar, name and first honor
 * title, a grid of service shortcuts and three child fragments for banner, forum and deal content.
 * onInitView binds the views and renders the first state, then the registered notifications and
 * onResume keep it current. updateUserInfoHeadUi chooses among the logged-out look, the cached
 * User, a network fetch, or a forced reload that waits on a background thread. The shortcut grid
 * shows the primary services and can be expanded with the extra services from ToolsInfoManager. A
 * red dot marks extra services that have not been clicked yet.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import ui.list.callback.ItemClickListener;
import ui.list.callback.ListItemBindCallback;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountCommonConst;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.user.UserModel;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.model.user.UserHonor;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserServiceItem;
import cn.brivovia.gamemanager.modules.main.home.mine.util.ToolsInfoManager;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.DiscoveryItemViewHolder;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.links.DiablobaseLinks;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.List;
import java.util.concurrent.CountDownLatch;

import account.login2.BooleanCallback2;
import account.login2.LoginCallback2;

import app.route.RouteRequest;

import app.util.BundleBuilder2;

import app.threads2.TaskExecutors;

import game.mine.MineBizLog;

import log.Logger2;

import passport.PassportAccount;

import click.ViewClickListener;

@KeepAnnotation
public class UserCenterHeadFragment extends BaseBizRootViewFragment implements INotify {
    /**
     * Cached user from UserModel, set only in updateUserInfoHeadUi; onClick reads it for the
     * member link and requestUserInfo skips its request while it is non-null.
     */
    private User mUser;
    private TextView mTvLevel;
    private View mIvMemberIconLy;
    private TextView mUserName;
    private TextView mLoginTips;
    private View mUserDetailInfo;
    private ImageLoadView mUserImg;
    private ImageLoadView mInfoHeadBg;
    private ImageView mIvMemberIcon;
    private TextView mTvHonour,mTvMemberTxt;
    private View mUserTitleContent;
    private View frame_user_center_head,ll_user_tool_more;
    private RecyclerViewAdapter<UserServiceItem> tools_adapter;
    private RecyclerView recyclerView_tools;
    private TextView tv_more_tools;
    private ImageView mine_more_icon,mine_reddot;


    /**
     * Must run before updateUserInfoHeadUi, because showLogin and showUnLogin write to these
     * views; both member views route their clicks to onClick.
     */
    private void findUserInfoIds() {
        mUserName = (TextView) $(R.id.user_info_name);
        mUserImg = (ImageLoadView) findViewById(R.id.user_info_img);
        mLoginTips = (TextView) findViewById(R.id.user_info_tips);
        mInfoHeadBg = (ImageLoadView) $(R.id.iv_head_bg);
        mUserDetailInfo = findViewById(R.id.user_detail_info);
        mTvLevel = (TextView) findViewById(R.id.tv_level);
        mIvMemberIcon = (ImageView) findViewById(R.id.iv_member_icon);
        mIvMemberIconLy = findViewById(R.id.ll_user_member);
        mIvMemberIconLy.setOnClickListener(this);
        mTvMemberTxt = (TextView) findViewById(R.id.tv_member);
        mTvMemberTxt.setOnClickListener(this);
        mTvHonour = (TextView) findViewById(R.id.tv_honor);
        mUserTitleContent = findViewById(R.id.ll_user_title);
    }

    /**
     * Runs on a TaskExecutors thread, because the latch await would block the UI thread. The latch
     * starts at 2 and counts down once for the user center request (on success or failure) and
     * once for the account switch callback, so both must report before the header updates. The
     * one-element array lets the callback hand its result out of the anonymous class; it stays
     * null on failure, and showLogin then takes its null branch.
     */
    private void forceReLoadUserInfo() {
        TaskExecutors.execute(() -> {
            CountDownLatch countDownLatch = new CountDownLatch(2);
            final User[] user = {null};
            UserModel.getInstance().requestUserCenterInfo(AccountHelper.getAccountManager().getUcid(), new DataCallback<User>() {
                @Override
                public void onSuccess(User data) {
                    Logger2.debug("UserCenter### onLoginSucceed, getUserInfo success. data = " + data);
                    user[0] = data;
                    countDownLatch.countDown();
                }

                @Override
                public void onFailure(String errorCode, String errorMessage) {
                    Logger2.debug("UserCenter### onLoginSucceed, getUserInfo failure. errorCode = " + errorCode + ", errorMessage = " + errorMessage);
                    countDownLatch.countDown();
                }
            });
            AccountHelper.getAccountManager().setSwitchListener(new BooleanCallback2() {
                @Override
                public void onResult(Boolean value) {
                    countDownLatch.countDown();
                }
            });
            try {
                countDownLatch.await();
                // This fragment also receives the notification; with no bundle data, onNotify
                // calls updateUserInfoHeadUi(false), which renders from the cached User again.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_userinfo_has_changed"));
                // The view's post moves showLogin back onto the UI thread, since this code runs on
                // the worker thread.
                mUserName.post(() -> showLogin(user[0]));
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
    }

    private void initBanner() {
        UserCenterBannerFragment bannerFragment = new UserCenterBannerFragment();
        // commitAllowingStateLoss lets the transaction commit even after state has been saved;
        // replace keeps at most one child fragment in the container. initForum and initDeal follow
        // the same pattern.
        getChildFragmentManager().beginTransaction().replace(R.id.frame_usercenter_banner_container, bannerFragment).commitAllowingStateLoss();
    }

    private void initForum() {
        UserCenterForumFragment forumFragment = new UserCenterForumFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.frame_usercenter_forum_container, forumFragment).commitAllowingStateLoss();
    }

    private void initDeal() {
        UserCenterDealFragment dealFragment = new UserCenterDealFragment();
        getChildFragmentManager().beginTransaction().replace(R.id.frame_usercenter_deal_container, dealFragment).commitAllowingStateLoss();
    }

    private void initHeadTools() {
        recyclerView_tools = (RecyclerView) $(R.id.user_tools_recycleview);

        MultiTypeHolderFactory typeFactory = new MultiTypeHolderFactory<>();
        // Every item uses view type 0. Items with loginFlag 1 send a logged-out user to login and
        // skip the click record and the navigation.
        typeFactory.withTypeAndListener(0, DiscoveryItemViewHolder.ITEM_LAYOUT, DiscoveryItemViewHolder.class, new ItemClickListener<UserServiceItem>() {
            @Override
            public void onItemClick(View view, observable.DataList dataList, int position, UserServiceItem data) {
                if (data.loginFlag == 1) {
                    if (!AccountHelper.getAccountManager().isLogin()) {
                        jumptoLogin();
                        return;
                    }
                }

                long currentTimeInMillis = System.currentTimeMillis();
                // The click time is stored on the item and persisted by code, and the row is
                // redrawn, so ToolsInfoManager can tell which extra services are still unclicked.
                data.lastClickTime = currentTimeInMillis;
                ToolsInfoManager.getInstance().saveClickTime(data.code, currentTimeInMillis);
                tools_adapter.notifyItemChanged(position);

                // View.VISIBLE is 0, so this hides the dot only when it is visible and no
                // unclicked extra service remains.
                if (!(mine_reddot.getVisibility() != 0 || ToolsInfoManager.getInstance().hasUnclickedExtraService())) {
                    mine_reddot.setVisibility(View.GONE);
                }

                MineBizLog.logServiceClick(data);

                Bundle bundle = new BundleBuilder2().putString("title", data.name).putString("ac_page", "wd_gg").build();
                NGNavigation.jumpTo(data.url, bundle);
            }
        });
        // Four columns, so the first eight items fill two rows, which matches the cut-off of 8
        // used by the expand toggle.
        recyclerView_tools.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        // The grid starts with the primary services only; the extra services are appended only
        // when the user expands it.
        tools_adapter = new RecyclerViewAdapter<>(getContext(), ToolsInfoManager.getInstance().getPrimaryServices(), typeFactory);
        recyclerView_tools.setAdapter(tools_adapter);
        ll_user_tool_more = $(R.id.ll_user_tool_more);
        tv_more_tools = (TextView) $(R.id.tv_more_tools);
        mine_more_icon = (ImageView) $(R.id.mine_more_icon);
        mine_reddot = (ImageView) $(R.id.mine_reddot);
        // Called after mine_reddot and ll_user_tool_more are bound, because setMoreLayout writes
        // to both.
        setMoreLayout();
        ll_user_tool_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean wasExpanded = false;
                // More than 8 items means the extra services are showing, so this click collapses
                // the grid. For example, with 11 items the loop runs 3 times and always removes
                // index 8, leaving items 0 through 7.
                if (tools_adapter.getCount() > 8) {
                    wasExpanded = true;
                }
                if (wasExpanded) {
                    int size = tools_adapter.getDataList().size();
                    for (int i = 8; i < size; i++) {
                        tools_adapter.getDataList().remove(8);
                    }
                    tv_more_tools.setText(getText(R.string.mine_more_tools));
                    mine_more_icon.setImageResource(R.drawable.ic_ng_more_icon_unfold);
                } else {
                    tv_more_tools.setText(getText(R.string.mine_stop_tools));
                    mine_more_icon.setImageResource(R.drawable.ic_ng_more_icon_fold);
                    tools_adapter.addAll(ToolsInfoManager.getInstance().getExtraServices());
                }
                // wasExpanded is the state before the click: true logs the collapse ("hide"/"sq"),
                // false logs the expand ("more"/"gd").
                BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "jgg").setArgs("item_type", wasExpanded ? "hide" : "more").setArgs("btn_name", wasExpanded ? "sq" : "gd").commit();
            }
        });
    }

    private void jumptoLogin() {
        // After a successful login, loadUserInfo fetches the user and renders it through
        // showLogin; a failed or cancelled login leaves the header as it is.
        RouteRequest request = RouteRequest.of("user_center");
        AccountHelper.getAccountManager().startLogin(request, new LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                loadUserInfo();
            }

            @Override
            public void onLoginFailed(String accountType, int errCode, String errMsg) {
            }

            @Override
            public void onLoginCancel() {
            }
        });
    }

    private void loadUserInfo() {
        // Unlike forceReLoadUserInfo, this calls back directly with no latch; a failure is only
        // logged, so the header keeps its current state.
        UserModel.getInstance().getUserInfo(AccountHelper.getAccountManager().getUcid(), new DataCallback<User>() {
            @Override
            public void onSuccess(User data) {
                Logger2.debug("UserCenter### onLoginSucceed, getUserInfo success. data = " + data);
                showLogin(data);
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.debug("UserCenter### onLoginSucceed, getUserInfo failure. errorCode = " + errorCode + ", errorMessage = " + errorMessage);
            }
        });
    }

    private void showLogin(User userCenterInfo) {
        // Null comes from a failed forced reload. The header then falls back to the avatar and
        // name from the account manager, or to a loading text and default images when
        // PassportAccount reports a downgrade.
        if (userCenterInfo == null) {
            Logger2.debug("UserCenter### showLogin error, userCenterInfo == null");
            mTvLevel.setVisibility(View.INVISIBLE);

            if (!PassportAccount.getInstance().isDowngrade()) {
                String url = AccountHelper.getAccountManager().getUserAvatarUrl();
                // The avatar doubles as the header background, blurred with radius 25 and drawn at
                // 18% opacity; an empty URL falls back to the default no-login avatar for the
                // round image.
                ImageUtils.loadImageIntoViewWithOptions(mInfoHeadBg, url, ImageUtils.getDefaultOptions().blur(25));
                mInfoHeadBg.setAlpha(0.18f);
                if (TextUtils.isEmpty(url)) {
                    ImageUtils.loadGameIcon(mUserImg, ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img));
                } else {
                    ImageUtils.loadGameIcon(mUserImg, url);
                }

                mUserName.setText(AccountHelper.getAccountManager().getUserName());
            } else {
                mUserName.setText(getString(R.string.mine_loading_data));
                mInfoHeadBg.setImageDrawable(getResources().getDrawable(R.drawable.ng_topbg_img_nologin));
                ImageUtils.loadGameIcon(mUserImg, ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img));
            }
        } else {
            String url = AccountHelper.getAccountManager().getUserAvatarUrl();
            ImageUtils.loadImageIntoViewWithOptions(mInfoHeadBg, url, ImageUtils.getDefaultOptions().blur(25));
            mInfoHeadBg.setAlpha(0.18f);
            if (TextUtils.isEmpty(url)) {
                ImageUtils.loadGameIcon(mUserImg, ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img));
            } else {
                ImageUtils.loadGameIcon(mUserImg, url);
            }
            mLoginTips.setVisibility(View.INVISIBLE);
            mUserDetailInfo.setVisibility(View.VISIBLE);

            String name = AccountHelper.getAccountManager().getUserName();
            mUserName.setText(name);

            // The level and member views are always hidden here, even when the user has member
            // info.
            mTvLevel.setVisibility(View.GONE);
            mIvMemberIconLy.setVisibility(View.GONE);
            List<UserHonor> honorList = userCenterInfo.honorList;
            if (honorList == null || honorList.isEmpty()) {
                mTvHonour.setVisibility(View.GONE);
                mUserTitleContent.setVisibility(View.GONE);
            } else {
                // Only the first honor is shown. certificateType 1 and 2 pick a badge icon, and
                // any other value gives 0, which sets no drawable.
                UserHonor honor = userCenterInfo.honorList.get(0);
                if (honor != null) {
                    mTvHonour.setVisibility(View.VISIBLE);
                    mUserTitleContent.setVisibility(View.VISIBLE);
                    mTvHonour.setText(honor.honorTitle);
                    int icon = honor.certificateType == 1 ? R.drawable.honor_appreciate : honor.certificateType == 2 ? R.drawable.honor_b_client : 0;
                    mTvHonour.setCompoundDrawablesWithIntrinsicBounds(icon,0,0,0);
                } else {
                    mTvHonour.setVisibility(View.GONE);
                    mUserTitleContent.setVisibility(View.GONE);
                }

            }


            checkShowGuide();
        }
    }

    /**
     * Shows only the login prompt and the default images; it does not reset the name or honor
     * views that showLogin set.
     */
    private void showUnLogin() {
        mLoginTips.setText(getContext().getResources().getString(R.string.index_user_info_default_login_tips));
        mUserDetailInfo.setVisibility(View.INVISIBLE);
        mInfoHeadBg.setImageDrawable(getResources().getDrawable(R.drawable.ng_topbg_img_nologin));
        ImageUtils.loadGameIcon(mUserImg, ImageLoader.getResourceUrl(R.drawable.ng_me_avatar_nologin_img));
        mLoginTips.setVisibility(View.VISIBLE);
    }

    /**
     * Receives clicks from both member views bound in findUserInfoIds. A logged-out user is sent
     * to login; a logged-in user with no cached User or no member URL gets no response on the
     * member row.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_user_member) {
            if (AccountHelper.getAccountManager().isLogin()) {
                if (mUser != null) {
                    if (mUser.userMemberInfo != null && !TextUtils.isEmpty(mUser.userMemberInfo.url)) {
                        NGNavigation.jumpTo(mUser.userMemberInfo.url, null);
                    }
                }
            } else {
                jumptoLogin();
            }
        } else if (id == R.id.tv_member) {
            if (AccountHelper.getAccountManager().isLogin()) {
                ToastUtils.showAppShortMessage("开通会员");
            } else {
                jumptoLogin();
            }
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_head, null);
    }

    @Override
    public void onInitView() {
        // Registered before any content loads, so notifications that arrive during setup reach
        // onNotify.
        registerNotification("notify_userinfo_has_changed", this);
        registerNotification("user_center_tools_data_change", this);
        registerNotification("base_biz_account_status_change", this);
        // Touches the singleton so it exists before initHeadTools reads its primary services.
        ToolsInfoManager.getInstance();
        initHeadTools();
        initBanner();
        initForum();
        initDeal();
        // Must come before updateUserInfoHeadUi, which renders into these views.
        findUserInfoIds();
        updateUserInfoHeadUi(false);
        frame_user_center_head = $(R.id.user_center_head_bg);
        frame_user_center_head.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                boolean login = AccountHelper.getAccountManager().isLogin();
                if (login) {
                    long ucid = AccountHelper.getAccountManager().getUcid();
                    DiablobaseLinks.getInstance().navigation(PageRouterMapping.USER_HOME, new BundleBuilder2().putLong("ucid", ucid).build());
                } else {
                    jumptoLogin();
                }

                BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", "grzy").setArgs("item_type", login ? "ydl" : "wdl").commit();
            }
        });
        // Logs the header exposure 500 ms after setup and reads the login state at that moment,
        // not when the view was created.
        frame_user_center_head.postDelayed(new Runnable() {
            @Override
            public void run() {
                BizLogBuilder.make("show").eventOfItemExpro().setArgs("card_name", "grzy").setArgs("item_type", AccountHelper.getAccountManager().isLogin() ? "ydl" : "wdl").commit();
            }
        }, 500);
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        if ("notify_userinfo_has_changed".equals(notification.messageId)) {
            // A sender may attach a JSON string under "data", for example {"isForceNet":true},
            // which selects the forced reload. With no string, or when parsing fails, isForceNet
            // stays false.
            String userInfoForceLoad = "";
            if (notification.bundleData != null) {
                userInfoForceLoad = notification.bundleData.getString("data", "");
            }
            boolean isForceNet = false;
            if (!TextUtils.isEmpty(userInfoForceLoad)) {
                try {
                    JSONObject data = JSON.parseObject(userInfoForceLoad);
                    isForceNet = data.getBoolean("isForceNet");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            updateUserInfoHeadUi(isForceNet);
        } else if ("user_center_tools_data_change".equals(notification.messageId)) {
            // Rebuilds the grid from primary services only, so an expanded grid collapses; the
            // "more" row and the dot are refreshed first. Others hear user_center_head_data_change
            // only when that list is non-empty.
            setMoreLayout();
            List<UserServiceItem> lstServiceItems = ToolsInfoManager.getInstance().getPrimaryServices();
            tools_adapter.setAll(lstServiceItems);
            if (!lstServiceItems.isEmpty()) {
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("user_center_head_data_change"));
            }
        } else if ("base_biz_account_status_change".equals(notification.messageId)) {
            // Any other account status is ignored.
            String status = notification.bundleData.getString("account_status");
            if (AccountCommonConst.Status.LOGINED.toString().equals(status) || AccountCommonConst.Status.UNLOGINED.toString().equals(status)) {
                ToolsInfoManager.getInstance().refreshUserServices();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On every resume, fetches the user when none is cached and reloads the service list.
        requestUserInfo();
        ToolsInfoManager.getInstance().refreshUserServices();
    }

    public void requestUserInfo() {
        if (AccountHelper.getAccountManager().isLogin() && mUser == null) {
            // With a null callback the response is not handled here; the header updates only
            // through the notification path below.
            UserModel.getInstance().requestUserCenterInfo(AccountHelper.getAccountManager().getUcid(), null);
        }

        if (AccountHelper.getAccountManager().isLogin()) {
            // When the account switch callback reports true, this broadcasts
            // notify_userinfo_has_changed, which onNotify turns into updateUserInfoHeadUi.
            AccountHelper.getAccountManager().setSwitchListener(new BooleanCallback2() {
                @Override
                public void onResult(Boolean value) {
                    if (value) {
                        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("notify_userinfo_has_changed"));
                    }
                }
            });
        }
    }

    /**
     * The "more" row is shown only when extra services exist; the red dot within it follows
     * whether any of them is unclicked.
     */
    public void setMoreLayout() {
        boolean hasExtraServices = ToolsInfoManager.getInstance().hasExtraServices();
        if (hasExtraServices) {
            ll_user_tool_more.setVisibility(View.VISIBLE);

            if (ToolsInfoManager.getInstance().hasUnclickedExtraService()) {
                mine_reddot.setVisibility(View.VISIBLE);
            } else {
                mine_reddot.setVisibility(View.GONE);
            }
        } else {
            ll_user_tool_more.setVisibility(View.GONE);
        }
    }

    /**
     * Decision order: logged out shows the prompt; logged in with a cached User either renders it
     * or, when forced, reloads it on a worker thread; logged in with no cached User fetches it
     * through loadUserInfo.
     */
    public void updateUserInfoHeadUi(boolean isForceNet) {
            if (AccountHelper.getAccountManager().isLogin()) {
                mUser = UserModel.getInstance().getUserInfo();
                Logger2.debug("UserCenter### updateUserInfoHeadUi, userCenterInfo = " + mUser + ", isLogin = true");
                if (mUser != null) {
                    if (isForceNet) {
                        forceReLoadUserInfo();
                    } else {
                        showLogin(mUser);
                    }
                } else {
                    loadUserInfo();
                }
            } else {
                Logger2.debug("UserCenter### updateUserInfoHeadUi, userCenterInfo = null, isLogin = false");
                showUnLogin();
            }
        }

    private void checkShowGuide() {

    }
}
