package com.r2.diablo.base.security;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;

import com.alibaba.wireless.security.open.SecException;
import com.alibaba.wireless.security.open.SecurityGuardManager;
import com.alibaba.wireless.security.open.umid.IUMIDComponent;
import com.r2.diablo.arch.component.wirelessguard.DesHexCipher;
import com.r2.diablo.base.DiablobaseApp;

import java.util.Objects;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * The security component: the device's UMID token from the security guard, encryption with the
 * static key of the settings, and the static data store.
 */
public class DiablobaseSecurity {

    private static final String TAG = "DiablobaseSecurity";

    private final Context context;
    private final Executor executor = Executors.newSingleThreadExecutor();
    private DiablobaseSecuritySettings settings;
    private IUMIDComponent umidComponent;

    DiablobaseSecurity(Context context) {
        this.context = context;
    }

    @NonNull
    public static DiablobaseSecurity getInstance() {
        DiablobaseSecurity security = DiablobaseApp.getInstance().get(DiablobaseSecurity.class);
        Objects.requireNonNull(security, "DiablobaseSecurity component is not present.");
        return security;
    }

    public void initialize(@NonNull DiablobaseSecuritySettings settings) {
        this.settings = settings;
    }

    /**
     * The UMID token; "" until the UMID component has started.
     */
    public synchronized String getUmidToken() {
        try {
            if (umidComponent == null) {
                IUMIDComponent component = SecurityGuardManager.getInstance(context).getUMIDComp();
                if (component == null || component.initUMIDSync(0) != 200) {
                    return "";
                }
                umidComponent = component;
            }
            String token = umidComponent.getSecurityToken(0);
            return token == null ? "" : token;
        } catch (SecException e) {
            Log.w(TAG, "umid token failed", e);
            return "";
        }
    }

    /**
     * Gets the token off the calling thread and answers on the main thread.
     */
    public void getUmidToken(final IGetUmidCallback callback) {
        executor.execute(() -> {
            final String token = getUmidToken();
            new Handler(Looper.getMainLooper()).post(() -> callback.umidCallback(token));
        });
    }

    /**
     * The data encrypted with the static key of the settings, as hex; null when it fails.
     *
     * @param keyName the use the data is encrypted for, logged on failure
     */
    public String staticSafeEncrypt(String keyName, String data) {
        if (settings == null || settings.getStaticKey() == null || data == null) {
            Log.w(TAG, "staticSafeEncrypt " + keyName + ": not initialized");
            return null;
        }
        try {
            return DesHexCipher.encryptToHex(data, settings.getStaticKey());
        } catch (Exception e) {
            Log.w(TAG, "staticSafeEncrypt " + keyName + " failed", e);
            return null;
        }
    }

    /**
     * The secrets that the security image of the app would hold; this build ships none, so every
     * lookup answers null.
     */
    public IStaticDataStore getStaticDataStoreComponent() {
        return key -> null;
    }

    public interface IStaticDataStore {
        String getExtraData(String key);
    }

    public interface IGetUmidCallback {
        void umidCallback(String umid);
    }
}
