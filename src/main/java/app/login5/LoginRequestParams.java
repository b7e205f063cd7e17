/*
 * Carries the four login fields that LoginLauncher serializes to JSON. The annotations map
 * packageName to the key pkg and channel to ch, while gameId and loginType keep their own names.
 */
package app.login5;

import cn.brivovia.accountsdk.base.iface.format.Expose;
import cn.brivovia.accountsdk.base.iface.format.SerializedName;

public class LoginRequestParams {
    @SerializedName("pkg")
    @Expose
    public String packageName;

    @SerializedName("gameId")
    @Expose
    public int gameId;

    @SerializedName("ch")
    @Expose
    public String channel;

    @SerializedName("loginType")
    @Expose
    public String loginType;

    public LoginRequestParams(String packageName, int gameId, String channel, String loginType) {
        this.packageName = packageName;
        this.gameId = gameId;
        this.channel = channel;
        this.loginType = loginType;
    }
}
