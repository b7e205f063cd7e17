/*
 * Configures the Umeng common and social SDKs at most once per process. It gathers keys into a
 * ShareConfigBuilder, starts UMConfigure with the general settings, and then registers WeChat,
 * Weibo and QQ credentials and file providers.
 */
package share;

import android.app.Application;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import log.Logger2;
import mikasa.ackerman.eclipse.Turing;
import app.prefs2.SdkEnvironment;

public class ShareSdkInitializer {

    /**
     * Set only after every step succeeds; an exception leaves it false, so the next init call
     * tries again.
     */
    private static volatile boolean initialized;

    /**
     * synchronized, so concurrent callers wait and then see the flag instead of configuring twice.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        try {

            Application application = SdkEnvironment.getInstance().getApplication();


            ShareConfigBuilder configBuilder = new ShareConfigBuilder();
            // Logging and debug are both off; the keys come from Turing.c lookups by name.
            configBuilder.withGeneral(Turing.c("umeng_app_id"), "flyfish", false, false);
            configBuilder.withWechat(Turing.c("wechat_app_id"), Turing.c("wechat_app_secret"));
            configBuilder.withQq(Turing.c("qq_app_id"), Turing.c("qq_app_secret"));
            configBuilder.withSina(Turing.c("sina_weibo_app_id"), Turing.c("sina_weibo_app_secret"), "http://app.flyfish.example");
            // Reads back the general holder, so withGeneral must run before this; the log setting
            // is applied right after init.
            UMConfigure.init(application, configBuilder.getGeneral().getUmengAppId(),
                    configBuilder.getGeneral().getChannel(), UMConfigure.DEVICE_TYPE_PHONE, "");

            UMConfigure.setLogEnabled(configBuilder.getGeneral().isLogEnabled());

            PlatformConfig.setWeixin(configBuilder.getWechat().getAppId(), configBuilder.getWechat().getAppSecret());
            PlatformConfig.setWXFileProvider("cn.brivovia.box.cards.file.path.share");

            PlatformConfig.setSinaWeibo(configBuilder.getSina().getAppId(),
                    configBuilder.getSina().getAppSecret(), configBuilder.getSina().getRedirectUrl());
            PlatformConfig.setQQZone(configBuilder.getQq().getAppId(), configBuilder.getQq().getAppSecret());
            PlatformConfig.setQQFileProvider("cn.brivovia.box.cards.file.path.share");

            initialized = true;
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

}
