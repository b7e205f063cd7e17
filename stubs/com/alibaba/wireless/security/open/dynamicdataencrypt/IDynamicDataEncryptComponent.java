// Stand-in for the security guard SDK: its encryption with a device key.
package com.alibaba.wireless.security.open.dynamicdataencrypt;

import com.alibaba.wireless.security.open.SecException;

public interface IDynamicDataEncryptComponent {
    String dynamicEncrypt(String data) throws SecException;

    String dynamicDecrypt(String data) throws SecException;

    String dynamicDecryptDDp(String data) throws SecException;
}
