/*
 * Callback pair for a BundleCall: onResponse receives a typed Response, and onFailure receives a
 * non-null Throwable.
 */
package com.r2.diablo.appbundle;

import androidx.annotation.NonNull;

import response.Response;

public interface BundleCallBack<T> {
    void onResponse(BundleCall<T> call, Response<T> response);

    void onFailure(BundleCall<T> call, @NonNull Throwable t);
}
