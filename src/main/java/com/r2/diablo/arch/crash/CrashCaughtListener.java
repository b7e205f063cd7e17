/*
 * Adds extra fields to a crash report. When the reporter catches a crash it calls onCrashCaught,
 * which returns the app version and device identifiers under label keys.
 */
package com.r2.diablo.arch.crash;

import com.alibaba.motu.crashreporter.IUTCrashCaughtListener;

import java.util.HashMap;
import java.util.Map;

import account.config.AccountConfig;

import app.prefs2.SdkEnvironment;

import app.device.DensityUtils;

import log.Logger2;

public class CrashCaughtListener implements IUTCrashCaughtListener {
	@Override
	public Map<String, Object> onCrashCaught(Thread thread,final Throwable ex) {
		SdkEnvironment.getInstance().getApplication();

			 Map<String,Object> map = new HashMap<String, Object>();
			 // If reading a value throws, the error is logged and the map keeps only the entries
			 // put before the failure, possibly none.
			 try{
				 map.put("VERSION_NAME:", AccountConfig.versionName);
				 map.put("VERSION_CODE:", AccountConfig.versionCode);
				 map.put("BUILD_ID:", AccountConfig.utdid);
				 map.put("UUID:", DensityUtils.getUuid());
				 map.put("UTDID:", DensityUtils.getUtdid());
			 }catch (Exception e){
				 Logger2.error(e);
			 }
		 return map;
	}
}
