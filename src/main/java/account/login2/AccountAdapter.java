/*
 * Starts the account SDK once per process and reports its pull-up login progress as business
 * events. initialize is synchronized and returns at once if the SDK is already initialized.
 * Otherwise it stores the context, hands the SDK a channel-info object and the pull-up listener,
 * then sets the loading view class. The listener reads the stored context when a callback arrives,
 * so its events use whatever context initialize saved.
 */
package account.login2;

import android.content.Context;

import androidx.annotation.Nullable;

import app.account2.AccountInitializer;
import app.channel.ChannelReader;
import cn.brivovia.gamemanager.business.common.ui.view.DefaultLoadingLottieView;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.unifiedaccount.app.AccountContext;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.io.File;

import log.Logger2;
import account.login3.PullUpStateListener;
import account.login3.ChannelInfo;

/**
 * 账号adapter
 *
 */
public class AccountAdapter {
    /**
     * Stays null until an initialize call actually starts the SDK, which is why getContext is
     * marked nullable.
     */
    private Context context = null;

    // 100: 拉起开始，101: 拉起成功，102: 拉起失败
    private PullUpStateListener loginListener = (rspCode) -> {
        // All three events share event id 1006 and k1 "sdk_pull_up". The start event records Wi-Fi
        // and mobile-data state as 1 or 0, the success event records getDefaultMode, and the
        // failure event records a fixed reason; any other code is ignored.
        switch (rspCode) {
            case 100:
                BizLogBuilder.make("login_pull_up_start").eventOf(1006)
                        .setArgs("k1", "sdk_pull_up")
                        .setArgs("k2", NetworkStateManager.isWifiConnected(context) ? 1 : 0)
                        .setArgs("k3",
                                NetworkStateManager.getDataEnabled(context) ? 1 : 0)
                        .commit();
                break;
            case 101:
                BizLogBuilder.make("login_pull_up_success").eventOf(1006)
                        .setArgs("k1", "sdk_pull_up")
                        .setArgs("k2", getDefaultMode())
                        .commit();
                break;
            case 102:
                BizLogBuilder.make("login_pull_up_fail").eventOf(1006)
                        .setArgs("k1", "sdk_pull_up")
                        .setArgs("k3", "sdk inner fail")
                        .commit();
                break;
            default:
                break;
        }
    };

    /**
     * Resolves the external storage directory through the privacy delegate and returns true only
     * if an entry named accountTest exists directly under it; any error thrown by the delegate
     * propagates as a Throwable.
     */
    public static boolean isAccountTestEnabled() throws Throwable {
        File file =
                (File) PrivacyApiDelegate.delegate("android.os.Environment",
                        "getExternalStorageDirectory", new Object[0]);
        File absPath = new File(file.getAbsolutePath() + "/accountTest");
        return absPath.exists();
    }

    private int getDefaultMode() {
        return 0;
    }

    public boolean isTestAccountMode() throws Throwable {
        return isAccountTestEnabled();
    }

    private int getPullUpMode() {
        return 3;
    }

    @Nullable
    public Context getContext() {
        return this.context;
    }

    public synchronized void initialize(Context context, UserProfileListener listener) {
        Logger2.d("AccountAdapter### account sdk init begin\u3002 has init: %b",
                AccountInitializer.isInitialized());
        if (AccountInitializer.isInitialized()) {
            return;
        }

        this.context = context;
        // Each getter is evaluated when the SDK calls it, so the channel, UUID and UTDID reflect
        // their sources at that moment rather than at initialize time.
        ChannelInfo accountConfig = new ChannelInfo() {
            @Override
            public String getChannelId() {
                return ChannelReader.getChannelId(context);
            }

            @Override
            public String getUUID() {
                return DensityUtil.getUuid();
            }

            @Override
            public String getUtdid() {
                return DiablobaseApp.getInstance().getOptions().getUtdid();
            }

            @Override
            public String getBuildId() {
                return "240510192850";
            }
        };

        AccountInitializer.startAccount(context, accountConfig, getPullUpMode(), loginListener,
                false);
        AccountContext.getInstance().setLoadingViewClass(DefaultLoadingLottieView.class);
    }
}
