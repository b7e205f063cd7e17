// Stand-in for the UserTrack device-id SDK: a random id made once per install and kept in the app's
// preferences.
package com.ut.device;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class UTDevice {
    private static volatile String utdid;

    public static String getUtdid(Context context) {
        if (utdid != null) return utdid;
        synchronized (UTDevice.class) {
            if (utdid == null) {
                if (context == null) return null;
                SharedPreferences sp = context.getSharedPreferences("utdid_standin", Context.MODE_PRIVATE);
                String id = sp.getString("utdid", null);
                if (id == null) {
                    id = UUID.randomUUID().toString().replace("-", "");
                    sp.edit().putString("utdid", id).apply();
                }
                utdid = id;
            }
        }
        return utdid;
    }
}
