package cn.brivovia.highdownload.bean;

import android.app.Application;
import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * A high-speed download record handed through a bundle comes back as the same database row.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HighDownloadRecordTest {

    @Test
    public void recordRebuiltFromAParcelKeepsItsRecordName() {
        HighDownloadRecord record = new HighDownloadRecord();
        record.setRecordName("game_1700000000000");
        record.setAppPackageName("com.example.game");
        record.setGameName("Game");

        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        HighDownloadRecord copy = HighDownloadRecord.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        assertEquals("game_1700000000000", copy.getRecordName());
        assertEquals("com.example.game", copy.getAppPackageName());
        assertEquals("Game", copy.getGameName());
    }
}
