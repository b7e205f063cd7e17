package com.r2.diablo.arch.component.maso.core.util.internal;

/**
 * A function of two arguments, used as the factory for paging parameters.
 *
 * @param <A> first argument
 * @param <B> second argument
 * @param <R> result
 */
public interface Fun<A, B, R> {

    R apply(A first, B second);
}
