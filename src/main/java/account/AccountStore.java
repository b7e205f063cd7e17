package account;

import android.content.Context;

import account.cache2.AccountDbConfig;
import account.cache2.AccountRepository;

import java.util.ArrayList;
import java.util.List;

/**
 * The accounts this device has logged in with, kept in the account database and held in memory
 * after the first read. At most MAX_CACHE_SIZE are handed out, newest first as the database orders
 * them.
 */
public class AccountStore {

    private final AccountRepository repository;
    private List<AccountModel> cached;

    public AccountStore(Context context) {
        repository = new AccountRepository(new AccountDbConfig.Builder(context).build());
    }

    /** The records; refresh reads the database again instead of the copy in memory. */
    public synchronized List<AccountModel> query(boolean refresh) {
        if (refresh || cached == null) {
            List<AccountModel> all = repository.loadAll();
            cached = all.size() > AccountRepository.MAX_CACHE_SIZE
                    ? new ArrayList<>(all.subList(0, AccountRepository.MAX_CACHE_SIZE)) : all;
        }
        return new ArrayList<>(cached);
    }

    /** The login history, as the history flow reads it. */
    public List<AccountModel> loadHistory(boolean refresh) {
        return query(refresh);
    }

    /** The number of records written; the copy in memory is read again on the next query. */
    public synchronized int saveAll(List<AccountModel> models) {
        int saved = repository.saveAll(models);
        if (saved > 0) {
            cached = null;
        }
        return saved;
    }

    public synchronized boolean saveOne(AccountModel model) {
        boolean saved = model != null && repository.save(model);
        if (saved) {
            cached = null;
        }
        return saved;
    }
}
