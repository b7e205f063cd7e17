// Stand-in for the security guard SDK (older entry point): its root check.
package com.taobao.wireless.security.sdk.rootdetect;

public interface IRootDetectComponent {
}
