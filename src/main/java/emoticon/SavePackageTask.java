/*
 * Worker step that stores package info supplied by the caller rather than read from disk: it
 * rejects info missing a required field, applies the sort, and writes the info through the DAO.
 * Each outcome is posted to the main thread as a SaveFailNotifier or a SaveResultNotifier.
 */
package emoticon;

import android.text.TextUtils;

import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;

import app.threads2.TaskExecutors;

public class SavePackageTask implements Runnable {


    public final EmoticonManager2 manager;
    public final EmoticonPackageInfo info;
    public final EmoticonPackageListener listener;
    public final int sort;

    public SavePackageTask(EmoticonManager2 manager, EmoticonPackageInfo info, EmoticonPackageListener listener, int sort) {
        this.manager = manager;
        this.info = info;
        this.listener = listener;
        this.sort = sort;
    }

    @Override
    public void run() {

        // Id, title, version, logo URL and download URL must all be non-empty; a null info throws
        // NullPointerException here.
        if(TextUtils.isEmpty(info.getPkgId())||TextUtils.isEmpty(info.getTitle())|| TextUtils.isEmpty(info.getVersion()) || TextUtils.isEmpty(info.getLogoUrl()) || TextUtils.isEmpty(info.getDownloadUrl())){
            TaskExecutors.postToMain(new SaveFailNotifier(this));
            return;
        }

        // Set after validation so rejected info keeps its own sort.
        info.setSort(sort);

        boolean result = EmoticonManager2.getPackageDao(manager).addOrUpdateGroupInfo(info).first;

        TaskExecutors.postToMain(new SaveResultNotifier(this , result));

    }
}
