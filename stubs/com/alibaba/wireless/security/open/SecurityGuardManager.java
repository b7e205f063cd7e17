// Stand-in for the security guard SDK. The security guard (device id, signing, encryption) is not here: getting the
// manager and initializing fail with SecException NOT_AVAILABLE, which the callers handle as
// "security guard unavailable".
package com.alibaba.wireless.security.open;

import android.content.Context;

import com.alibaba.wireless.security.open.dynamicdataencrypt.IDynamicDataEncryptComponent;
import com.alibaba.wireless.security.open.initialize.IInitializeComponent;
import com.alibaba.wireless.security.open.securitybody.ISecurityBodyComponent;
import com.alibaba.wireless.security.open.simulatordetect.ISimulatorDetectComponent;
import com.alibaba.wireless.security.open.staticdataencrypt.IStaticDataEncryptComponent;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;

public class SecurityGuardManager {
    /** error code of every call: the security guard is not available in this build */
    public static final int NOT_AVAILABLE = 100;

    private static volatile boolean silentMode;

    private static final IInitializeComponent INITIALIZER = new IInitializeComponent() {
        @Override
        public int initialize(Context context) throws SecException {
            throw new SecException("security guard not available", NOT_AVAILABLE);
        }
    };

    private SecurityGuardManager() {
    }

    public static SecurityGuardManager getInstance(Context context) throws SecException {
        throw new SecException("security guard not available", NOT_AVAILABLE);
    }

    public static IInitializeComponent getInitializer() {
        return INITIALIZER;
    }

    public static boolean getSilentMode() {
        return silentMode;
    }

    public static void setSilentMode(boolean silent) {
        silentMode = silent;
    }

    public IUMIDComponent getUMIDComp() {
        return null;
    }

    public ISecurityBodyComponent getSecurityBodyComp() {
        return null;
    }

    public IStaticDataEncryptComponent getStaticDataEncryptComp() {
        return null;
    }

    public ISimulatorDetectComponent getSimulatorDetectComp() {
        return null;
    }

    public IDynamicDataEncryptComponent getDynamicDataEncryptComp() {
        return null;
    }

    public <T> T getInterface(Class<T> type) throws SecException {
        return null;
    }
}
