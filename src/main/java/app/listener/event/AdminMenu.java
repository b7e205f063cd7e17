/*
 * Menu group for administrator actions, giving string keys for top, digest, delete, ban and close,
 * with a fixed Chinese title.
 */
package app.listener.event;

public class AdminMenu extends MenuGroup {

    public static final String ADMIN_TOP = "admin_top";
    public static final String ADMIN_DIGEST = "admin_digest";
    public static final String ADMIN_DEL = "admin_del";
    public static final String ADMIN_BAN = "admin_ban";
    public static final String ADMIN_CLOSE = "admin_close";

    public AdminMenu() {
        title = "管理员功能";
    }
}
