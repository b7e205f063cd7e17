/*
 * Shows the user's asset page: a U-point balance, a coupon count, fixed entries for gifts, prizes
 * and an optional account-redeem entry, and extra entries loaded from a server list. When the view
 * is set up, it wires the clicks and, if the user is logged in, fetches U-point info and then
 * coupon info in sequence. Both replies are stored in fields and drawn by updateUserInfo once the
 * coupon call ends. Each fixed entry click records a stat event and then goes through login(),
 * which runs its callback at once for a logged-in user or after a successful login. The extra
 * entries are inflated into a container when their list request returns.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserCouponInfo;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.UserUPointInfo;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.library.network.impl.host.NGHost;
import cn.brivovia.library.network.protocal.model.ListResult;
import cn.brivovia.library.util.ToastUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

import config2.FlexConfig;
import dialog2.LoadingDialog;
import app.route.RouteRequest;
import log.Logger2;

import java.util.List;

/**
 * 我的资产
 */
public class MyAssetsFragment extends BaseBizRootViewFragment implements INotify, View.OnClickListener {

    private ToolBar mToolBar;

    /**
     * Vertical container that receives one inflated row for each extra entry returned by
     * refreshExItems.
     */
    private LinearLayout mContainer;

    private TextView mUserCoupon;
    private TextView mUserUPoint;
    private View mUserCouponContainer;
    private View mUserUPointContainer;
    private View mLlAccountRedeem;
    private TextView mTvAccountRedeem;

    /**
     * When set, the next onResume clears it and then simulates a tap on the coupon entry; clearing
     * it first makes the tap fire only once.
     */
    private boolean mAutoClickCoupon;

    /**
     * Cached replies of the coupon and U-point requests, read by updateUserInfo and gotoCoupon;
     * they stay null until a request succeeds.
     */
    private UserCouponInfo mUserCouponInfo;
    private UserUPointInfo mUserUPointInfo;


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout parameters declared on the XML root view are
        // ignored during inflation.
        return inflater.inflate(R.layout.fragment_my_assets, null);
    }


    @Override
    public void onInitView() {
        initToolBar();
        initViews();
        setListeners();
        // A logged-out user triggers no account requests, and updateUserInfo then clears both
        // counters; the extra entries are loaded either way.
        if (AccountHelper.getAccountManager().isLogin()) {
            getUPointAndCouponData();
        } else {
            updateUserInfo();
        }
        refreshExItems();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mAutoClickCoupon) {
            mAutoClickCoupon = false;
            // performClick goes through onClick, so the simulated coupon tap still records its
            // stat and passes the login check.
            mUserCouponContainer.performClick();
        }
        refreshAccountRedeem();
    }


    @Override
    public String getPageName() {
        return "wdzc";
    }


    private void initToolBar() {
        mToolBar = (ToolBar) $(R.id.tool_bar);
        mToolBar.setSubMode("我的资产", null);
    }

    private void initViews() {
        mContainer = (LinearLayout) $(R.id.ll_items_container);

        mUserUPoint = (TextView) findViewById(R.id.user_u_point);
        mUserCoupon = (TextView) findViewById(R.id.user_coupon);
        mUserUPointContainer = findViewById(R.id.user_u_point_container);
        mUserCouponContainer = findViewById(R.id.user_coupon_container);
        mLlAccountRedeem = findViewById(R.id.llyt_account_redeem);
        mTvAccountRedeem = (TextView) findViewById(R.id.tv_account_redeem);

        // The account-redeem entry is shown and clickable only when the remote config switch
        // equals 1; any other value hides it.
        if (FlexConfig.getInstance().getInt("account_value_switch") == 1) {
            mLlAccountRedeem.setVisibility(View.VISIBLE);
            mLlAccountRedeem.setOnClickListener(this);
        } else {
            mLlAccountRedeem.setVisibility(View.GONE);
        }


    }


    /**
     * 我的奖品
     */
    private void gotoPrize() {
        LoadingDialog dialog = new LoadingDialog(getContext());
        dialog.show();
        // The prize page URL comes from the server; the loading dialog stays up until a usable URL
        // arrives and is opened, or until the failure path closes it and shows a retry toast.
        NGRequest.create().setApiName("api/user.award.getPageInfo").execute(new DataCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject data) {
                if (data != null) {
                    String url = data.getString("url");
                    if (!TextUtils.isEmpty(url)) {
                        dialog.dismiss();
                        NGNavigation.jumpTo(url, null);
                        return;
                    }
                }
                // A null reply or an empty url is handled as a failure, so the dialog closes and
                // the toast appears.
                this.onFailure("", "empty result");
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                Logger2.log("MyAssetsFragment getVoucherInfo error " + errorCode + " " + errorMessage);
                dialog.dismiss();
                ToastUtils.showToast("出错啦, 请重试");
            }
        });
    }

    private void gotoMyGifts() {
        // 我的礼包
        String url = NGHost.H5_NEW_SERVICE.getHost() + "/my/gift?pha=true";
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putBoolean("fullscreen", true);
        bundle.putBoolean("has_tolbar", false);
        PageRouterMapping.BROWSER.jumpTo(bundle);
    }

    private void gotoUPoint() {
        String url = "http://web.portal.example/share?pageType=browser&target=https%3A%2F%2Fpay.portal.example%2Fmoney%2Fupay-select";
        NGNavigation.jumpTo(url, null);

    }

    /**
     * 跳转账户回收页面，地址来自配置
     */
    private void gotoAccountRedeem() {
        String url = FlexConfig.getInstance().getString("account_redeem_url");
        // Nothing happens when the config holds no URL.
        if (!TextUtils.isEmpty(url)) {
            NGNavigation.jumpTo(url, null);
        }
    }

    private void gotoCoupon() {
        // Without coupon info there is no voucher URL, so the tap does nothing.
        if (mUserCouponInfo != null) {
            NGNavigation.jumpTo(mUserCouponInfo.voucherUrl, null);
        }
    }


    @Override
    public void onClick(View v) {
        // Each branch logs a click stat with its own card name, then hands the action to login()
        // with a button name and position; the redeem branch can fire only if initViews registered
        // its listener.
        int id = v.getId();

        if (id == R.id.user_u_point_container) {
            statClickAction("ud");
            login(new LoginCallback2() {
                @Override
                public void login() {
                    // Refreshes both balances, since the callback may run right after a login that
                    // happened while the counters were cleared.
                    getUPointAndCouponData();
                    gotoUPoint();
                }
            }, true, "btn_paycenter", "grzx_all");

        } else if (id == R.id.user_coupon_container) {
            statClickAction("djq");
            login(new LoginCallback2() {
                @Override
                public void login() {
                    // The refetch is only started here, so gotoCoupon uses whatever coupon info is
                    // held when it runs, while the counters update when the new replies arrive.
                    getUPointAndCouponData();
                    gotoCoupon();
                }
            }, true, "btn_myvouchers", "grzx_all");

        } else if (id == R.id.user_info_gift) {
            statClickAction("chx");
            login(new LoginCallback2() {
                @Override
                public void login() {
                    gotoMyGifts();
                }
            }, true, "btn_mygifts", "grzx_all");

        } else if (id == R.id.user_info_collect) {
            statClickAction("qt");
            login(new LoginCallback2() {
                @Override
                public void login() {
                    gotoPrize();
                }
            }, true, "btn_myprize", "grzx_all");
        } else if (id == R.id.llyt_account_redeem) {
            statClickAction("zhhs");
            login(new LoginCallback2() {
                @Override
                public void login() {
                    gotoAccountRedeem();
                }
            }, true, "btn_account_redeem", "grzx_all");

        }

    }

    private void setListeners() {
        mUserUPointContainer.setOnClickListener(this);
        mUserCouponContainer.setOnClickListener(this);

        findViewById(R.id.user_info_gift).setOnClickListener(this);
        findViewById(R.id.user_info_collect).setOnClickListener(this);
    }

    /**
     * 加载我的资产的扩展入口
     */
    private void refreshExItems() {
        // Names the fields the list service returns for each entry; they match the fields of
        // MyTreasureExItem, which each item of the reply is read into.
        JSONArray names = new JSONArray();
        names.add("name");
        names.add("icon");
        names.add("url");
        names.add("needLogin");
        names.add("stat");

        NGRequest.createMtop("mtop.brivovia.cscore.freelist.getFilterFreeListById") //
                .put("freeListId", 1299) //
                .put("names", names) //
                .execute(new DataCallback<ListResult<MyTreasureExItem>>() {
                    @Override
                    public void onSuccess(ListResult<MyTreasureExItem> data) {
                        // A null reply, or a missing or empty list, leaves the container
                        // untouched.
                        if (data == null) return;
                        List<MyTreasureExItem> items = data.getList();
                        if (items != null && items.size() > 0) {
                            initExtMyTreasure(items);
                        }
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.log("MyAssetsFragment MyTreasureExItemsTask error " + errorCode + " " + errorMessage);
                    }
                });
    }


    /**
     * 刷新用户信息，包括游币、优惠券
     */
    private void updateUserInfo() {
        if (AccountHelper.getAccountManager().isLogin()) {
            if (mUserUPointInfo != null) {
                // An empty or "0" balance is shown as blank instead of zero; for example "0" gives
                // "" and "120" gives "120".
                mUserUPoint.setText(!TextUtils.isEmpty(mUserUPointInfo.upoint) ? (!"0".equals(mUserUPointInfo.upoint) ? mUserUPointInfo.upoint : "") : "");
            }
            // Missing coupon info or a negative count shows the user_center_look_coupon text
            // instead of a number; a count of 0 shows blank and a count of 3 shows "3".
            if (mUserCouponInfo != null && mUserCouponInfo.voucherCount >= 0) {
                mUserCoupon.setText(mUserCouponInfo.voucherCount != 0 ? String.valueOf(mUserCouponInfo.voucherCount) : "");
            } else {
                mUserCoupon.setText(getString(R.string.user_center_look_coupon));
            }
        } else {
            // Logged-out users see both counters cleared, even if cached info is still held.
            mUserCoupon.setText(null);
            mUserUPoint.setText(null);
        }
    }

    private void getUPointAndCouponData() {
        // Coupon loading is chained after this request on both success and failure, so the view is
        // redrawn once after both replies; a failed U-point call keeps the previously cached
        // value.
        NGRequest.createMtop("mtop.brivovia.nc.user.account.getUpointInfo")
                .execute(new DataCallback<UserUPointInfo>() {
                    @Override
                    public void onSuccess(UserUPointInfo data) {
                        mUserUPointInfo = data;
                        loadCoupon();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        Logger2.log("MyAssetsFragment getUpointInfo error " + errorCode + " " + errorMessage);
                        loadCoupon();
                    }
                });
    }

    private void loadCoupon() {
        NGRequest.createMtop("mtop.brivovia.nc.user.account.getVoucherInfo")
                .execute(new DataCallback<UserCouponInfo>() {
                    @Override
                    public void onSuccess(UserCouponInfo data) {
                        mUserCouponInfo = data;
                        updateUserInfo();
                    }

                    @Override
                    public void onFailure(String errorCode, String errorMessage) {
                        // A failure keeps the previous coupon info but still redraws the counters.
                        Logger2.log("MyAssetsFragment getVoucherInfo error " + errorCode + " " + errorMessage);
                        updateUserInfo();
                    }
                });
    }

    private void initExtMyTreasure(List<MyTreasureExItem> items) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < items.size(); i++) {
            final MyTreasureExItem item = items.get(i);
            // Null entries are skipped; every other entry is inflated against the container to get
            // its layout params, then added explicitly because attachToRoot is false.
            if (item == null) continue;
            View view = inflater.inflate(R.layout.layout_my_treasure_ex_item, mContainer, false);
            ImageView ivIcon = (ImageView) view.findViewById(R.id.iv_icon);
            TextView tvName = (TextView) view.findViewById(R.id.tv_name);
            ImageUtils.loadImage(ivIcon, item.icon);
            tvName.setText(item.name);
            mContainer.addView(view);
            // The item is final so the click listener can capture it; an item without a url only
            // records its stat.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    statClickAction(item.stat);
                    if (!TextUtils.isEmpty(item.url)) {
                        if (item.needLogin()) {
                            login(new LoginCallback2() {
                                @Override
                                public void login() {
                                    NGNavigation.jumpTo(item.url, null);
                                }
                            }, false, "", "");
                        } else {
                            NGNavigation.jumpTo(item.url, null);
                        }
                    }
                }
            });
        }
    }


    /**
     * Runs the callback immediately when logged in; otherwise it starts the login flow and runs
     * the callback only on success, while cancel and failure drop it.
     */
    public void login(final LoginCallback2 callback, boolean needLogForIntercept, final String btnName, final String position) {
        if (AccountHelper.getAccountManager().isLogin()) {
            callback.login();
            return;
        }

        AccountHelper.getAccountManager().startLogin(RouteRequest.of("bwx"), new account.login2.LoginCallback2() {
            @Override
            public void onLoginSucceed() {
                callback.login();
            }

            @Override
            public void onLoginCancel() {
            }

            @Override
            public void onLoginFailed(String s, int i, String s1) {
            }

        });

    }

    /**
     * Local callback type, separate from the account library's interface of the same name used
     * inside login().
     */
    public interface LoginCallback2 {
        void login();
    }

    private void statClickAction(String cardName) {
        // Each call commits one click event that carries the given card name.
        BizLogBuilder.make("click").eventOfItemClick().setArgs("card_name", cardName).commit();
    }

    @Keep
    public static class MyTreasureExItem {
        public String icon;
        public String name;
        public String url;
        /**
         * Integer flag from the server; any positive value means the entry requires login, and
         * zero or a negative value does not.
         */
        public int needLogin;
        public String stat;

        public boolean needLogin() {
            return needLogin > 0;
        }
    }
    /**
     * 刷新账户回收入口
     */
    private void refreshAccountRedeem() {
        // Does nothing unless the switch that shows the redeem entry is 1; when logged in, it asks
        // the account manager for the session token.
        if (FlexConfig.getInstance().getInt("account_value_switch") != 1) {
            return;
        }
        if (AccountHelper.getAccountManager().isLogin()) {
            AccountHelper.getAccountManager().getST();
        }
    }
}
