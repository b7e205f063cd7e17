package cn.brivovia.gamemanager.modules.notice.pojo;

/**
 * A command for the desktop notifiers: "" asks them to load their items, "UPGRADE" to show the
 * upgrade notice.
 */
public class NotifyCmd {
    public String cmd = "";
    public String params;

    public NotifyCmd() {
    }

    public NotifyCmd(String cmd) {
        this.cmd = cmd;
    }
}
