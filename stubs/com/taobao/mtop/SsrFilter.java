// Stand-in for the MTOP server-side-rendering SDK: which URLs are rendered on the server. Its
// list comes from remote config, which names none here.
package com.taobao.mtop;

public class SsrFilter {
    public static boolean validate(String url) {
        return false;
    }
}
