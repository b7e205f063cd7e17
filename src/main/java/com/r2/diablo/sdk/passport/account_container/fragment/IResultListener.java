package com.r2.diablo.sdk.passport.account_container.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * 页面结果回传：页面用 setResult 存下结果，页面销毁后由 BundleResultListener 交给调用方。
 */
public interface IResultListener {

    void setResult(Bundle result);

    /**
     * Receives the result bundle of a page. setResultBundle only stores the bundle;
     * performOnResult hands the stored bundle (null when none was set) to onResultCallback once.
     */
    interface BundleResultListener {

        void onResultCallback(@Nullable Bundle result);

        default void setResultBundle(Bundle bundle) {
            synchronized (Results.PENDING) {
                Results.PENDING.put(this, bundle);
            }
        }

        default void performOnResult() {
            Bundle bundle;
            synchronized (Results.PENDING) {
                bundle = Results.PENDING.remove(this);
            }
            onResultCallback(bundle);
        }
    }

    /**
     * Bundles stored per listener until performOnResult; weak keys, so a dropped listener frees its
     * bundle.
     */
    final class Results {
        static final Map<BundleResultListener, Bundle> PENDING = new WeakHashMap<>();

        private Results() {
        }
    }
}
