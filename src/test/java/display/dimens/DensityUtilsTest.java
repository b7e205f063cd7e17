package display.dimens;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;

/**
 * Sizes in dp, on a screen of density 2 with a larger system font.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class, qualifiers = "xhdpi")
public class DensityUtilsTest {

    @Test
    public void dpSizesIgnoreTheFontSize() {
        RuntimeEnvironment.setFontScale(1.3f);
        assertEquals(480, DensityUtils.dpToPx(RuntimeEnvironment.getApplication(), 240f));
    }
}
