/*
 * Annotation type carrying two int flags: ENABLE is 1 and DISABLE is 2.
 */
package app.account3;

public @interface SwitchState {
    int ENABLE = 0x1;  // 开启
    int DISABLE = 0x2;  // 关闭
}
