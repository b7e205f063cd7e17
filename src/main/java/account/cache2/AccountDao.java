/*
 * Stores account records in a SQLite table through a TableDao, which runs over a DbConfig built
 * from the context, path and version in an AccountDbConfig. Every other method goes through store,
 * which the constructor creates. Writes either update an existing row or insert a new one.
 */
package account.cache2;

import cn.brivovia.accountsdk.base.db.sqlite.NoTableDefineError;
import cn.brivovia.accountsdk.base.db.sqlite.TableDao;
import cn.brivovia.accountsdk.core.sync.db.AccountInfo2;

import database.DbConfig;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountDao {

    private TableDao<AccountInfo2> store;
    private final AccountDbConfig config;
    private DbConfig helper;

    public AccountDao(AccountDbConfig config) {
        this.config = config;
        this.helper = new DbConfig(this.config.getContext(), this.config.getDbPath(), this.config.getVersion());
        try {
            store = new TableDao<>(helper, AccountInfo2.class);
        } catch (NoTableDefineError e) {
            e.printStackTrace();
        }
    }

    public int insertAll(List<AccountInfo2> models) {
        // Null or empty input returns 0 without touching the table.
        if (CollectionUtils.isEmpty(models)) {
            return 0;
        }
        return store.deleteWhere(models, "ssss");
    }

    public List<AccountInfo2> loadAll() {
        List<AccountInfo2> result = new ArrayList<>();
        // Builds the query text from AccountRepository.COLUMN_TIME and 30. rawQueryList then fills
        // result in place, so the method returns that same list object.
        String sql = store.queryOrderedDesc(AccountRepository.COLUMN_TIME, 30);
        store.rawQueryList(sql, result);

        return result;
    }

    public boolean save(AccountInfo2 model) {
        // Upsert by key: a row with the same key is updated, otherwise a new row is inserted, and
        // the boolean from whichever call ran is returned.
        boolean isExist = store.queryByKey(model);
        if (isExist) {
            return store.updateByKey(model);
        } else {
            return store.insert(model);
        }
    }

    public boolean deleteAll(List<AccountInfo2> models) {
        // models must be non-null, since its size is read before anything else. The method returns
        // true only when at least one row was removed.
        int length = models.size();
        return store.deleteAll(models) > 0;
    }

}
