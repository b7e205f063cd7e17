package cn.brivovia.accountsdk.base.db.sqlite;

/**
 * Thrown when a bean class is stored or read without a table definition.
 */
public class NoTableDefineError extends RuntimeException {

    public NoTableDefineError(String message) {
        super(message);
    }
}
