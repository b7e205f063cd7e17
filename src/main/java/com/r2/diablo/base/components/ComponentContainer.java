package com.r2.diablo.base.components;

/**
 * Gives a component factory the instances of the components it depends on.
 */
public interface ComponentContainer {

    <T> T get(Class<T> anInterface);
}
