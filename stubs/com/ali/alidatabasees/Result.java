// Stand-in for the native database SDK (alidatabasees): the result of an update statement.
package com.ali.alidatabasees;

public class Result extends NativeBridgedObject {
    public Result(long handle) {
        super(handle);
    }
}
