/*
 * Base for statements bound to a native handle. Subclasses supply query and update execution, and
 * release() forwards to the inherited a().
 */
package db.bridge;

import com.ali.alidatabasees.NativeBridgedObject;
import com.ali.alidatabasees.Result;
import com.ali.alidatabasees.ResultSet;

public abstract class NativeDbStatement extends NativeBridgedObject {
    public NativeDbStatement(long handle) {
        super(handle);
    }

    public abstract ResultSet executeQuery();

    public abstract Result executeUpdate();

    public void release() {
        a();
    }
}
