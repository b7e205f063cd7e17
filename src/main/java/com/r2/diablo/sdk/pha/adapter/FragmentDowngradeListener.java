package com.r2.diablo.sdk.pha.adapter;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.pha.core.controller.DowngradeType;

/**
 * Told when a PHA page gives up and must be shown another way; true when the listener handled it.
 */
public interface FragmentDowngradeListener {

    boolean downgrade(@Nullable Uri uri, @NonNull DowngradeType downgradeType);
}
