// Stand-in for the security guard SDK: its behaviour-check component.
package com.alibaba.wireless.security.open.securitybody;

public interface ISecurityBodyComponent {
}
