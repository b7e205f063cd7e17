package app.channel;

import android.app.Application;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import security2.M9Codec;
import sign.ParamsParser;

import static org.junit.Assert.assertEquals;

/**
 * Runs in a sandbox of its own, so the process-wide zip comment cache starts empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, instrumentedPackages = "app.channel.ChannelReaderTest")
public class ChannelReaderTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void missingPackageDoesNotHideTheChannelOfALaterOne() throws Exception {
        File game = folder.newFile("game.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(game))) {
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(new byte[]{1, 2, 3});
            zip.closeEntry();
        }
        ParamsParser.writeParams(game.getAbsolutePath(), M9Codec.encodeSecureBase64("5201").getBytes(), null);

        assertEquals("", ChannelReader.getChannelFromFile(new File(folder.getRoot(), "gone.apk")));
        assertEquals("5201", ChannelReader.getChannelFromFile(game));
    }
}
