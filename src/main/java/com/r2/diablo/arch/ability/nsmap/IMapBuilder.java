package com.r2.diablo.arch.ability.nsmap;

import java.util.Map;

/**
 * Builds the map of one namespace of a namespace cache, the first time it is read.
 */
public interface IMapBuilder<T> {

    Map<String, T> buildMap();
}
