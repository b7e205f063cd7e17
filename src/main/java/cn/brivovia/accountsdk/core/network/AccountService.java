/*
 * Holds the account service as a holder-class singleton and runs the foreign-IP check.
 * checkForeignIp launches a coroutine on the global scope that sends an empty
 * QueryIsOverseaUserReqDTO through requestWithChallenge, and both its success and failure lambdas
 * feed one ServiceCallback. On success with data, the result is stamped with the caller's network
 * state and the current time, saved as JSON in local storage and pushed into the object cache; the
 * login stat is reported in both outcomes.
 */
package cn.brivovia.accountsdk.core.network;

import cn.brivovia.accountsdk.base.util.BeanJsonConverter;
import cn.brivovia.accountsdk.core.network.bean.AccountResponseKt;
import cn.brivovia.accountsdk.core.network.bean.request.QueryIsOverseaUserReqDTO;
import cn.brivovia.accountsdk.core.network.bean.response.CheckForeignIpResult;

import util.LocalStorage;

import app.cache2.ObjectCache;

import login.stat.LoginStat;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

/**
 *
 * 帐号服务
 *
 */
public class AccountService{

	public static final int ST_LOGIN_TYPE_MANUAL_READY = 1;
	public static final int ST_LOGIN_TYPE_MANUAL = 2;
	public static final int ST_LOGIN_TYPE_AUTO = 3;

	public static AccountService get() {
		return SingleHolder.INSTANCE;
	}

	private AccountService() {
	}

	/**
	 * The instance is built when this nested class is initialized, which the JVM does once, so
	 * get() returns the same object each time.
	 */
	public static final class SingleHolder {
		private static AccountService INSTANCE = new AccountService();

		private SingleHolder() {
		}
	}

	/**
	 * Returns at once; the callback runs later inside the launched coroutine.
	 */
	public void checkForeignIp(final String currentNetState) {
		final ServiceCallback<CheckForeignIpResult> cb = new ServiceCallback<CheckForeignIpResult>() {

			@Override
			public void onResponse(boolean success, int errCode, String errMsg, CheckForeignIpResult data) {
				// Only a successful, non-null result is stored, so a failure leaves any earlier
				// saved result untouched.
				if (success && data != null) {
					data.netStatKey = currentNetState;
					data.spTimeStamp = System.currentTimeMillis();
					LocalStorage.putString("k_login_view_foreign_phone_result",
							BeanJsonConverter.toJson(data).toString());
					ObjectCache.getInstance().update(data);
				}
				// On failure data is null, so the second argument is false.
				LoginStat.reportRememberToggle(success, null != data&&data.isOverseaUser());
			}
		};
		// Success maps to onResponse(true, ...) and failure to onResponse(false, ..., null); each
		// lambda returns Unit because it implements a Kotlin function type.
		BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) ->
				AccountResponseKt.<QueryIsOverseaUserReqDTO, CheckForeignIpResult>requestWithChallenge("supportCountryCodeV2ReqDTO", new QueryIsOverseaUserReqDTO(),
						(params, c) -> NewAccountService.getInstance().queryIsOverseaUser(params, c),
						(code, msg, data) -> { cb.onResponse(true, code, msg, data); return Unit.INSTANCE; },
						(code, msg) -> { cb.onResponse(false, code, msg, null); return Unit.INSTANCE; }, continuation));
	}
}
