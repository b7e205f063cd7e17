package cn.brivovia.gamemanager.modules.notice.processcompat.models;

/**
 * A running app process, read from /proc: its pid and process name. The package is the name up
 * to a ":" (a sub process).
 */
public class AndroidAppProcess {

    public final int pid;
    public final String name;

    public AndroidAppProcess(int pid, String name) {
        this.pid = pid;
        this.name = name;
    }

    public String getPackageName() {
        if (name == null) {
            return null;
        }
        int index = name.indexOf(':');
        return index >= 0 ? name.substring(0, index) : name;
    }
}
