/*
 * Stores log records for one alias in a local database through the base DAO, keeping a separate
 * database for each process and alias. Writes are serialized and their failures swallowed, and
 * stored bytes pass through the log pattern's encrypt and decrypt hooks.
 */
package com.r2.diablo.atlog;

import android.content.Context;

import ralvitix.RalviTixDao;

import java.util.Collection;

public class BizLogDao extends RalviTixDao {
    public static final String DB_FORMAT = "%s_log_dao.db";

    /**
     * For alias "tech_stat" in process P, the name is P followed by "tech_stat_log_dao.db", so
     * processes never share a file.
     */
    private static String buildDbName(String type) {
        String name = String.format(DB_FORMAT, type);
        return BizLogContext.get().getLogPattern().getCurrentProcessName() + name;
    }

    private static String dbDirectory(String type) {
        return type;
    }

    private final String type;
    private final BizLogPattern logPattern;

    public BizLogDao(Context context) {
        this(context, BizLogKeys2.BIZ_STAT);
    }

    public BizLogDao(Context context, String type) {
        super(context, buildDbName(type), dbDirectory(type));
        logPattern = BizLogContext.get().getLogPattern();
        this.type = type;
    }

    // 同步写入，忽略写入时的异常
    @Override
    public synchronized void add(long l, int i, String s) {
        // Any Throwable from the base write is dropped, so a failed insert loses those records
        // without the caller knowing.
        try {
            super.add(l, i, s);
        } catch (Throwable e) {
            //do nothing
        }
    }

    @Override
    public synchronized void add(long l, int i, Collection<String> collection) {
        try {
            super.add(l, i, collection);
        } catch (Throwable e) {
            //do nothing
        }
    }

    @Override
    public byte[] decrypt(byte[] bytes) {
        return logPattern.decryptLogData(bytes);
    }

    @Override
    public byte[] encrypt(byte[] bytes) {
        return logPattern.encryptLogData(bytes);
    }

    @Override
    public void onError(int code) {
        super.onError(code);
    }
}
