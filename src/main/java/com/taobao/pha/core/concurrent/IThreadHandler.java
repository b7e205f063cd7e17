package com.taobao.pha.core.concurrent;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/** Runs the container's background work. */
public interface IThreadHandler {
    Future<?> post(Runnable r);

    <T> Future<T> post(Callable<T> c);
}
