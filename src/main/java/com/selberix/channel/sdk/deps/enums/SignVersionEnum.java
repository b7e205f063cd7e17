package com.selberix.channel.sdk.deps.enums;

/**
 * APK signature scheme of a package: v1 (jar signing) or the whole-file v2 / v3 schemes.
 */
public enum SignVersionEnum {
    V1,
    V2,
    V3
}
