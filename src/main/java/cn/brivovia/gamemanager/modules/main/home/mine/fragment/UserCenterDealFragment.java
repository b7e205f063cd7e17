package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.account.adapter.jym.JymAccountManager;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.unread.UnreadManager;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.nav.NGNavigation;

import com.r2.diablo.arch.component.navigation.BundleBuilder;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.sdk.passport.account.connect.entry.ConnectScene;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.Notification2;

import keep.KeepAnnotation;

import account.login2.LoginCallback2;

import app.route.RouteRequest;

import app.configs.RemoteConfig;

import callback.ResultCallback;

@Alias({"recently_viewed_forum", "on_unread_changed"})
@KeepAnnotation
public class UserCenterDealFragment extends BaseBizRootViewFragment implements INotify {

    private View mContentView;
    private TextView mTvAll;
    private View mIvNew;

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_usercenter_deal, null);
    }

    @Override
    public void onInitView() {
        mContentView = $(R.id.content_view);
        mTvAll = (TextView) $(R.id.deal_tv_all);
        mIvNew = $(R.id.deal_iv_new);
        updateUnreadState();
        mContentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkLogin(new ValueCallback<Boolean>() {
                    @Override
                    public void onReceiveValue(Boolean isLogin) {
                        if (isLogin) {
                            final String connectScene = ConnectScene.JIUYOU_LIVE_LOGIN.name();
                            JymAccountManager.INSTANCE.checkLoginBizAndJymAccount(connectScene, new ResultCallback<String>() {
                                @Override
                                public void onResult(String s) {
                                    jumpToDeal(connectScene);
                                }
                            });
                        }
                    }
                });
            }
        });
    }

    private void checkLogin(ValueCallback<Boolean> callback) {
        if (AccountHelper.getAccountManager().isLogin()) {
            callback.onReceiveValue(true);
        } else {
            AccountHelper.getAccountManager().startLogin(RouteRequest.of("qa_center"), new LoginCallback2() {
                @Override
                public void onLoginCancel() {
                    // 未登录 不跳转
                    callback.onReceiveValue(false);
                }

                @Override
                public void onLoginSucceed() {
                    callback.onReceiveValue(true);
                }

                @Override
                public void onLoginFailed(String s, int i, String s1) {
                    // 未登录 不跳转
                    callback.onReceiveValue(false);
                }
            });
        }
    }

    private void jumpToDeal(String connectScene) {
        NGNavigation.jumpTo(
                RemoteConfig.getInstance().getValueOrDefault(
                        "jym_buyer", "http://web.game-portal.example/share?pageType=jym_trade&url=https%3A%2F%2Fm.trade-market.example%2Forder%2Flist%2Fbuyer"
                ),
                new BundleBuilder().putString("connectScene", connectScene).create()
        );
        UnreadManager.getInstance().markRead("LIVE_ORDER");
    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);

        if (TextUtils.equals("on_unread_changed", notification.messageName)) {
            String type = notification.bundleData.getString("type");
            if ("LIVE_ORDER".equals(type)) {
                // 更新状态
                updateUnreadState();
            }
        }
    }

    private void updateUnreadState() {
        boolean hasNewDeal = UnreadManager.getInstance().getUnreadCount("LIVE_ORDER") > 0;
        if (hasNewDeal) {
            mTvAll.setText("");
            mIvNew.setVisibility(View.VISIBLE);
        } else {
            mTvAll.setText(R.string.all_text);
            mIvNew.setVisibility(View.INVISIBLE);
        }

        TrackItem.bindTrackItem(mContentView, "")
                .putParam("card_name", "live_portal")
                .putParam("sub_card_name", "live_my_purchases")
                .putParam("item_type", hasNewDeal ? "new_message_red_dot" : "");
    }
}
