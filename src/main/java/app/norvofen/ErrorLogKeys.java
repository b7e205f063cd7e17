/*
 * Holds the string keys used to label fields of an error log entry. The private constructor stops
 * instantiation, so only the constants are used.
 */
package app.norvofen;

public class ErrorLogKeys {

    private ErrorLogKeys() {
    }

    /**
     * 出错事件
     */
    public static final String EVENT = "event";
    /**
     * 出错信息
     */
    public static final String MESSAGE = "message";
    /**
     * 错误对象
     */
    public static final String ERROR_OBJECT = "error.object";
    /**
     * 错误类型
     */
    public static final String ERROR_KIND = "error.kind";
    /**
     * 错误堆栈
     */
    public static final String STACK = "stack";
}
