// Stand-in for the ACCS push SDK's bridge to Orange remote config.
package com.taobao.accs.utl;

import com.taobao.orange.OrangeConfigListenerV1;

public class OrangeAdapter {
    public static class OrangeListener implements OrangeConfigListenerV1 {
        @Override
        public void onConfigUpdate(String namespace, boolean fromCache) {
        }
    }
}
