package cn.brivovia.library.crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A crop asked for with a width and height keeps their proportions.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CropDialogActivityTest {

    @Test
    public void cropOfAGivenSizeKeepsItsProportions() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), CropDialogActivity.class)
                .putExtra(CropDialogActivity.CROP_SIZE_W, 750)
                .putExtra(CropDialogActivity.CROP_SIZE_H, 300);
        CropDialogActivity activity = Robolectric.buildActivity(CropDialogActivity.class, start).setup().get();

        // a picture chosen from the album goes to the crop screen
        activity.onActivityResult(9162, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));

        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(750, crop.getIntExtra("aspectX", 0));
        assertEquals(300, crop.getIntExtra("aspectY", 0));
        assertEquals(750, crop.getIntExtra("outputX", 0));
    }
}
