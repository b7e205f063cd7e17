package com.r2.diablo.arch.componnent.gundamx.core;

/**
 * An observer class registered with FrameworkManager under a token; it gets the notifications it
 * was registered for.
 */
public abstract class DiabloGundamxObserver implements INotify {
}
