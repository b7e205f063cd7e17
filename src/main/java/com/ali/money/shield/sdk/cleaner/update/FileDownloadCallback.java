/*
 * Receives the result of one file download started by UpdateManager.downloadFile and turns it into
 * state changes on an UpdateStateListener. On completion it checks that the file at the joined
 * folder and file path exists and that an IUpdateListener is present, reports UPDATING, and then
 * applies the file on a new thread through IUpdateListener.updateDb. The manager, version key and
 * version given at construction travel with the file into that call.
 */
package com.ali.money.shield.sdk.cleaner.update;

import com.ali.money.shield.sdk.cleaner.update.UpdateListener.IUpdateListener;
import com.ali.money.shield.sdk.cleaner.utils.FileUtils;
import com.ali.money.shield.sdk.update.UpdateWrapper.UpdateState;
import com.ali.money.shield.sdk.update.UpdateWrapper.UpdateStateListener;
import com.ali.money.shield.sdk.utils.QdLog;

import java.io.File;

import download.DownloadCallback;

public class FileDownloadCallback extends DownloadCallback {
	
    /**
     * Source of the Context passed to updateDb, and the manager handed to the
     * FileDownloadStateListener created there.
     */
    private final UpdateManager manager;
    private final UpdateStateListener stateListener;
    private final IUpdateListener updateListener;
	private final String versionKey;
	private final int version;
	
    public FileDownloadCallback(UpdateManager manager, String url, UpdateStateListener stateListener, IUpdateListener updateListener, String key, int version) {
        super(url);
        this.manager = manager;
        this.stateListener = stateListener;
        this.updateListener = updateListener;
        this.versionKey = key;
        this.version = version;
    }
    
    @Override
	public void onStart() {
	}

	@Override
	public void onProgress(long totalSize, long completeSize, long progress) {
	}

	@Override
	public void onFailed(String errStr) {
		// Reports FAILED first and then the error text; without a state listener the failure goes
		// unreported.
		if (this.stateListener != null) {
			this.stateListener.onUpdateState(UpdateState.FAILED);
			this.stateListener.onUpdateFailed("download file error: " + errStr, null);
			}
	}

	@Override
	public void onComplete(final String destFolder, final String destFile) {
       String filePath = destFolder + File.separator + destFile;
       QdLog.d(UpdateManager.getTag(), "###### downloadFile success, file = " + filePath);
       if (stateListener != null) {
    	   stateListener.onUpdateState(UpdateState.UPDATING);
       }
       
       // A missing file or a missing update listener both end as FAILED, after UPDATING has
       // already been reported.
       if (!FileUtils.isFileExist(filePath) || (updateListener == null)) {
    	   QdLog.e(UpdateManager.getTag(), "Error: The file is not existing");
           if (stateListener != null) {
        	   stateListener.onUpdateState(UpdateState.FAILED);
        	   stateListener.onUpdateFailed("dest file is not exists: ", null);
           }
           return;
       }
       
       // Runs updateDb on its own thread so that this download callback returns at once.
       Thread th = new Thread(new UpdateTask(this, filePath, destFolder));
       th.start();

	}
	
    // Applies the downloaded file off the download thread
    private class UpdateTask implements Runnable {
        
        private String filePath;
        private String dirPath;

        public UpdateTask(FileDownloadCallback callback, String filePath, String dirPath) {
            this.filePath = filePath;
            this.dirPath = dirPath;
        }

        public void run() {
            // A true result means nothing had to be applied, so SUCCESS is reported here; on false
            // this task reports nothing itself.
            if (updateListener.updateDb(UpdateManager.getContext(manager), filePath, dirPath, version, new FileDownloadStateListener(manager, versionKey, filePath, stateListener, version, updateListener))) {
             // Need't to update, the state is updated immediately
                if (stateListener != null) {
                	stateListener.onUpdateState(UpdateState.SUCCESS);
                	stateListener.onUpdateSuccess("no need to update.");
                }
            }
        }
    }
}
