/*
 * Carries a page result as a success flag plus failure text; the defaults mean success with empty
 * text, and the companion factories build either form.
 */
package ui.result

/**
 * 页面结果状态数据
 */
class ResultState {
    /** 是否成功 */
    var success: Boolean = true

    /** 失败描述 */
    var failMsg: String = ""

    val isSuccess: Boolean
        get() = success

    companion object {

        fun createFailure(failMsg: String): ResultState {
            return ResultState().apply {
                success = false
                this.failMsg = failMsg
            }
        }

        fun createSuccess(): ResultState {
            return ResultState()
        }

        /**
         * fail, ok and success only forward to the create methods.
         */
        fun fail(failMsg: String): ResultState = createFailure(failMsg)

        fun ok(): ResultState = createSuccess()

        fun success(): ResultState = createSuccess()
    }
}
