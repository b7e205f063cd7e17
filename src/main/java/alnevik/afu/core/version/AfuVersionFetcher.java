package alnevik.afu.core.version;

import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AfuVersionFetcher {

    /**
     * The upgrades under versionsDir: each folder named by its local version number, newest
     * first. Other files are ignored; a missing dir gives an empty list.
     */
    public static List<AfuVersionInfo> fetchVersions(File versionsDir) {
        List<AfuVersionInfo> list = new ArrayList<>();
        File[] dirs = versionsDir == null ? null : versionsDir.listFiles();
        if (dirs == null) {
            return list;
        }
        for (File dir : dirs) {
            String name = dir.getName();
            if (dir.isDirectory() && !TextUtils.isEmpty(name) && TextUtils.isDigitsOnly(name) && name.length() < 10) {
                list.add(new AfuVersionInfo(Integer.parseInt(name), dir));
            }
        }
        Collections.sort(list);
        return list;
    }
}
