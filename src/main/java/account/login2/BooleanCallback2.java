/*
 * Callback that receives one boxed Boolean result, which may therefore be null.
 */
package account.login2;

public interface BooleanCallback2 {
    void onResult(Boolean success);
}
