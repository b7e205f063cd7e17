/*
 * Wraps PassportLogBuilder so each record carries the same base params: code, msg, result as "Y"
 * or "N", and a1, plus a2 and duration where a method takes them. The three report methods build a
 * record and commit it at once with commitWithTime. createLog builds the same base record but
 * returns it uncommitted, so the caller can add params and must commit it. Defaults are empty
 * strings and result=true, so passing only an action records a success with empty fields.
 */
package app.account.stats

import com.r2.diablo.passport_stat.local.PassportLogBuilder

/**
 * 日志上报帮助类
 */
object PassportLogHelper {


    /**
     * 1. 打点上报一些状态数据,不含耗时
     */
    fun reportBasic(action: String, code: String = "", msg: String = "", result: Boolean = true, a1: String = "") {
        // For example, reportBasic("login", result = false) sends code="", msg="", result="N",
        // a1="".
        PassportLogBuilder.create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1", a1)
            .commitWithTime()
    }

    /**
     * 构建日志但不提交
     */
    fun createLog(action: String, code: String = "", msg: String = "", result: Boolean = true, a1: String = ""): PassportLogBuilder{
        // Nothing is recorded until the caller commits the returned builder.
        return PassportLogBuilder.create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1", a1)
    }

    /**
     * 2. 打点上报一些状态数据，附带请求网络接口耗时
     */
    fun reportTimed(action: String, code: String = "", msg: String = "", result: Boolean = true, duration: Long, a1: String = "", a2: String = "") {
        // duration has no default and follows defaulted parameters, so callers usually pass it by
        // name, as in reportTimed("sms", duration = 120L).
        PassportLogBuilder.create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1", a1)
            .addParam("a2", a2)
            .addParam("duration", duration)
            .commitWithTime()
    }

    /**
     * 3. 打点上报一些状态数据，附带一些额外信息 对扩展字段 a1/a2传参
     */
    fun reportDetailed(action: String, code: String = "", msg: String = "", result: Boolean = true, a1: String = "", a2: String = "") {
        // Matches reportTimed without duration, and differs from reportBasic only by adding a2.
        PassportLogBuilder.create(action)
            .addParam("code", code)
            .addParam("msg", msg)
            .addParam("result", if (result) "Y" else "N")
            .addParam("a1", a1)
            .addParam("a2", a2)
            .commitWithTime()
    }
}
