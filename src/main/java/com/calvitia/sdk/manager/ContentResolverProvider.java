package com.calvitia.sdk.manager;

import com.calvitia.sdk.application.LiteContentResolver;
import com.calvitia.sdk.internal.ContentProviderProxy;

/**
 * Hands out the resolver that reaches the content providers of the virtual apps: providers are
 * resolved by the virtual package manager, acquired through the virtual activity manager, and
 * observers go to the virtual content service.
 */
public final class ContentResolverProvider {
    private ContentResolverProvider() {
    }

    public static LiteContentResolver getContentResolver() {
        return ContentProviderProxy.getInstance();
    }
}
