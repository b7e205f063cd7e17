/*
 * Stores log records for one alias in a database of its own, encrypts the records with AES and
 * counts storage failures. The failure counts live in a RalviTixError, which is rewritten to
 * SolleToStorage after each event and reloaded when a store is built. Five seconds after
 * construction, any non-zero counts are sent as a tech log through BizLogBuilder.
 */
package com.r2.diablo.sdk.jym.trade.stat;

import android.content.Context;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import cn.selberix.ieu.member.stat.sec.AES;
import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixDao;

import java.util.Collection;

import app.solleto.ext.SolleToUtilsKtKt;
import app.process.ProcessManager;
import util.thread.ThreadUtils2;

import log.Logger2;


/**
 * One store per alias. The error counters are kept in SolleToStorage so they survive restarts and
 * are reported as a tech event.
 */
public class BizLogPersist extends DefaultRalviTixDao {

    /**
     * Example: alias "stat" gives "jym_trade_stat_log_dao.db"; outside the main process the
     * process name is put in front of it.
     */
    public static final String DB_FORMAT = "jym_trade_%s_log_dao.db";
    private final String mAlias;
    private final RalviTixError mRalviTixError;

    public BizLogPersist(Context context) {
        this(context, "stat");
    }

    /**
     * The counters serialize under k1 to k6, reusing BizLogBuilder's key constants, both in
     * storage and in the reported args.
     */
    @Keep
    public static class RalviTixError {
        public static final String KEY_FORMAT = "%s_biz_log_error";

        @JSONField(
                name = BizLogBuilder.KEY_1
        )
        public String mAlias;
        @JSONField(
                name = BizLogBuilder.KEY_2
        )
        public int readFailedTime = 0;
        @JSONField(
                name = BizLogBuilder.KEY_3
        )
        public int insertFailedTime = 0;
        @JSONField(
                name = BizLogBuilder.KEY_4
        )
        public int sizeLimitedTime = 0;
        @JSONField(
                name = BizLogBuilder.KEY_5
        )
        public int deleteFailedTime = 0;
        @JSONField(
                name = BizLogBuilder.KEY_6
        )
        public int removeExpiredTime = 0;


        public boolean isEmpty() {
            return readFailedTime + insertFailedTime + sizeLimitedTime + deleteFailedTime + removeExpiredTime <= 0;
        }

        public RalviTixError() {
        }

        public RalviTixError(String alias) {
            this.mAlias = alias;
        }

        /**
         * Codes 1 to 5 each raise one counter; any other code changes nothing, but the state is
         * still saved under "<alias>_biz_log_error".
         */
        public void stat(int statEvent) {
            switch (statEvent) {
                case 1:
                    ++this.readFailedTime;
                    break;
                case 2:
                    ++this.insertFailedTime;
                    break;
                case 3:
                    ++this.sizeLimitedTime;
                    break;
                case 4:
                    ++this.deleteFailedTime;
                    break;
                case 5:
                    ++this.removeExpiredTime;
            }

            // Storage errors are only logged, so a failing save cannot break the stat handling
            // that called it.
            try {
                SolleToUtilsKtKt.getSolleToStorage().put(String.format(KEY_FORMAT, this.mAlias), JSON.toJSONString(this));
            } catch (Throwable t) {
                Logger2.error(t);
            }

        }

        /**
         * All-zero counters send nothing; otherwise the counters go into the args of a tech log
         * with action "<alias>_biz_log_error", for example "stat_biz_log_error".
         */
        public void upload() {
            if (isEmpty()) {
                return;
            }
            Object json = JSON.toJSON(this);
            if (!(json instanceof JSONObject)) {
                return;
            }
            BizLogBuilder.createTech(String.format(KEY_FORMAT, mAlias)).
                    addJson((JSONObject) json).commit2();
        }

    }


    private static String buildTableName(String alias) {
        return alias;
    }

    private static String buildDatabaseName(String alias) {
        String name = String.format(DB_FORMAT, alias);
        if (!ProcessManager.getInstance().isMainProcess()) {
                name = ProcessManager.getInstance().getProcessName() + name;
        }
        return name;
    }

    public BizLogPersist(Context context, String alias) {
        super(context, buildDatabaseName(alias), buildTableName(alias));
        mAlias = alias;
        RalviTixError error = null;
        // Saved counters carry over from earlier runs; after parsing, the alias is reset to the
        // current one.
        String errInfo = SolleToUtilsKtKt.getSolleToStorage().getString(String.format(RalviTixError.KEY_FORMAT, alias));
        if (errInfo != null) {
            // Any parse failure, including a null result that makes the alias assignment throw,
            // leaves error null, so a fresh counter object is used instead.
            try {
                error = JSON.parseObject(errInfo, RalviTixError.class);
                error.mAlias = alias;
            } catch (Throwable ignore) {
            }
        }
        if (error == null) {
            error = new RalviTixError(mAlias);
        }
        mRalviTixError = error;
        uploadError();
    }

    private void uploadError() {
        // Delayed by 5000 ms, so the report is sent some time after construction has finished
        // rather than during it.
        ThreadUtils2.schedule(5000L, new Runnable() {
            @Override
            public void run() {
                mRalviTixError.upload();
            }
        });
    }

    /**
     * 加密
     */
    @Override
    public byte[] encrypt(byte[] bytes) {
        // decrypt uses the same key literal, so it reverses this.
        return AES.encrypt(bytes, "YOUR_AES_KEY_16B");
    }

    /**
     * 解密
     */
    @Override
    public byte[] decrypt(byte[] bytes) {
        return AES.decrypt(bytes, "YOUR_AES_KEY_16B");
    }

    @Override
    public synchronized void add(long timestamp, int type, String data) {
        try {
            // Insert failures are logged and passed on rather than thrown to the caller.
            super.add(timestamp, type, data);
        } catch (Throwable t) {
            Logger2.warn(t);
            BizLogBuilder.handleError(t);
        }

    }

    @Override
    public synchronized void add(long timestamp, int type, Collection<String> data) {
        try {
            super.add(timestamp, type, data);
        } catch (Throwable t) {
            Logger2.error(t);
            BizLogBuilder.handleError(t);
        }
    }

    @Override
    public void stat(int statEvent) {
        // The base handling runs first; then the matching counter is raised and saved.
        super.stat(statEvent);
        mRalviTixError.stat(statEvent);
        Logger2.debug(String.format("BizLogPersist %s fail event:%s", mAlias, statEvent));
    }
}
