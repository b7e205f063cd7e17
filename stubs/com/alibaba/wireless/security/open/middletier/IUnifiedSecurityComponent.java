// Stand-in for the security guard SDK: its request-signing component.
package com.alibaba.wireless.security.open.middletier;

import com.alibaba.wireless.security.open.SecException;

import java.util.Map;

public interface IUnifiedSecurityComponent {
    void init(Map<String, Object> configs) throws SecException;

    Map<String, String> getSecurityFactors(Map<String, Object> params) throws SecException;
}
