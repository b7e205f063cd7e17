/*
 * Defines a result setter and a callback that holds one Bundle; setResult2 stores it and
 * dispatchResult hands the stored value to onResult.
 */
package cn.brivovia.accountsdk.app.uikit.fragment;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface FragmentResult {

    /**
     * set result
     *
     * @param result Bundle
     */
    void setResult(Bundle result);


    /**
     * start fragment result callback
     */
    abstract class ResultCallback {
        private Bundle result;

        public Bundle getResult() {
            return result;
        }

        /**
         * Delivers the bundle last stored by setResult2, or null if it was never called.
         */
        public void dispatchResult() {
            onResult(result);
        }

        public void setResult2(Bundle result) {
            this.result = result;
        }

        public abstract void onResult(@Nullable Bundle result);

    }
}
