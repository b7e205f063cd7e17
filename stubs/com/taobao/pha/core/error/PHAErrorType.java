// Stand-in for the PHA (progressive hybrid app) container SDK: the kinds of error the container reports.
package com.taobao.pha.core.error;

public enum PHAErrorType {
    REFERENCE_ERROR, CLIENT_ERROR
}
