package com.r2.diablo.base.components;

/**
 * Makes a component's instance from its dependencies.
 */
public interface ComponentFactory<T> {

    T create(ComponentContainer container);
}
