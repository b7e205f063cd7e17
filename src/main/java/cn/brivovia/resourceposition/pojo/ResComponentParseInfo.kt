/*
 * A ComponentInfo that also carries its content parsed as T; toParseInfo fills it.
 */
package cn.brivovia.resourceposition.pojo

import androidx.annotation.Keep

@Keep
class ResComponentParseInfo<T> : ComponentInfo() {

    var parseData: T? = null

}
