// Stand-in for Facebook Stetho, the Chrome DevTools bridge for debugging. No DevTools server is
// started here, so no inspector ever connects and network reporting stays off.
package com.facebook.stetho;

import android.content.Context;
import android.util.Log;

public class Stetho {
    public static void initializeWithDefaults(Context context) {
        Log.i("Stetho", "DevTools inspector is not available in this build");
    }
}
