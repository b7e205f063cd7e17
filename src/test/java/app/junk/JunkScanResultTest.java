package app.junk;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.ali.money.shield.sdk.cleaner.core.JunkData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

/**
 * A junk scan's totals, as the quick clean reports them: a downloaded package counts in the
 * package size and a temp file in the temp size.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JunkScanResultTest {

    @Test
    public void packagesAndTempFilesCountInTheirOwnSizes() throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "star.apk");
        Files.write(apk.toPath(), new byte[3000]);
        PackageInfo info = new PackageInfo();
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();

        JunkScanResult result = new JunkScanResult();
        result.addPackage(info);
        result.addTempFile(new JunkData.JunkApk("/sdcard/Download/old.apk", 200, 0, "old", "1.0"));
        assertEquals(3000, result.getPackageSize());
        assertEquals(200, result.getTempFileSize());
    }
}
