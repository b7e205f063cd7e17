// Stand-in for the native database SDK (alidatabasees): the rows of a query.
package com.ali.alidatabasees;

public class ResultSet extends NativeBridgedObject {
    public ResultSet(long handle) {
        super(handle);
    }
}
