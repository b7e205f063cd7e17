package com.r2.diablo.passport_stat.local

/**
 * A scene parameter key
 */
enum class LogParamType(val key:String){
    CLIENT("client"),
    APP("app"),
    USER("user"),
    BIZ("biz"),
    ROOM("room"),
    /**
     * TOP is the only entry whose key is empty.
     */
    TOP("");
}
