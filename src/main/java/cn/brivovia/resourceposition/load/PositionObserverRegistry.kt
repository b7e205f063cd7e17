/*
 * Holds observers per code in an unsynchronized HashMap of HashSets and pushes each PositionInfo
 * update to every observer registered for that code.
 */
package cn.brivovia.resourceposition.load

import androidx.lifecycle.Observer
import cn.brivovia.resourceposition.pojo.PositionInfo
import java.util.HashMap
import java.util.HashSet

/**
 * Description: 分发
 */
class PositionObserverRegistry {

    private val observersByCode = HashMap<String, HashSet<Observer<PositionInfo?>>>();

    fun dispatch(code: String, position: PositionInfo) {
        observersByCode[code]?.forEach {
            it.onChanged(position)
        }
    }

    fun register(code: String, observer: Observer<PositionInfo?>) {

        if (!observersByCode.containsKey(code)) {
            observersByCode[code] = HashSet()
        }

        // Because observers are held in a HashSet, registering the same observer twice for a code
        // keeps a single entry, notified once per dispatch.
        observersByCode[code]!!.add(observer)

        // 给新注册的观察者立即发送数据
        PriviTecLoader.getInstance().getCache(code)?.let {
            observer.onChanged(it)
        }
    }

    /**
     * Removal leaves an empty set in the map instead of removing the code.
     */
    fun unregister(code: String, observer: Observer<PositionInfo?>) {
        if (!observersByCode.containsKey(code)) {
            return
        }

        if (observersByCode[code]!!.contains(observer)) {
            observersByCode[code]!!.remove(observer)
        }
    }
}
