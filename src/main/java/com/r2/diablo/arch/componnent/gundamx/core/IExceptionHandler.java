package com.r2.diablo.arch.componnent.gundamx.core;

/**
 * Handler for exceptions raised inside the framework, kept by FrameworkConfig.
 */
public interface IExceptionHandler {
}
