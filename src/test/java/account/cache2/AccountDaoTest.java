package account.cache2;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import cn.brivovia.accountsdk.core.sync.db.AccountInfo2;

import static org.junit.Assert.assertTrue;

/**
 * The account cache table of the login history.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AccountDaoTest {

    @Test
    public void deleteAllRemovesTheCachedAccounts() {
        Application app = RuntimeEnvironment.getApplication();
        AccountDao dao = new AccountDao(new AccountDbConfig.Builder(app)
                .setDbDir(app.getCacheDir().getPath()).build());
        AccountInfo2 account = new AccountInfo2();
        account.setId("42");
        account.setLastTime(1000L);
        dao.save(account);

        assertTrue(dao.deleteAll(Collections.singletonList(account)));
        assertTrue(dao.loadAll().isEmpty());
    }
}
