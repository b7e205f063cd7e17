package cn.brivovia.gamemanager.business.common.account.adapter.passport.downgrade;

import android.app.Application;

import com.r2.diablo.sdk.unified_account.export.callback.IPassportConnectCallback;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectInfo;
import com.r2.diablo.sdk.unified_account.export.entity.ConnectSessionInfo;
import com.r2.diablo.sdk.unified_account.export.entity.TargetApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicReference;

import app.connect2.ConnectError;
import cn.selberix.ieu.accountlink.export.api.AccountLinkService;

import static org.junit.Assert.assertEquals;

/**
 * The downgraded connect service hands a failed account link refresh to its caller.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class IeuDowngradeConnectServiceTest {

    @Test
    public void failedLinkRefreshReportsItsErrorCode() {
        IeuDowngradeConnectService service = new IeuDowngradeConnectService();
        service.initialize(RuntimeEnvironment.getApplication(), new JSONObject());
        AtomicReference<ConnectError> failure = new AtomicReference<>();

        service.connectLogin(new ConnectInfo(TargetApp.Companion.getJiaoYiMao(), "trade"), new IPassportConnectCallback() {
            @Override
            public void onConnectSuccess(ConnectSessionInfo sessionInfo) {
            }

            @Override
            public void onConnectFailure(ConnectSessionInfo sessionInfo, ConnectError error) {
                failure.set(error);
            }
        });

        assertEquals(AccountLinkService.CODE_NOT_AVAILABLE, failure.get().code);
        assertEquals("account link not available", failure.get().message);
    }
}
