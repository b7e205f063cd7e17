/*
 * Looks up dependencies, entry, file paths and resource paths for a fixed set of split names. Each
 * lookup first asks the extension config and falls back to the split's SplitInfo detail only when
 * the config returns null or an empty value. The context and names are set once in the
 * constructor, and each method reads them independently, so no call order is needed. Splits known
 * to neither source are left out of the results rather than causing errors.
 */
package fendanex;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.r2.diablo.middleware.core.extension.SplitExtensionConfig;
import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfo;

import com.r2.diablo.middleware.core.splitrequest.splitinfo.SplitInfoManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 解析split的依赖、入口及文件，优先使用扩展配置，否则读取SplitInfo
 */
public final class SplitDependencyResolver {

    private final Context context;

    /**
     * Stored as passed in; results follow its iteration order and reflect any later changes the
     * caller makes to it.
     */
    private final Set<String> splitNames;

    /**
     * @param context     context
     * @param splitNames split name 集合
     */
    public SplitDependencyResolver(Context context, @NonNull Set<String> splitNames) {
        this.splitNames = splitNames;
        this.context = context;
    }

    @NonNull
    public Map<String, List<String>> mapSplitDependencies() {
        // A split gets a key only when one source supplies a list. For example, a split whose
        // config lists b and c maps to [b, c], and a split absent from both sources has no key.
        Map<String, List<String>> splitDepends = new HashMap<>(0);

        for (String splitName : splitNames) {
            String[] depends = SplitExtensionConfig.getDependencies(splitName);
            List<String> dependModuleList = new ArrayList<>();
            // An empty config array counts as absent, while an empty SplitInfo dependency
            // collection still yields a key with an empty list.
            if (depends != null && depends.length > 0) {
                Collections.addAll(dependModuleList, depends);
                splitDepends.put(splitName, dependModuleList);
            } else {
                SplitInfo split = SplitInfoManager.getInstance().getSplitInfo(context, splitName);
                if (split == null || split.getDetail() == null || split.getDetail().getDependencies() == null) {
                    continue;
                }
                Collections.addAll(dependModuleList, split.getDetail().getDependencies().toArray(new String[0]));
                splitDepends.put(splitName, dependModuleList);
            }
        }
        return splitDepends;
    }

    /**
     * Works for any split name, not only those in the set. Returns the config entry, else the
     * SplitInfo entry, else whatever empty or null value the config gave.
     */
    public String getSplitEntry(String splitName) {
        String entry = SplitExtensionConfig.getEntry(splitName);
        if (TextUtils.isEmpty(entry)) {
            SplitInfo split = SplitInfoManager.getInstance().getSplitInfo(context, splitName);
            if (split != null && split.getDetail() != null) {
                entry = split.getDetail().getEntry();
            }
        }
        return entry;

    }


    /**
     * @return 所有依赖的split集合
     */
    @NonNull
    public List<String> collectSplitFiles() {
        // Paths from every split go into one flat list in iteration order; duplicates shared by
        // several splits are kept.
        List<String> splitFiles = new ArrayList<>();

        for (String splitName : splitNames) {
            String[] paths = SplitExtensionConfig.getSplitFiles(splitName);
            if (paths != null && paths.length > 0) {
                Collections.addAll(splitFiles, paths);
            } else {
                SplitInfo split = SplitInfoManager.getInstance().getSplitInfo(context, splitName);
                if (split == null || split.getDetail() == null || split.getDetail().getSplitFiles() == null) {
                    continue;
                }
                Collections.addAll(splitFiles, split.getDetail().getSplitFiles().toArray(new String[0]));
            }

        }
        return splitFiles;
    }

    @NonNull
    public List<String> collectSplitResources() {
        // Same lookup as collectSplitFiles but over resource paths; the list is named splitFiles
        // yet holds resources.
        List<String> splitFiles = new ArrayList<>();

        for (String splitName : splitNames) {
            String[] paths = SplitExtensionConfig.getSplitResources(splitName);
            if (paths != null && paths.length > 0) {
                Collections.addAll(splitFiles, paths);
            } else {
                SplitInfo split = SplitInfoManager.getInstance().getSplitInfo(context, splitName);
                if (split == null || split.getDetail() == null || split.getDetail().getSplitResources() == null) {
                    continue;
                }
                Collections.addAll(splitFiles, split.getDetail().getSplitResources().toArray(new String[0]));
            }

        }
        return splitFiles;
    }
}
