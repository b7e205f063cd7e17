/*
 * Prefetch condition of type "login" that holds when the configured login requirement matches the
 * current passport login state.
 */
package app.prefetch.condition

import cn.brivovia.accountsdk.passport.PassportInit
import com.norrirel.elromex.condition.ConditionInfo

/**
 * 是否已登录
 */
class LoginPrefetchCondition : PrefetchCondition(){

    override val conditionType: String
        get() = "login"

    /**
     * When conditionInfo or its params is null, the requirement counts as false, so the condition
     * then holds only while logged out.
     */
    override fun isSatisfied(conditionInfo: ConditionInfo?): Boolean {
        // 获取配置的值
        val isNeedLogin = conditionInfo?.params?.toBoolean() ?: false

        // 当前的登录状态
        val isLogin = PassportInit.isLogin()

        // Both branches together amount to isNeedLogin == isLogin.
        return if (isNeedLogin) {
            // 需要登录时，已登录才会置为成立
            isLogin
        }else {
            // 不需要登录时，未登录才会置为成立
            !isLogin
        }

    }
}
