package com.r2.diablo.appbundle;

import androidx.annotation.NonNull;

import work.WorkObserver;

public interface BundleCallBack<T> {
    void onResponse(BundleCall<T> call, WorkObserver<T> response);

    void onFailure(BundleCall<T> call, @NonNull Throwable t);
}
