package com.r2.diablo.appbundle;

/**
 * How a bundle is installed: with the install's own ui, or silently.
 */
public enum AppBundleLoadType {
    LOAD_INSTALL,
    LOAD_INSTALL_SILENCE
}
