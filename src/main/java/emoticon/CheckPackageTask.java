/*
 * Worker step that verifies an installed package and records it: it reads the package's
 * config.json through the manager, compares the parsed id and version with the request, and writes
 * the info through the package DAO. Each outcome is delivered by posting one notifier to the main
 * thread, so the listener is not called from this worker.
 */
package emoticon;

import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;

import app.threads2.TaskExecutors;

public class CheckPackageTask implements Runnable{

    public final EmoticonManager2 manager;
    public final  String pkgId;
    public final  int sort;
    public final  String version;
    public final  EmoticonPackageListener listener;

    public CheckPackageTask(EmoticonManager2 manager, String pkgId, int sort, String version, EmoticonPackageListener listener) {
        this.manager = manager;
        this.pkgId = pkgId;
        this.sort = sort;
        this.version = version;
        this.listener = listener;
    }

    @Override
    public void run() {
        // A null here comes from readPackageInfo, for example when config.json is missing or its
        // path resolves outside the storage root.
        EmoticonPackageInfo info = EmoticonManager2.getPackageInfo(manager, pkgId);
        if (null == info) {
            TaskExecutors.postToMain(new ConfigFailNotifier(this));
        } else {

            // The sort is set before the comparison, so it lands on the info even when the check
            // fails; it must come before the DAO write so the stored row carries the caller's
            // sort.
            info.setSort(sort);

            // Both are exact string matches, so a request for version "2" fails against a config
            // saying "2.0"; pkgId and version must be non-null or equals throws.
            if (!pkgId.equals(info.getPkgId()) || !version.equals(info.getVersion())) {
                TaskExecutors.postToMain(new CheckFailNotifier(this));
            } else {

                boolean result = EmoticonManager2.getPackageDao(manager).addOrUpdateGroupInfo(info).first;

                TaskExecutors.postToMain(new CheckResultNotifier(this,result, info));

            }

        }
    }
}
