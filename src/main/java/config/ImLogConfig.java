package config;

import android.content.Context;

/**
 * The public settings of the IM business logs: the context they are written with, and the app id,
 * user id and device id every record carries.
 */
public class ImLogConfig {

    public Context context;
    public String appId;
    public String appUid;
    public String deviceId;
}
