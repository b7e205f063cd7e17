/*
 * Declares how a Bundle result is handed back; ResultCallback holds one bundle until it is
 * delivered.
 */
package cn.brivovia.unifiedaccount.app.uikit.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

/**
 * 返回值处理
 */
public interface FragmentResult {

    void setResult(Bundle bundle);

    /**
     * deliverResult passes the last bundle given to putResult, or null if none was given, to
     * onResult.
     */
    abstract class ResultCallback {

        private Bundle result;

        public Bundle getResult() {
            return result;
        }

        public void deliverResult() {
            onResult(result);
        }

        public void putResult(Bundle bundle) {
            this.result = bundle;
        }

        public abstract void onResult(@Nullable Bundle bundle);
    }
}
