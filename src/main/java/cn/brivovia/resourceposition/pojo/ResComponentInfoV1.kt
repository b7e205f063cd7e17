/*
 * Component model whose payload lives in data instead of content. It offers the same parse helpers
 * and stats getters as ComponentInfo, but reads stats directly with no key renaming. makeParseData
 * finds the payload class only through the component registry and caches the result in
 * cacheParseData, while toParseInfo converts data afresh for the class it is given. Parcelable is
 * written by hand and carries only component, action and positionCode.
 */
package cn.brivovia.resourceposition.pojo

import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import cn.brivovia.library.network.util.GenericHelper

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

import privitec.PriviTecRegistry

@Keep
open class ResComponentInfoV1 @JSONCreator constructor(): Parcelable {

    var component: String? = null
    var action: String? = null
    var stats: Map<String, String>? = null
    var positionCode: String? = null
    var data: JSONObject? = null
    var events: List<ResEventsInfo>? = null

    @JSONField(serialize = false)
    var cacheParseData: Any? = null


    /**
     * A null component or positionCode becomes an empty string. parseData is converted from data
     * on each call and bypasses cacheParseData, and ext and events are not copied.
     */
    fun <T> toParseInfo(clazz: Class<T>): ResComponentParseInfo<T> {
        return ResComponentParseInfo<T>().also {
            it.content = data
            it.component = component ?: ""
            it.action = action
            it.stats = stats
            it.positionCode = positionCode ?: ""
            it.parseData = it.content?.toJavaObject(clazz)
        }
    }

    /**
     * 尝试生成 数据
     * @return 返回生成的数据
     */
    fun makeParseData(): Any? {
        if (cacheParseData == null) {
            // With a null component or no registration, the cache stays null and null is returned.
            // A conversion error is printed and also leaves the cache null.
            component?.let {
                PriviTecRegistry.findComponentRegister(it)?.run {
                    try {
                        cacheParseData = data?.toJavaObject(
                            GenericHelper.getActualClass(registeredClazz)
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        return cacheParseData
    }

    fun <T> makeParseData(clazz: Class<T>): T {
        // A value cached by either overload is returned as it is, cast to T without checking
        // clazz.
        if (cacheParseData == null) {
            try {
                cacheParseData = data?.toJavaObject(
                    clazz
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return cacheParseData as T
    }

    fun getAdapterStatsMap():Map<String,String> {
        val map = hashMapOf<String,String>()
        // Keys equal to "advertising" are left out, and a missing stats map yields an empty
        // result.
        stats?.keys?.forEach{
            if (it != "advertising") {
                map[it] = stats!![it] ?: ""
            }
        }
        return map
    }

    fun getAdapterStatsBundle():Bundle {
        val bundle = Bundle()
        stats?.keys?.forEach{
            if (it != "advertising") {
                bundle.putString(it, stats!![it])
            }
        }
        return bundle
    }

    fun getStatsBundle():Bundle {
        val bundle = Bundle()
        stats?.keys?.forEach{
            bundle.putString(it, stats!![it])
        }
        return bundle
    }

    /**
     * The write order must match the read order in the Parcel constructor below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(component)
        parcel.writeString(action)
        parcel.writeString(positionCode)
    }

    constructor(parcel: Parcel) : this() {
        component = parcel.readString()
        action = parcel.readString()
        positionCode = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that the companion compiles to the static field Android looks up when it
     * rebuilds this type from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ResComponentInfoV1> {
        override fun createFromParcel(parcel: Parcel): ResComponentInfoV1 {
            return ResComponentInfoV1(parcel)
        }

        override fun newArray(size: Int): Array<ResComponentInfoV1?> {
            return arrayOfNulls(size)
        }
    }

}
