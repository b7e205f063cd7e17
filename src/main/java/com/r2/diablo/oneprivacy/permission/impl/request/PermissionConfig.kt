/*
 * Holds the permission-request settings: an on/off switch, a try count, a retry flag, a blacklist
 * for the newer style and its check time, which defaults to 400.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import androidx.annotation.Keep

import com.r2.diablo.oneprivacy.config.Config

@Keep
data class PermissionConfig(var enable: Boolean = true, var tryTime: Int = 1, var needTry: Boolean = true, //新型权限适用业务范围。黑名单。
                            var newStyleDisableBizList : List<String>? = null,
                            var newStyleCheckTime :Long = 400)
    : Config
