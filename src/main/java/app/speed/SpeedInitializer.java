/*
 * Startup hook that makes a single static call into the speed library.
 */
package app.speed;

import android.app.Application;

import com.taobao.android.speed.TBSpeed;

import java.util.HashMap;

public class SpeedInitializer {

    public static void init(Application application, HashMap<String, Object> map) {
        TBSpeed.V();
    }

}
