package pullupmodel;

import cn.brivovia.accountsdk.base.iface.format.Expose;

/**
 * Why a pull-up login ended without an account, as handed back to the calling app.
 */
public class PullUpFailure {

    @Expose
    public int code;
    @Expose
    public String msg;

    public PullUpFailure(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
