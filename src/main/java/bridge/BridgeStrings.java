/*
 * Prompt texts for bridge argument failures; they are non-final, so callers may replace them.
 */
package bridge;

/**
 * Js调用Native的提示文案
 */
public class BridgeStrings {

    public static String parseErrorMessage = "参数解析异常";

    public static String emptyArgsMessage = "参数为空";
}
