/*
 * Callback contract with two results: a session id plus a verification-code URL, or a whole
 * queried response bean.
 */
package login;

import cn.brivovia.unifiedaccount.app.fragment.pullup.bean.QueryLoginSessionVCodeRespBean;

public interface VCodeCallback {
    void onResult(String theSessionId, String theVCodeUrl);
    void onVCodeQueried(QueryLoginSessionVCodeRespBean theVCodeRespBean);
}
