/*
 * Gates a proxied sensitive API. proxy() first checks account restriction, privacy consent,
 * runtime permissions and the rule's block flag, and returns a mock value when any of them forbids
 * the call. Otherwise it hands the call to an inner PrivacyStrategy. That strategy is built with
 * this object as its ParseType, so it can parse mock values and cache entries as T. Default values
 * and the permission list are both read back from the strategy, so the constructor arguments
 * decide them.
 */
package com.r2.diablo.oneprivacy.proxy;

import android.content.Context;

import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.proxy.compat.ValueGetter;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.util.L;
import com.r2.diablo.oneprivacy.util.ParseType;

import invocation.InvocationContext;

import app.privacy2.AccountState;

import permission2.PermissionChecker2;

public class PrivacyApiProxy<T> extends ParseType<T> implements IPrivacyApiProxy<T> {
    /**
     * Typed as the proxy interface, so returnMockValue checks that it is also an IPrivacyStrategy
     * before asking it for a mock value.
     */
    public final IPrivacyApiProxy<T> mStrategy;

    public PrivacyApiProxy(String... permissions) {
        mStrategy = new PrivacyStrategy<T>(this, permissions);
    }

    public PrivacyApiProxy(ValueGetter<T> defaultValue, String... permissions) {
        // The anonymous subclass lets the caller's ValueGetter supply the fallback used when a
        // rule's mock text is empty or fails to parse.
        mStrategy = new PrivacyStrategy<T>(this, permissions) {
            @Override
            public T getDefaultValue(InvocationContext ctx) {
                return defaultValue.getDefault(ctx);
            }
        };
    }

    @Override
    public T getDefaultValue(InvocationContext ctx) {
        return mStrategy.getDefaultValue(ctx);
    }

    @Override
    public String[] getDependencePermissions() {
        return mStrategy.getDependencePermissions();
    }

    @Override
    public T proxy(Object target, String methodName, Object... args) {
        InvocationContext ctx = new InvocationContext(target, methodName, args);
        if (!canAccessApi(ctx)) {
            return returnMockValue(ctx);
        } else {
            // The strategy builds its own InvocationContext from the same target, method and args,
            // then applies the rule's access level.
            return mStrategy.proxy(target, methodName, args);
        }
    }

    /**
     * Returns true when the call must not reach the real API. With a restricted account or no
     * consent, a call without a rule is let through at once, and a rule not marked allowAlways is
     * blocked. Otherwise the checks go on to permissions and the rule's block flag.
     */
    public boolean isBlockAccessApi(InvocationContext ctx) {
        // 受限或未同意隐私时, 仅允许 allowAlways 的规则继续判断
        if (AccountState.isRestricted() || !OnePrivacyManager.get().isUserAgreePrivacy()) {
            PrivacyRule privacy = ctx.getRule();
            if (privacy == null) {
                return false;
            }
            if (!privacy.isAllowAlways()) {
                return true;
            }
        }
        boolean blocked = false;
        String[] dependencePermissions = getDependencePermissions();
        if (dependencePermissions != null && dependencePermissions.length > 0) {
            Context context = OnePrivacyManager.get().getContext();
            // One missing runtime permission blocks the call. For example, with two permissions
            // where the second is denied, the loop stops there with blocked true.
            for (String permission : dependencePermissions) {
                if (!PermissionChecker2.hasRuntimePermission(context, permission)) {
                    blocked = true;
                    break;
                }
            }
        }
        if (!blocked) {
            PrivacyRule privacy = ctx.getRule();
            // Read only once every permission is held; a missing rule never blocks at this step.
            blocked = privacy != null && privacy.isBlockAccess();
        }

        return blocked;
    }

    private boolean canAccessApi(InvocationContext ctx) {
        if (isBlockAccessApi(ctx)) {
            return false;
        }

        return hasAppOpsStatusPermission();
    }

    /**
     * Returns true here; being public and non-final, a subclass can override it to add a check
     * that runs after the block checks pass.
     */
    public boolean hasAppOpsStatusPermission() {
        return true;
    }

    public T returnMockValue(InvocationContext ctx) {
        String methodName = ctx.getMethodName();
        PrivacyRule privacy = ctx.getRule();
        if (privacy != null) {
            L.debug("return mock value by access block: " + methodName);
        }
        // Both constructors set a PrivacyStrategy, so the mock comes from the rule's mock text or
        // the default value.
        if (mStrategy instanceof IPrivacyStrategy) {
            return (T) ((IPrivacyStrategy) mStrategy).getApiReturnMockValue(ctx);
        } else {
            return null;
        }
    }
}
