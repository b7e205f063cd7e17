// Stand-in for the ACCS push SDK's global switches. There is no push channel here; the flag is
// accepted and not used.
package com.taobao.accs.client;

public class GlobalConfig {
    public static void setSysRestart(boolean restart) {
    }
}
