// Stand-in for the Taobao sign-in (member) SDK: its server environments.
package com.ali.user.open.core.config;

public enum Environment {
    ONLINE, PRE, TEST
}
