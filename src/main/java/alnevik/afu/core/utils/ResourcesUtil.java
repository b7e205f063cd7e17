package alnevik.afu.core.utils;

import android.content.res.Resources;

public class ResourcesUtil {

    /**
     * The id that the resource of the same type and name has in another Resources (the installed
     * package's when an upgrade runs); 0 when it has none.
     */
    public static int transformResId(int resId, Resources from, Resources to, String packageName) {
        if (resId == 0 || from == to) {
            return resId;
        }
        String type = from.getResourceTypeName(resId);
        String name = from.getResourceEntryName(resId);
        return to.getIdentifier(name, type, packageName);
    }
}
