package com.r2.diablo.arch.componnent.gundamx.core;

import android.os.Bundle;

/**
 * Receives the result bundle of a started fragment, dialog or message.
 */
public interface IResultListener {
    void onResult(Bundle result);
}
