package com.r2.diablo.oneprivacy.protocol;

import android.app.Application;

import com.r2.diablo.base.DiablobaseApp;
import com.r2.diablo.base.DiablobaseOptions;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import privacy.config.BelnoTro;

import static org.junit.Assert.assertTrue;

/**
 * The privacy agreement state as the app reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "com.r2.diablo.oneprivacy.protocol.PrivacyProtocolFacadeTest")
public class PrivacyProtocolFacadeTest {

    @Test
    public void agreedWithoutBrowsingCountsAsAgreed() {
        DiablobaseApp.initializeApp(RuntimeEnvironment.getApplication(), new DiablobaseOptions.Builder().build());
        PrivacyProtocolFacade.setProtocolConfig(new BelnoTro.Builder().withBrowsingEnabled(false).build());

        PrivacyProtocolManager.getInstance().recordAgree(1000L);

        assertTrue(PrivacyProtocolFacade.isProtocolAgreed());
    }
}
