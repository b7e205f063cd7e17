/*
 * Callback that receives a database connection together with an operation type and a token.
 */
package db.bridge;

import com.ali.alidatabasees.DBConnection;

public interface DbOperationCallback {
    void onOperation(DBConnection connection, int operationType, int token);
}
