package cn.brivovia.accountsdk.core.network;

import cn.brivovia.accountsdk.base.util.BeanJsonConverter;
import cn.brivovia.accountsdk.core.network.bean.response.CheckForeignIpResult;

import util.LocalStorage;

import app.cache2.ObjectCache;

import login.stat.LoginStat;

/**
 *
 * 帐号服务
 *
 */
public class AccountService{

	public static final int ST_LOGIN_TYPE_MANUAL_READY = 1;
	public static final int ST_LOGIN_TYPE_MANUAL = 2;
	public static final int ST_LOGIN_TYPE_AUTO = 3;

	/**
	 * The holder class is loaded on the first call, so the single instance is created lazily and
	 * only once.
	 */
	public static AccountService get() {
		return SingleHolder.INSTANCE;
	}

	private AccountService() {
	}

	public static final class SingleHolder {
		private static AccountService INSTANCE = new AccountService();

		private SingleHolder() {
		}
	}

	public void checkForeignIp(final String currentNetState) {
		new ServiceCallback<CheckForeignIpResult>() {

			@Override
			public void onResponse(boolean success, int errCode, String errMsg, CheckForeignIpResult data) {
				if (success && data != null) {
					// The result is tagged with the current network state and save time before
					// storing, so both the persisted JSON and the cached object carry them.
					data.netStatKey = currentNetState;
					data.spTimeStamp = System.currentTimeMillis();
					LocalStorage.putString("k_login_view_foreign_phone_result",
							BeanJsonConverter.toJson(data).toString());
					ObjectCache.getInstance().update(data);
				}
				// Reported on every response, failures included; a null result counts as not
				// overseas.
				LoginStat.reportRememberToggle(success, null != data&&data.isOverseaUser());
			}
		};
	}
}
