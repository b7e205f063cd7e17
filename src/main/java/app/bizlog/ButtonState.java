/*
 * String values that logs report for button states such as reserve, download, install, open and
 * upgrade.
 */
package app.bizlog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface ButtonState {
    String COMING_SOON = "coming";
    String RESERVED = "reserved";
    String RESERVE = "book";
    String CANCEL_RESERVE = "cancel_book";
    String DOWNLOAD = "download";
    String DOWNLOADING = "downloading";
    String CHECK = "check";
    String RETRY = "retry";
    String INSTALL = "install";
    String OPEN = "open";
    String PAUSE = "pause";
    String CONTINUE = "continue";
    String UPGRADE = "update";
    String SANDBOX_UPGRADE = "sandbox_upgrade";
    String JUMP = "jump";
    String OTHER = "other";

    /**
     * Source-only marker with no members, so nothing of it remains at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ButtonStateDef {

    }
}
