// Stand-in for the MTOP SDK's per-instance settings; field names are the ones the callers read.
package mtopsdk.mtop.global;

import android.content.Context;

import mtopsdk.mtop.domain.EnvModeEnum;

public class MtopConfig {
    public final String instanceId;
    /** gateway environment */
    public volatile EnvModeEnum c = EnvModeEnum.ONLINE;
    /** application context */
    public Context e;
    /** flavor */
    public int f;
    /** app version code */
    public int g;
    /** device id */
    public String h;
    /** app key */
    public String j;
    /** ttid (channel id) */
    public String m;
    /** utdid */
    public String n;
    /** app secret */
    public String o;
    /** security token */
    public String p;
    /** whether the x-session-ret header of responses is forwarded */
    public boolean B;
    /** secure (signing) mode */
    public volatile boolean secureMode = true;

    public MtopConfig(String instanceId) {
        this.instanceId = instanceId;
    }
}
