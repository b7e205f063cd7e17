// Stand-in for the security guard SDK: its device id (UMID) component.
package com.alibaba.wireless.security.open.umid;

import com.alibaba.wireless.security.open.SecException;

public interface IUMIDComponent {
    int initUMIDSync(int mode) throws SecException;

    String getSecurityToken(int mode) throws SecException;
}
