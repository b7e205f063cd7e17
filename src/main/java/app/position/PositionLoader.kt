package app.position

import app.privitec.PriviTecValidator
import cn.brivovia.resourceposition.load.LoadStrategy
import cn.brivovia.resourceposition.pojo.PositionInfo
import com.alibaba.fastjson.JSONObject
import ui.result.ResultState

/**
 * Base loader for one position code; subclasses supply the strategy, and the query and refresh
 * steps default to PriviTecValidator checks.
 */
abstract class PositionLoader {
    abstract fun getLoadStrategy(): LoadStrategy

    open fun queryPosition(position: PositionInfo): ResultState {
        return PriviTecValidator.checkParsed(position)
    }

    open fun queryPositionRemote(position: PositionInfo): ResultState {
        return PriviTecValidator.checkLoaded(position)
    }

    open fun refreshPosition(position: PositionInfo) {
        PriviTecValidator.applyParseData(position)
    }

    open fun isLoadable(): Boolean {
        return true
    }

    /**
     * Both default to null; override them when the loader holds a fixed position or extra data.
     */
    open fun getPosition(): PositionInfo? = null

    open fun getPositionExtra(): JSONObject? = null
}
