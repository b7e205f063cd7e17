/*
 * Base for input checks: a subclass decides validity in isInvalid, and validate turns that into a
 * boolean plus exactly one listener call, either onInvalid with getIllegalTips or onlegal.
 */
package app.validate;

/**
 * 输入验证基类
 * 子类复写 isInvalid 返回验证结果，触发 onlegal() 或 onInvalid() 回调接口
 */

public abstract class InputValidator {

    private ValidationListener listener;

    /**
     * Private, so every subclass must pass a listener through the public constructor.
     */
    private InputValidator() {

    }

    /**
     * 获取错误提示信息
     */
    public abstract CharSequence getIllegalTips();

    /**
     * Requires a non-null listener, because one of its methods is called on every run.
     */
    public boolean validate(CharSequence content) {
        if (isInvalid(content)) {
            listener.onInvalid(getIllegalTips());
            return false;
        } else {
            listener.onlegal();
            return true;
        }
    }

    /**
     * @param content 输入内容
     * @return 输入不合法时返回 true
     */
    public abstract boolean isInvalid(CharSequence content);

    public InputValidator(ValidationListener listener) {
        this.listener = listener;
    }

    /**
     * 接口回调
     *
     */
    public interface ValidationListener {
        void onlegal();

        void onInvalid(CharSequence errorTips);
    }
}
