// Stand-in for the security guard SDK: its encryption with a static key.
package com.alibaba.wireless.security.open.staticdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IStaticDataEncryptComponent {
    byte[] staticBinarySafeEncrypt(int mode, String key, byte[] data, String authCode) throws SecException;
}
