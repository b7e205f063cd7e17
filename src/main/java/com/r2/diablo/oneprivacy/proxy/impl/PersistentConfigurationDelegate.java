/*
 * Lets getRootFolder run on the receiver only after privacy consent and while the stored
 * "disable_sd_card_persistent_configuration" flag is unset. Otherwise it returns null and sets
 * that flag, and from then on the call stays off even after consent is given.
 */
package com.r2.diablo.oneprivacy.proxy.impl;

import androidx.annotation.Keep;

import com.r2.diablo.oneprivacy.OnePrivacyManager;

import app.privacy.storage.LocalStorageProvider;

import java.io.File;

import keep.KeepAnnotation;

import org.joor.Reflect;

@KeepAnnotation
@Keep
public final class PersistentConfigurationDelegate {
    public File getRootFolder(Object receiver, String deviceId) {
        File result = null;
        if (OnePrivacyManager.get().isUserAgreePrivacy() && !LocalStorageProvider.getPrivacyStorage().getBool("disable_sd_card_persistent_configuration")) {
            result = Reflect.on(receiver).call("getRootFolder", deviceId).get();
        } else {
            LocalStorageProvider.getPrivacyStorage().put("disable_sd_card_persistent_configuration", Boolean.TRUE);
        }
        return result;
    }
}
