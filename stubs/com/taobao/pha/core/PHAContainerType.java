// Stand-in for the PHA (progressive hybrid app) container SDK: the kind of container a PHA app opens in.
package com.taobao.pha.core;

public enum PHAContainerType {
    GENERIC, EMBEDDED
}
