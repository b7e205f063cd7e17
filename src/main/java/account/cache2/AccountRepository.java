/*
 * Converts between the app-level AccountModel and the stored AccountInfo2 entity, then forwards
 * each call to an AccountDao opened from the given config. Writes map models to entities first,
 * turning the numeric id into a string. Reads parse that string back to a long. A row whose id is
 * not numeric makes Long.parseLong throw, and this aborts the whole loadAll.
 */
package account.cache2;

import account.AccountModel;

import cn.brivovia.accountsdk.core.sync.db.AccountInfo2;

import app.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class AccountRepository {
    public static final int MAX_CACHE_SIZE = 10;
    /**
     * Column name that AccountDao.loadAll uses to build its query.
     */
    public static final String COLUMN_TIME = "lsttm";
    private AccountDao dao;

    public AccountRepository(AccountDbConfig config) {
        dao = new AccountDao(config);
    }

    private AccountModel toModel(AccountInfo2 entity) {
        AccountModel model = new AccountModel();
        String id = entity.getId();
        String uid = entity.getUid();
        // Rows stored without a uid fall back to the id, so a row with id "42" and no uid reads
        // back with uid "42".
        if (uid == null) {
            uid = id;
        }
        model.setUid(uid);
        // Long.parseLong throws NumberFormatException on a null or non-numeric id, and nothing
        // here catches it.
        model.setId(Long.parseLong(id));
        model.setType(entity.getType());
        model.setNickName(entity.getNickName());
        model.setAvatar(entity.getAvatar());
        model.setLoginName(entity.getLoginName());
        model.setLoginType(entity.getLoginType());
        model.setAccount(entity.getAccount());
        model.setServiceTicket(entity.getServiceTicket());
        model.setAppName(entity.getAppName());
        model.setAppPkg(entity.getAppPkg());
        model.setLastTime(entity.getLastTime());
        return model;
    }

    private AccountInfo2 toInfo(AccountModel model) {
        AccountInfo2 info = new AccountInfo2();
        // The long id is stored as its decimal string, so 42 becomes "42", which toModel parses
        // back.
        info.setId(String.valueOf(model.getId()));
        info.setUid(model.getUid());
        info.setType(model.getType());
        info.setNickName(model.getNickName());
        info.setAvatar(model.getAvatar());
        info.setLoginName(model.getLoginName());
        info.setLoginType(model.getLoginType());
        info.setAccount(model.getAccount());
        info.setServiceTicket(model.getServiceTicket());
        info.setAppName(model.getAppName());
        info.setAppPkg(model.getAppPkg());
        info.setLastTime(model.getLastTime());
        return info;
    }

    public int saveAll(List<AccountModel> models) {
        List<AccountInfo2> entities = new ArrayList<>();
        // Null or empty input reaches the DAO as an empty list, for which insertAll returns 0.
        if (!CollectionUtils.isEmpty(models)) {
            for (AccountModel model : models) {
                entities.add(toInfo(model));
            }
        }
        return dao.insertAll(entities);
    }

    public List<AccountModel> loadAll() {
        List<AccountModel> models = new ArrayList<>();
        List<AccountInfo2> result = dao.loadAll();
        if (!CollectionUtils.isEmpty(result)) {
            for (AccountInfo2 entity : result) {
                models.add(toModel(entity));
            }
        }
        return models;
    }

    public boolean deleteAll(List<AccountModel> models) {
        // models must be non-null, because its size is read before any check.
        int length = models.size();
        List<AccountInfo2> entities = new ArrayList<>(length);
        for (int i = 0; i < length; i++) {
            entities.add(toInfo(models.get(i)));
        }
        // True only when the DAO removed at least one matching row.
        return dao.deleteAll(entities);
    }

    public boolean save(AccountModel model) {
        return dao.save(toInfo(model));
    }
}
