/*
 * Collects integer status codes for account requests, from no-network and timeout conditions to
 * server results such as kick-out or a frozen account. Interface fields are public static final
 * whether or not public is written, and @Keep preserves them under shrinking.
 */
package cn.brivovia.accountsdk.app.common;

import androidx.annotation.Keep;

@Keep
public interface ACStateCode {

	/**
	 * 无网络
	 */
	public int NO_NET = -3;

	/**
	 * 请求超时
	 */
	public int TIME_OUT = -5;

	/**
	 * 未知的错误
	 */
	public int ERR_UNKNOWN = -9999;

	/**
	 * 服务器异常
	 */
	int SERVER_ERROR = 40099;

	int PAGE_NOT_FOUND = -201;

	/**
	 * 参数错误
	 */
	public int INVALID_PARAMS = 50001;

	/**
	 * serviceTicket过期
	 */
	public int SERVICE_TICKET_OUT = 50051;

	/**
	 * 用户登录信息失效(被踢)
	 */
	public int KICK_OUT = 50052;

	public int INVALID_ID_AND_PASSWD = 50065;

	/**
	 * 操作过于频繁
	 */
	public int FREQUECE_REQUEST = 50073;

	/**
	 * 禁止访问
	 */
	int FORBID = 52002;

	/**
	 * 账号被冻结
	 */
	int FREEZED = 52003;

	/**
	 * 昵称非法
	 */
	int NICKNAME_ILLEGAL = 51005;

	/**
	 * 公钥更新失败
	 */
	public int ERR_RSA_SUBKEY_UPDATE_FAIL = -21;

	/**
	 * 更新用户信息失败
	 */
	int UPDATE_USERINFO_FAIL = 50201;
}
