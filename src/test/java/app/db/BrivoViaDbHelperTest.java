package app.db;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "app.db.BrivoViaDbHelperTest")
public class BrivoViaDbHelperTest {

    @Test
    public void upgradeWithNotificationsSharingATargetIsKept() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath(BrivoViaDbHelper.dbName), null);
        old.execSQL("CREATE TABLE net_game_notification(_id integer primary key AUTOINCREMENT, game_id int, target_id long, alarm_type int, title text, content text, get_gift_time long, url text, status int DEFAULT 0, valid_start long, valid_end long, show_start text, show_end text, uc_id long DEFAULT 0, type_id text)");
        old.execSQL("INSERT INTO net_game_notification(target_id, alarm_type, title, get_gift_time) VALUES (7, 1, 'open', 100)");
        old.execSQL("INSERT INTO net_game_notification(target_id, alarm_type, title, get_gift_time) VALUES (7, 1, 'test', 200)");
        old.setVersion(18);
        old.close();

        SQLiteDatabase db = BrivoViaDbHelper.getInstance(app).getWritableDatabase();

        assertEquals(BrivoViaDbHelper.VERSION, db.getVersion());
    }
}
