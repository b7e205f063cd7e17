/*
 * Recommended avatars for a serviceTicket user, as a nullable list of strings.
 */
package cn.brivovia.accountsdk.core.network.bean.response

import java.io.Serializable

//根据serviceTicket查询用户推荐头像
class QueryUserRecommendAvatarsByServiceTicketRespDTO : BaseUopResponseParam(), Serializable {
    var avatars: List<String>? = null
}
