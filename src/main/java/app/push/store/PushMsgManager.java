/*
 * Wraps the shared PushMsgDbHelper in null guards, so callers get null, false or 0 instead of an
 * error when no helper was obtained. fetchValidPushMsgs prunes expired rows before reading unshown
 * ones, while the screen and toolbar getters read without pruning. Only fetchValidPushMsgs and
 * save are synchronized, on the manager instance.
 */
package app.push.store;

import android.content.Context;
import android.util.SparseArray;

import androidx.annotation.WorkerThread;

import cn.brivovia.library.notification.pojo.PushMsg;

/**
 * If the constructor fails, dbHelper stays null. The methods that check for this return null,
 * false or 0.
 */
public class PushMsgManager {
    private PushMsgDbHelper dbHelper;

    public PushMsgManager(Context context) {
        try {
            // getInstance only constructs the helper without opening the database, so database
            // errors appear later as the helper's return codes rather than here.
            this.dbHelper = PushMsgDbHelper.getInstance(context);
        } catch (Throwable th) {
        }
    }

    /**
     * Deleting first keeps expired rows out of the table. Holding this manager's lock keeps a save
     * through the same manager from running between the delete and the query.
     */
    public synchronized SparseArray<PushMsg> fetchValidPushMsgs() {
        SparseArray<PushMsg> sparseArray;
        sparseArray = null;
        if (this.dbHelper != null) {
            this.dbHelper.deleteExpired();
            sparseArray = this.dbHelper.queryValid();
        }
        return sparseArray;
    }

    @WorkerThread
    public boolean hasPushMsg(PushMsg pushMsg) {
        // Sees only unexpired rows, because queryAll filters on showEndTime, so a stored but
        // expired message counts as absent. It runs a full query and parse, hence the
        // worker-thread annotation.
        return this.dbHelper != null && this.dbHelper.queryAll().get(pushMsg.msgId.hashCode()) != null;
    }

    public SparseArray<PushMsg> getValidScreenPushMsgs() {
        return this.dbHelper == null ? null : this.dbHelper.queryValidScreen();
    }

    public SparseArray<PushMsg> getValidToolbarPushMsgs() {
        return this.dbHelper == null ? null : this.dbHelper.queryValidToolbar();
    }

    public synchronized boolean save(PushMsg pushMsg) {
        // True only for DB_SUCCESS, since insertPushMsg returns 0, -1 or -2.
        return this.dbHelper != null && this.dbHelper.insertPushMsg(pushMsg) >= 0;
    }

    public int setScreenShowed(String msgId, int showed) {
        return this.dbHelper == null ? 0 : this.dbHelper.setScreenShowed(msgId, showed);
    }

    public int setShowed(String msgId, int showed) {
        return this.dbHelper == null ? 0 : this.dbHelper.setShowed(msgId, showed);
    }

    public int setToolbarShowed(String msgId, int showed) {
        return this.dbHelper == null ? 0 : this.dbHelper.setToolbarShowed(msgId, showed);
    }
}
