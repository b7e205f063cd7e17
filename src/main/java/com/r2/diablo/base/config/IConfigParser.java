package com.r2.diablo.base.config;

/**
 * A remote config type that reads itself from the config's JSON; DiablobaseRemoteConfig and the
 * app's config managers call parse instead of mapping the JSON field by field.
 */
public interface IConfigParser<T> extends com.r2.diablo.arch.library.base.config.IConfigParser<T> {
}
