// Stand-in for the native database SDK (alidatabasees): a database connection.
package com.ali.alidatabasees;

public class DBConnection extends NativeBridgedObject {
    public DBConnection(long handle) {
        super(handle);
    }
}
