/*
 * Runs a subclass's runInBackground on the AsyncTask worker thread. Any Throwable is caught and
 * logged, and the task then yields null. The onTaskFinished hook runs there after every run,
 * before onPostExecute.
 */
package login.task;

import android.os.AsyncTask;

import log.Logger2;

/**
 * AsyncTask that logs failures and always calls onTaskFinished()
 *
 */
public abstract class LoginAsyncTask<PARAM, PROGRESS, RESULT> extends AsyncTask<PARAM, PROGRESS, RESULT> {


    public static final String TAG = "login.LoginAsyncTask";


    @Override
    public RESULT doInBackground(PARAM... params) {
        try {
            return runInBackground(params);
        } catch (Throwable e) {
            logExecuteFailure(e);
            // A failure and a genuine null result look the same to onPostExecute.
            return null;
        } finally {
            onTaskFinished();
        }
    }

    public abstract RESULT runInBackground(PARAM... params) throws Exception;


    public void logExecuteFailure(Throwable e) {
        e.printStackTrace();
        Logger2.log(TAG, "LoginAsyncTask excute failed", e);
    }

    public void onTaskFinished(){

    }

}
