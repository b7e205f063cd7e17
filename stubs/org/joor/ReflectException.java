// Stand-in for jOOR's ReflectException: an unchecked wrapper of a reflection failure, whose cause
// is the original exception.
package org.joor;

public class ReflectException extends RuntimeException {
    public ReflectException(String message) {
        super(message);
    }

    public ReflectException(Throwable cause) {
        super(cause);
    }
}
