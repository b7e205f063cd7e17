/*
 * Answers a proxied call that passed the outer checks. proxy() reads the call's PrivacyRule and,
 * by its access level, calls the real method by reflection, prefers a cached earlier result, or
 * returns a mock. Results are cached per method name in an in-memory map and in PrivacyInfoCache,
 * which also keeps each method's access count and last access time. invoke() writes that record,
 * and canCall() reads it to enforce the rule's call-count, interval and background limits. The
 * steps that may call the real method run under mCacheLock, so concurrent callers on one strategy
 * check limits and invoke one at a time.
 */
package com.r2.diablo.oneprivacy.proxy;

import com.google.gson.Gson;
import com.r2.diablo.oneprivacy.OnePrivacyManager;
import com.r2.diablo.oneprivacy.base.utils.AppLifecycleManager;
import com.r2.diablo.oneprivacy.info.PrivacyInfo;
import com.r2.diablo.oneprivacy.proxy.rules.PrivacyRule;
import com.r2.diablo.oneprivacy.util.L;
import com.r2.diablo.oneprivacy.util.ParseType;

import invocation.InvocationContext;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.joor.Reflect;

import app.privacy3.PrivacyInfoCache;

public class PrivacyStrategy<T> implements IPrivacyStrategy<T>, IPrivacyApiProxy<T> {
    /**
     * Keyed only by method name, so calls that differ only in arguments share one cached value.
     */
    private final Map<String, T> mCacheValueMap = new ConcurrentHashMap<>(4);
    private final Object mCacheLock = new Object();

    /**
     * Serves as the Gson target type for mock text and as the type key for PrivacyInfoCache. When
     * it is null, mock parsing and persistent caching are skipped.
     */
    private final ParseType<T> mTypeOfT;
    private final String[] mPermissions;

    public PrivacyStrategy(ParseType<T> type, String... permissions) {
        mTypeOfT = type;
        mPermissions = permissions;
    }

    @Override
    public boolean checkAccessType(InvocationContext ctx, PrivacyRule privacy) {
        // Allows every access; an override returning false makes both controlled paths answer with
        // the mock value.
        return true;
    }

    /**
     * The branches need the same three checks, so the result is true only when the count limit,
     * the interval limit and the background check all hold. For example, a count under the limit
     * with too short an interval gives false.
     */
    private boolean canCall(InvocationContext ctx, PrivacyRule privacy) {
        if ((checkLimitCall(ctx.getMethodName(), privacy) && checkLimitTime(ctx.getMethodName(), privacy))) {
            return canCallInBackground(ctx, privacy);
        } else if (canCallInBackground(ctx, privacy) && checkLimitTime(ctx.getMethodName(), privacy)
                && checkLimitCall(ctx.getMethodName(), privacy)) {
            return true;
        } else {
            return false;
        }
    }

    private boolean canCallInBackground(InvocationContext ctx, PrivacyRule privacy) {
        int lastAccessCount = 0;
        PrivacyInfo info = PrivacyInfoCache.getInstance().getInfo(ctx.getMethodName(), mTypeOfT);
        if (info != null) {
            lastAccessCount = info.accessCount;
        }

        L.debug(String.format("lastAccessCount: %s -> %s", ctx.getMethodName(), lastAccessCount));
        // A method with no stored record passes. After that it passes only when the rule's access
        // type is 1 or some activity is visible.
        return lastAccessCount == 0
                || privacy.getAccessType() == 1
                || (lastAccessCount > 0 && AppLifecycleManager.getInstance().isAnyActivityVisible());
    }

    private boolean checkLimitCall(String methodName, PrivacyRule privacy) {
        if (privacy.isUnLimitCall()) {
            return true;
        }
        int lastAccessCount = getLastAccessCount(methodName);
        // With a limit set, the stored count must be below it; for example, a limit of 3 allows
        // calls while the count is 0, 1 or 2.
        return lastAccessCount < privacy.getLimitCall();
    }

    private boolean checkLimitTime(String methodName, PrivacyRule privacy) {
        if (privacy.isUnLimitTime()) {
            return true;
        }
        long limitTime = privacy.getLimitTime();

        long timeDiff = 0;
        long currentTimeMillis = System.currentTimeMillis();
        PrivacyInfo info = PrivacyInfoCache.getInstance().getInfo(methodName, mTypeOfT);
        if (info != null) {
            timeDiff = currentTimeMillis - info.lastAccessTime;
        }

        L.debug(String.format("lastAccessTime: %s -> %s", methodName, timeDiff));

        // With no record, timeDiff stays 0 and the call passes. Otherwise the milliseconds since
        // the last access must exceed the limit; for example, a limit of 60000 with the last
        // access 30000 ms ago fails.
        return timeDiff == 0 || timeDiff > limitTime;
    }

    /**
     * Cache-first path: a cached value is returned without any limit check or real call.
     */
    private T controlApiAccessByCache(PrivacyRule privacy, InvocationContext ctx) {
        T value = getApiRetCache(ctx);
        if (value != null) {
            L.debug("return cache value: " + ctx.getMethodName());
            return value;
        }
        boolean access = checkAccessType(ctx, privacy);
        if (!access) {
            L.debug("return mock value by access type deny: " + ctx);
            return getApiReturnMockValue(ctx);
        }
        synchronized (mCacheLock) {
            // The cache is read again under the lock, so a caller that waited while another filled
            // it returns that value instead of invoking again.
            value = getApiRetCache(ctx);
            if (value == null && canCall(ctx, privacy)) {
                L.debug("direct access by cache: " + ctx);
                value = invoke(ctx);
            }
            if (value == null) {
                L.debug("return mock value: " + ctx);
                value = getApiReturnMockValue(ctx);
                if (value != null) {
                    // Caching the mock means later calls at this level return it from the cache
                    // and never reach the real method.
                    cacheApiRet(ctx, value);
                }
            }

            return value;
        }
    }

    /**
     * Real-call-first path: it tries the real method when the limits allow, then the cached value,
     * then the mock. Unlike the cache-first path, it never caches the mock.
     */
    private T controlApiAccessByType(PrivacyRule privacy, InvocationContext ctx) {
        boolean access = checkAccessType(ctx, privacy);
        if (!access) {
            L.debug("return mock value by access type deny: " + ctx);
            // 返回mock value
            return getApiReturnMockValue(ctx);
        }
        T value = null;
        synchronized (mCacheLock) {
            if (canCall(ctx, privacy)) {
                L.debug("direct access api by type: " + ctx);
                // invoke() caches a non-null result here, which is what the cache fallback returns
                // on later limited calls.
                value = invoke(ctx);
            }
            if (value == null) {
                L.debug("return cache value: " + ctx);
                value = getApiRetCache(ctx);
            }
            if (value == null) {
                L.debug("return mock value: " + ctx);
                value = getApiReturnMockValue(ctx);
            }
            return value;
        }
    }

    private int getLastAccessCount(String methodName) {
        int lastAccessCount = 0;
        PrivacyInfo info = PrivacyInfoCache.getInstance().getInfo(methodName, mTypeOfT);
        if (info != null) {
            lastAccessCount = info.accessCount;
        }

        L.debug(String.format("lastAccessCount: %s -> %s", methodName, lastAccessCount));
        return lastAccessCount;
    }

    @Override
    public void cacheApiRet(InvocationContext ctx, T value) {
        // Null results are not stored, so a null from the real method leaves any earlier cached
        // value in place.
        if (value != null) {
            mCacheValueMap.put(ctx.getMethodName(), value);
            if (mTypeOfT != null) {
                PrivacyInfoCache.getInstance()
                        .put(ctx.getMethodName(), value, mTypeOfT);
            }
        }
    }

    @Override
    public T getApiRetCache(InvocationContext ctx) {
        // Memory is checked first, then PrivacyInfoCache; a persistent hit is copied into memory
        // so the next lookup stops there.
        T value = mCacheValueMap.get(ctx.getMethodName());
        if (value != null) {
            L.debug("found memory cache value: " + ctx);
        }

        if (value == null && mTypeOfT != null) {
            value = PrivacyInfoCache.getInstance()
                    .get(ctx.getMethodName(), mTypeOfT);
            if (value != null) {
                mCacheValueMap.put(ctx.getMethodName(), value);
                L.debug("found local cache value: " + ctx);
            }
        }
        return value;
    }

    /**
     * 获取mock value, 解析规则中的 mock 值, 为空时返回默认值
     */
    @Override
    public T getApiReturnMockValue(InvocationContext ctx) {
        PrivacyRule privacy = ctx.getRule();
        T realValue = null;
        if (mTypeOfT != null) {
            try {
                // A String-compatible type first takes the raw mock text, then the Gson parse of
                // the same text replaces it. A null rule throws inside the try and is caught,
                // which leaves realValue null.
                if (mTypeOfT.getType() instanceof Class
                        && (((Class) mTypeOfT.getType()).isAssignableFrom(String.class))) {
                    realValue = (T) privacy.getMockValue();
                }

                realValue = new Gson().fromJson(privacy.getMockValue(), mTypeOfT.getType());
            } catch (Throwable e) {
                L.error(e);
            }
        }

        // Empty or unparsable mock text ends here, and the result is the default value, which this
        // class returns as null.
        if (realValue == null) {
            // 根据api过程返回默认值
            realValue = getDefaultValue(ctx);
        }

        return realValue;
    }

    @Override
    public String[] getDependencePermissions() {
        return mPermissions;
    }

    @Override
    public T invoke(InvocationContext ctx) {
        long start = System.currentTimeMillis();
        PrivacyRule privacy = ctx.getRule();
        // Only rules with an access level other than 1 that are not excluded are counted. Unruled,
        // direct and excluded calls leave no record and are not cached.
        boolean shouldWatch = privacy != null
                && ctx.getRule().getAccessLevel() != 1
                && !ctx.getRule().shouldExclude();
        int lastCount = 0;
        int newCount = 0;
        if (shouldWatch) {
            lastCount = getLastAccessCount(ctx.getMethodName());

            // The record is written before the real call, so the count rises even if that call
            // throws; for example, a stored count of 2 becomes 3 with the current time.
            PrivacyInfoCache.getInstance()
                    .putInfo(ctx.getMethodName(),
                            new PrivacyInfo(System.currentTimeMillis(), lastCount + 1), mTypeOfT);
            newCount = getLastAccessCount(ctx.getMethodName());
        }

        L.debug("direct call: " + ctx + " - shouldWatch: " + shouldWatch);

        // A Class target goes through Reflect.F and any other object through Reflect.on, and the
        // named method is then called with the original args.
        Reflect reflect = ctx.target instanceof Class ? Reflect.F((Class<?>) ctx.target) : Reflect.on(ctx.target);
        T value = (T) reflect
                .call(ctx.methodName, ctx.args)
                .get();
        if (shouldWatch) {
            L.debug("direct invoke: " + ctx
                    + " - cost: " + (System.currentTimeMillis() - start)
                    + " lastCount:" + lastCount +
                    " newCount:" + newCount +
                    " value:" + value);
            OnePrivacyManager.get().getPrivacyStat().statDirectlyInvoke(ctx);
            cacheApiRet(ctx, value);
        } else {
            L.debug("direct invoke: " + ctx + " - cost: " + (System.currentTimeMillis() - start) + " value:" + value);
        }

        if (OnePrivacyManager.get().isDebug()) {
            L.debug("direct invoke StackTrace: " + Arrays.toString(Thread.currentThread().getStackTrace()));
        }

        return value;
    }

    /**
     * With no fallback here, a mock falls back to null unless a subclass overrides this, as
     * PrivacyApiProxy's ValueGetter constructor does.
     */
    @Override
    public T getDefaultValue(InvocationContext ctx) {
        return null;
    }

    @Override
    public T proxy(Object target, String methodName, Object... args) {
        InvocationContext ctx = new InvocationContext(target, methodName, args);
        String cacheKey = ctx.getMethodName();
        PrivacyRule privacy = ctx.getRule();
        // Unruled and excluded calls skip every limit and go straight to the real method.
        if (privacy == null) {
            L.i("privacy rule haven't config: %s, and will invoke direct",
                    cacheKey);
            return invoke(ctx);
        }
        if (privacy.shouldExclude()) {
            L.i("privacy rule has ignore by excludes: %s, %s",
                    cacheKey, privacy.excludes);
            return invoke(ctx);
        }
        // A rule that denies access returns the mock before the access level is read.
        if (!privacy.isAllowAccess()) {
            L.debug("return mock value by access block: " + cacheKey);
            return getApiReturnMockValue(ctx);
        }
        T value = null;
        // A level outside 1 to 4 matches no case and returns null.
        switch (privacy.getAccessLevel()) {
            case 1: // 直接访问
                L.debug("direct access api by access level: " + cacheKey);
                value = invoke(ctx);
                break;
            case 2: // 按访问类型控制
                value = controlApiAccessByType(privacy, ctx);
                break;
            case 3: // 缓存优先
                value = controlApiAccessByCache(privacy, ctx);
                break;
            case 4: // 默认返回mock
                L.debug("return mock value by access level deny: " + cacheKey);
                value = getApiReturnMockValue(ctx);
                break;
        }

        return value;
    }
}
