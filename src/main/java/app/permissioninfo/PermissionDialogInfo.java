package app.permissioninfo;

/**
 * One permission as the permission dialogs show it: its name, what it is used for and its icon,
 * or, for the explain dialog, a title and the explaining text. The list rows
 * (PermissionViewHolder) read the same values as name, desc and iconRes.
 */
public class PermissionDialogInfo {

    private String subtitle;
    private String description;
    private int icon;
    private String title;
    private String explain;

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** A drawable id; -1 or 0 for none. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public String getName() {
        return subtitle;
    }

    public void setName(String name) {
        this.subtitle = name;
    }

    public String getDesc() {
        return description;
    }

    public void setDesc(String desc) {
        this.description = desc;
    }

    public int getIconRes() {
        return icon;
    }

    public void setIconRes(int iconRes) {
        this.icon = iconRes;
    }
}
