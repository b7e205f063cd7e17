package com.r2.diablo.framework.base.utils;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Every get() builds a new ContextProvider from the Context the provider returns at
 * that moment, with nothing cached.
 */
public final class ContextProviderFactory implements Factory<ContextProvider> {
    private final Provider<Context> contextProvider;

    public ContextProviderFactory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    public static ContextProviderFactory create(Provider<Context> contextProvider) {
        return new ContextProviderFactory(contextProvider);
    }

    public static ContextProvider newInstance(Context context) {
        return new ContextProvider(context);
    }

    @Override
    public ContextProvider get() {
        return newInstance(contextProvider.get());
    }
}
