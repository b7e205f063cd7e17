// Stand-in for the money-shield cleaner SDK: a background scan (see ScanExecutor) whose results go to
// onScanning (on the scan thread); subclasses pick what to keep. keepScreenOnOff is told, on the
// main thread, when the scan starts and ends.
package com.ali.money.shield.sdk.cleaner.cleaner;

import android.content.Context;

import com.ali.money.shield.sdk.cleaner.utils.CommonTask;

public class CleanerScanner extends CommonTask<Boolean> implements ScanExecutor.ScanObserver {
    private final int flags;

    public CleanerScanner(Context context, CommonTaskCallback callback, int flags) {
        super(context, callback);
        this.flags = flags;
    }

    /** runs the scan; true when it ran to the end */
    @Override
    public Boolean doInBackground(Void... params) {
        ScanExecutor executor = new ScanExecutor(getContext(), this, flags);
        executor.prepare();
        executor.scan();
        executor.stop();
        return !isCancelled();
    }

    @Override
    protected void onPreExecute() {
        keepScreenOnOff(true);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        keepScreenOnOff(false);
        super.onPostExecute(result);
    }

    @Override
    protected void onCancelled() {
        keepScreenOnOff(false);
        super.onCancelled();
    }

    @Override
    public ScanExecutor.ScanData generate(int type, int state, Object info) {
        return new ScanExecutor.ScanData(type, state, info);
    }

    @Override
    public void onScanning(ScanExecutor.ScanData scanData) {
    }

    public void keepScreenOnOff(boolean isLight) {
    }
}
