package cn.selberix.ieu.accountlink.mtop;

import androidx.annotation.Keep;

/**
 * mtop.ieu.member.client.log, the same request as the member log's.
 */
@Keep
public class MtopIeuMemberClientLogRequest extends cn.selberix.ieu.member.stat.service.mtop.MtopIeuMemberClientLogRequest {
}
