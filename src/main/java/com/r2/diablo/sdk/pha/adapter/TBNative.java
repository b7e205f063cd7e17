package com.r2.diablo.sdk.pha.adapter;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.taobao.windvane.jsbridge.WVApiPlugin;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * "WVNative" for pages: isInstall {"android": package} answers whether an app is installed,
 * openApp {"url" or "android"} opens it.
 */
public class TBNative extends WVApiPlugin {

    @Override
    public boolean execute(String action, String params, WVCallBackContext callback) {
        JSONObject args = TextUtils.isEmpty(params) ? new JSONObject() : JSON.parseObject(params);
        String pkg = args.getString("android");
        if ("isInstall".equals(action)) {
            boolean installed = false;
            if (!TextUtils.isEmpty(pkg)) {
                try {
                    mContext.getPackageManager().getPackageInfo(pkg, 0);
                    installed = true;
                } catch (PackageManager.NameNotFoundException ignored) {
                }
            }
            WVResult result = new WVResult();
            result.addData("installed", installed);
            if (installed) {
                callback.success(result);
            } else {
                callback.error(result);
            }
            return true;
        }
        if ("openApp".equals(action)) {
            Intent intent = null;
            String url = args.getString("url");
            if (!TextUtils.isEmpty(url)) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            } else if (!TextUtils.isEmpty(pkg)) {
                intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
            }
            if (intent == null) {
                callback.error(new WVResult(WVResult.PARAM_ERR));
                return true;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(intent);
                callback.success();
            } catch (Exception e) {
                callback.error();
            }
            return true;
        }
        return false;
    }
}
