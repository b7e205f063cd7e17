/*
 * Value object for a connection failure or warning code plus a message. The codes exist twice with
 * the same text: once as reassignable static strings and once as final constants. isLoginCancel
 * reads only the reassignable one.
 */
package app.connect2;

public class ConnectError {

  /**
   * These static fields are not final, so reassigning one changes what isLoginCancel compares
   * against; the final constants below keep the fixed text.
   */
  public static String targetLostCode = "CONNECT_FAILURE_TARGET_LOST";
  public static String appCodeLostCode = "CONNECT_FAILURE_APP_CODE_LOST";
  public static String bizIdLostCode = "CONNECT_FAILURE_BIZ_ID_LOST";
  public static String connectSceneLostCode = "CONNECT_FAILURE_CONNECT_SCENE_LOST";

  public static String exceptionCode = "CONNECT_FAILURE_EXCEPTION";
  public static String loginFailCode = "CONNECT_FAILURE_LOGIN_FAIL";
  public static String loginCancelCode = "CONNECT_FAILURE_LOGIN_CANCEL";
  public static String jumpFailCode = "CONNECT_FAILURE_JUMP_FAIL";
  public static String jumpFailNoHandleCode = "CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE";
  public static String sidDifferenceWarning = "CONNECT_WARNING_SID_DIFFERENCE";
  public static String jumpCancelCode = "CONNECT_FAILURE_JUMP_CANCEL";

  /** The same codes, as constants. */
  public static final String CONNECT_FAILURE_TARGET_LOST = "CONNECT_FAILURE_TARGET_LOST";
  public static final String CONNECT_FAILURE_APP_CODE_LOST = "CONNECT_FAILURE_APP_CODE_LOST";
  public static final String CONNECT_FAILURE_BIZ_ID_LOST = "CONNECT_FAILURE_BIZ_ID_LOST";
  public static final String CONNECT_FAILURE_CONNECT_SCENE_LOST = "CONNECT_FAILURE_CONNECT_SCENE_LOST";
  public static final String CONNECT_FAILURE_EXCEPTION = "CONNECT_FAILURE_EXCEPTION";
  public static final String CONNECT_FAILURE_LOGIN_FAIL = "CONNECT_FAILURE_LOGIN_FAIL";
  public static final String CONNECT_FAILURE_LOGIN_CANCEL = "CONNECT_FAILURE_LOGIN_CANCEL";
  public static final String CONNECT_FAILURE_JUMP_FAIL = "CONNECT_FAILURE_JUMP_FAIL";
  public static final String CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE = "CONNECT_FAILURE_JUMP_FAIL_NO_HANDLE";
  public static final String CONNECT_FAILURE_JUMP_CANCEL = "CONNECT_FAILURE_JUMP_CANCEL";
  public static final String CONNECT_WARNING_SID_DIFFERENCE = "CONNECT_WARNING_SID_DIFFERENCE";
  /**
   * 错误码
   */
  public String code;

  /**
   * 错误信息
   */
  public String message;

  /**
   * Stores both values as given, with no checks, so either may be null.
   */
  public ConnectError(String code, String message) {
    this.code = code;
    this.message = message;
  }

  /**
   * Returns true when code occurs inside loginCancelCode. The full code
   * "CONNECT_FAILURE_LOGIN_CANCEL" matches, and so does a part of it such as "LOGIN_CANCEL". A
   * null code makes String.contains throw NullPointerException.
   */
  public boolean isLoginCancel() {
    return loginCancelCode.contains(code);
  }

  @Override
  public String toString() {
    return "ConnectError{" +
      "code='" + code + '\'' +
      ", message='" + message + '\'' +
      '}';
  }
}
