package pullupmodel;

/**
 * Why a pull-up login ended without an account, as handed back to the calling app.
 */
public class PullUpFailure {

    public int code;
    public String msg;

    public PullUpFailure(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }
}
