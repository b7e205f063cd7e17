package com.r2.diablo.arch.component.maso;

import android.content.Context;

import com.r2.diablo.arch.component.maso.core.security.ISecurityWSCoder;

import java.security.spec.KeySpec;

import log.Logger2;

/**
 * ISecurityWSCoder over ADAT: bodies are encrypted with a random session key (sent along,
 * RSA-wrapped, by the interceptor) and answers are decrypted with the same key. The session key is
 * made on first use and kept, so an answer decrypted on another thread still finds it; when the
 * server reports the RSA key expired, the session key is dropped and the next request makes a new
 * one.
 */
public class AdatSecurityWSCoder implements ISecurityWSCoder {

    private final ISecurityInterceptor interceptor;
    private volatile KeySpec sessionKey;

    /** The context is not needed by the coder itself; the interceptor was made with it. */
    public AdatSecurityWSCoder(Context context, ISecurityInterceptor interceptor) {
        this.interceptor = interceptor;
    }

    private KeySpec sessionKey() {
        KeySpec key = sessionKey;
        if (key == null) {
            synchronized (this) {
                key = sessionKey;
                if (key == null) {
                    key = sessionKey = interceptor.randomKey();
                }
            }
        }
        return key;
    }

    @Override
    public byte[] staticEncryptBytesEx(String key, byte[] data) {
        if (data == null || interceptor == null) {
            return null;
        }
        try {
            return interceptor.encrypt(data, sessionKey());
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }

    @Override
    public byte[] staticDecryptBytesEx(String key, byte[] data) {
        if (data == null || interceptor == null) {
            return null;
        }
        try {
            return interceptor.decrypt(data, sessionKey());
        } catch (com.r2.diablo.arch.component.maso.adat.RSAKeyTimeOutException e) {
            sessionKey = null;
            Logger2.warn(e);
            return null;
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }
}
