// Stand-in for the runtime-permission SDK's remote rules; filled by fastjson from the config.
package com.taobao.runtimepermission.config;

public class RPConfig {
}
