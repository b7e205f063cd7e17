package com.r2.diablo.arch.component.ralvitix;

/**
 * Fields added to every log when it is committed: the keys, and the value of each.
 */
public interface IRalviTixAppender {

    String getAppenderValue(String headerKey);

    String[] appenderKeySets();
}
