// Stand-in for the PHA (progressive hybrid app) container SDK: why a PHA page gives up and is shown as a plain H5 page.
package com.taobao.pha.core.controller;

public enum DowngradeType {
    EMPTY_CONTEXT, UC_NOT_READY, MANIFEST_DATA_EMPTY
}
