/*
 * Abstract account service that hands out member, connect, oauth and security components. When
 * isDowngrade() is true, each getter takes the component from the stored IDowngradeAdapter;
 * otherwise it uses the matching provider singleton. Subclasses supply initialization, the
 * downgrade decision and listener registration. While downgraded, setDowngradeAdapter has to be
 * called before the getters, or they return null.
 */
package com.r2.diablo.sdk.unified_account.export.service;

import android.content.Context;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.core.util.Supplier;

import com.r2.diablo.sdk.unified_account.export.callback.IPassportInitCallBack;
import com.r2.diablo.sdk.unified_account.export.downgrade.IDowngradeAdapter;
import com.r2.diablo.sdk.unified_account.export.entity.AccountEventListener;

import component.ConnectComponentProvider;
import component.MemberComponentProvider;
import component.OauthComponentProvider;
import component.SecurityComponentProvider;

import org.json.JSONObject;

/**
 * Passport account service, components come from the downgrade adapter when downgraded
 *
 */
 @Keep
 public abstract class PassportAccountServiceInterface {

    /**
     * Null until setDowngradeAdapter is called. The component getters read it on every call, so
     * replacing it changes what later calls return.
     */
    private IDowngradeAdapter downgradeAdapter;

    public abstract void initialize(Context context, boolean canPreInitPassportSdk, JSONObject orConf, IPassportInitCallBack callback);

    public abstract boolean isInitialized();

    public abstract void setLocalPassportGray();

    public void setDowngradeAdapter(IDowngradeAdapter downgradeAdapter) {
        this.downgradeAdapter = downgradeAdapter;
    }

    public IDowngradeAdapter getDowngradeAdapter() {
        return this.downgradeAdapter;
    }

    public abstract boolean isDowngrade();

    /**
     * Calls the supplier only when an adapter is set, so the getter lambdas do not dereference a
     * null field here. Without an adapter, the result is null.
     */
    private <T> T getDowngradeComponent(
            Supplier<T> componentGetter) {
        return downgradeAdapter != null ? componentGetter.get() : null;
    }

    public PassportMemberInterface getMemberComponent() {
        // Example: if isDowngrade() is true and no adapter is set, this returns null. If
        // isDowngrade() is false, it returns MemberComponentProvider.getInstance(), whether or not
        // an adapter exists.
        return isDowngrade() ? getDowngradeComponent(() -> downgradeAdapter.getMemberComponent()) : MemberComponentProvider.getInstance();
    }

    public PassportConnectInterface getConnectComponent() {
        return isDowngrade() ? getDowngradeComponent(() -> downgradeAdapter.getConnectComponent()) : ConnectComponentProvider.getInstance();
    }

    public PassportOauthInterface getOauthComponent() {
        return isDowngrade() ? getDowngradeComponent(() -> downgradeAdapter.getOauthComponent()) : OauthComponentProvider.getInstance();
    }

    public PassportSecurityInterface getSecurityComponent() {
        return isDowngrade() ? getDowngradeComponent(() -> downgradeAdapter.getSecurityComponent()) : SecurityComponentProvider.getInstance();
    }

    public abstract void registerListener(@NonNull String[] strings, @NonNull AccountEventListener listener) ;
}
