/*
 * Describes one or more Android permission strings under a display alias and a usage description,
 * and builds the user-facing prompt and toast texts from the app label. needTry is narrowed by
 * canRequest() in init, again in create() and again on the first state access, so it can only stay
 * true or turn false. create() returns an item already held in PrivacyPermissionManager's rule
 * config under the same "|"-joined key when the manager is ready. The nested Gson adapter writes
 * five fields and reads them back through create().
 */
package com.r2.diablo.oneprivacy.permission

import android.os.Build
import androidx.annotation.Keep
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.r2.diablo.base.DiablobaseApp
import com.r2.diablo.oneprivacy.config.RuleItem
import permission.PermissionConfigManager
import permission.PermissionItemState
import java.lang.reflect.Type

/**
 * 每个权限都配有相应的默认描述，不直接使用系统的描述：
 * 当前权限是哪个应用请求的，后续弹窗要求原因，就可以怎么描述
 */
@Keep
data class PermissionItem private constructor(
    var permissions: Array<String>,
    var alias: String,
    var desc: String,
    var needTry: Boolean = PermissionConfigManager.getInstance().config.needTry,//已处于禁用状态时，需要再尝试请求一次
    var useCurrent: Boolean = false, //权限弹窗使用当前弹窗Toast
) : RuleItem {

    /**
     * Built lazily by the state getter. It is not a constructor parameter, so clones and
     * deserialized items start without one.
     */
    private var _state: PermissionItemState? = null

    init {
        // If no permission in the array can be requested, needTry becomes false whatever value was
        // passed in.
        this.needTry = this.needTry && canRequest()
    }

    /**
     * 注意：未限制特定权限适配
     */
    private fun canRequest(permission: String): Boolean {
        //Android 10的前一版本才能申请，Android 10的后一版本无法继续申请，主要为本机状态
        return if (permission.endsWith("READ_PHONE_STATE")) {
            // Any name ending in READ_PHONE_STATE is refused on API level 29 and above. Every
            // other permission is accepted.
            if (Build.VERSION.SDK_INT >= 29) {
                false
            } else {
                true
            }
        } else {
            true
        }
    }

    /**
     * True if at least one permission can be requested, and false for an empty array. For example,
     * [READ_PHONE_STATE, CAMERA] on API 30 is false and then true, so the result is true.
     */
    fun canRequest(): Boolean {
        var canRequest = false
        permissions.forEach {
            if (!canRequest) {
                canRequest = canRequest(it)
            }
        }
        return canRequest
    }

    /**
     * Passes the same permissions array reference on. useCurrent defaults to true whenever the new
     * desc is non-empty, and withTry is still ANDed with canRequest() in init.
     */
    fun clone(desc: String, withTry: Boolean = true, useCurrent: Boolean = desc.isNotEmpty()): PermissionItem {
        return PermissionItem(permissions, alias, desc, withTry, useCurrent)
    }

    /**
     * Compares permissions in order, then alias and desc. needTry, useCurrent and state are
     * ignored, so a clone with the same desc is equal to its source.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as PermissionItem

        if (!permissions.contentEquals(other.permissions)) return false
        if (alias != other.alias) return false
        if (desc != other.desc) return false

        return true
    }

    /**
     * Hashes the same three fields equals() compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        var result = permissions.contentHashCode()
        result = 31 * result + alias.hashCode()
        result = 31 * result + desc.hashCode()
        return result
    }

    /**
     * Reads the application label afresh on every access.
     */
    val appName: String
        get() = DiablobaseApp.getInstance().application.applicationInfo.loadLabel(
            DiablobaseApp.getInstance().application.packageManager
        ).toString()

    val forbiddenToast: String
        get() = String.format(
            "当前已禁止%s申请\"%s\"，你可以前往系统设置中重新打开权限",
            appName, alias
        )

    /**
     * Joins permissions with "|", so [CAMERA, RECORD_AUDIO] and [RECORD_AUDIO, CAMERA] give
     * different keys. create() looks items up by this same format.
     */
    override val key: String
        get() = permissions.joinToString("|")

    /**
     * Throws on an empty array. "android.permission.CAMERA" becomes "CAMERA".
     */
    val short: String
        get() = permissions.first().replace("android.permission.", "")

    /**
     * The first access creates PermissionItemState with this item and re-applies the needTry
     * narrowing. Later accesses return the cached object.
     */
    val state: PermissionItemState
        get() {
            if (_state == null) {
                _state = PermissionItemState(this)
                needTry = needTry && canRequest()
            }
            return _state!!
        }

    val tips: String
        get() = String.format("%s使用说明", alias)

    val title: String
        get() = String.format("允许%s获取%s", appName, alias)

    fun getToast(): String {
        return "${title}，$desc"
    }

    /**
     * Drops every "用于" from desc so it reads as a clause after the alias.
     */
    val tryAgainToast: String
        get() = String.format("获取到%s后，%s才能正常使用，考虑再申请一次吗？", alias, desc.replace("用于", ""))

    /**
     * Order-insensitive check. Sizes must match, and each target entry must appear in permissions.
     * Null or empty input returns false.
     */
    fun isSame(targetPermissions: Array<String>?): Boolean {
        if (targetPermissions == null || targetPermissions.isNullOrEmpty()) {
            return false
        }
        if (targetPermissions.size != permissions.size) {
            return false
        }
        targetPermissions.forEach {
            if (!permissions.contains(it)) {
                return false
            }
        }
        return true
    }

    /**
     * Reading state here creates it if it does not exist yet.
     */
    override fun toString(): String {
        return "PermissionItem(permissions=${permissions.contentToString()}, alias='$alias', desc='$desc', needTry=$needTry, useCurrent=$useCurrent, state=${state})"
    }


    /**
     * Deserialization requires all five keys to be present.
     */
    class PermissionItemSerializer : JsonSerializer<PermissionItem>,
        JsonDeserializer<PermissionItem> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type?,
            context: JsonDeserializationContext
        ): PermissionItem {
            val jsonObject = json.asJsonObject

            val permissions: Array<String> =
                context.deserialize(jsonObject["permissions"], Array<String>::class.java)
            val alias = jsonObject["alias"].asString
            val desc: String = jsonObject["desc"].asString
            var needTry: Boolean = jsonObject["needTry"].asBoolean
            var useCurrent = jsonObject["useCurrent"].asBoolean

            // Goes through create(), so an item already held by a ready manager wins over the JSON
            // values.
            return create(permissions, alias, desc, needTry, useCurrent)
        }

        override fun serialize(
            src: PermissionItem,
            typeOfSrc: Type?,
            context: JsonSerializationContext?
        ): JsonElement {
            val jsonObject = JsonObject()

            jsonObject.add("permissions", context!!.serialize(src.permissions))
            jsonObject.addProperty("alias", src.alias)
            jsonObject.addProperty("desc", src.desc)
            jsonObject.addProperty("needTry", src.needTry)
            jsonObject.addProperty("useCurrent", src.useCurrent)

            return jsonObject
        }
    }

    companion object {
        fun create(
            permissions: Array<String>,
            name: String,
            descriptions: String,
            needTry: Boolean = PermissionConfigManager.getInstance().config.needTry,
            useCurrent: Boolean = false,
        ): PermissionItem {
            //本地已存在的，直接取出来
            if (PrivacyPermissionManager.isReady) {
                // When an item is found, the name, descriptions, needTry and useCurrent arguments
                // are ignored. Only the found item's needTry is narrowed.
                val item =
                    PrivacyPermissionManager.getInstance().ruleConfig.findItemByKey(permissions.joinToString("|") { it }) as PermissionItem?
                if (item != null) {
                    item.needTry = item.needTry && item.canRequest()
                    return item
                }
            }

            val item = PermissionItem(permissions, name, descriptions, needTry, useCurrent)
            item.needTry = item.needTry && item.canRequest()
            return item
        }
    }

}
