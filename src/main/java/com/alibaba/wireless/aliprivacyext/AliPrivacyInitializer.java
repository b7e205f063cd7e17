/*
 * Hands the application to PrivacyBootstrap.setup when init is called, and does nothing else.
 */
package com.alibaba.wireless.aliprivacyext;

import android.app.Application;

import zu.PrivacyBootstrap;

import java.io.Serializable;
import java.util.HashMap;

public class AliPrivacyInitializer implements Serializable {

    public void init(Application application, HashMap<String, Object> keyValues) {
        PrivacyBootstrap.setup(application);
    }
}
