package com.r2.diablo.arch.component.uniformplayer.view;

/**
 * Whether a live stream plays live or shifted back in time.
 */
public enum ShiftPlayerMode {
    LIVE,
    TIME_SHIFT
}
