package cn.selberix.ucc.core.export.dependencies.impl.stat;

import com.r2.diablo.arch.component.ralvitix.DefaultRalviTixDao;

import config.ImLogConfig;
import log.Logger2;
import app.stat2.ProcessManager;

/**
 * The store of one IM log alias. Each process has its own database file.
 */
public class BizLogPersist extends DefaultRalviTixDao {

    private static final String TAG = "BizLogPersist";
    private static final String DB_FORMAT = "ucc_%s_log_dao.db";

    private final String mAlias;

    public BizLogPersist(ImLogConfig config, String alias) {
        super(config.context, buildDatabaseName(config, alias), alias);
        mAlias = alias;
    }

    /**
     * "ucc_uccstat_log_dao.db" in the main process, the process name in front of it in the others.
     */
    private static String buildDatabaseName(ImLogConfig config, String alias) {
        String name = String.format(DB_FORMAT, alias);
        ProcessManager processManager = ProcessManager.getInstance(config.context);
        if (!processManager.isMainProcess() && processManager.getProcessName() != null) {
            name = processManager.getProcessName() + "_" + name;
        }
        return name;
    }

    @Override
    public void stat(int statEvent) {
        super.stat(statEvent);
        Logger2.debug(TAG, "BizLogPersist#%s fail event:%s", mAlias, statEvent);
    }
}
