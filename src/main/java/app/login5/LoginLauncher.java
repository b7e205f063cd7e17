/*
 * Starts a login by packing the package, game id, channel and login type into Base64-encoded JSON.
 * It passes this to ShareLauncher.openShare along with fixed page and action extras. The returned
 * code only tells whether that launch call threw.
 */
package app.login5;

import android.app.Activity;

import cn.brivovia.accountsdk.base.util.Base64Encoder;
import cn.brivovia.accountsdk.base.util.BeanJsonConverter;
import cn.brivovia.unifiedaccount.core.model.LoginType;

import share2.ShareLauncher;

import java.util.HashMap;
import java.util.Map;

public class LoginLauncher {

    public interface LoginResultCode {
        int NO_ERROR = 10000;
        int ERROR_CLIENT_NOT_INSTALL = 10001;
    }

    private String encodeParams(String pkg, int gameId, String ch, String loginType) {

        LoginRequestParams params = new LoginRequestParams(pkg, gameId, ch, loginType);

        // The JSON string is turned into bytes with the platform default charset before Base64
        // encoding.
        return Base64Encoder.encode(BeanJsonConverter.toJson(params).toString().getBytes());
    }


    public int login(Activity activity, String pkg, int gameId, String ch, LoginType loginType) {
        String params = encodeParams(pkg, gameId, ch, loginType.typeName());

        Map<String, String> extras = new HashMap<String, String>();

        extras.put("pageType", "my_account");
        extras.put("action", "login");
        extras.put("from", "sdk_119474");
        extras.put("parasms", params);

        ShareLauncher launcher = new ShareLauncher();

        try {
            launcher.openShare(activity, extras);
            return LoginResultCode.NO_ERROR;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Reached only when openShare threw; any exception, whatever its cause, yields
        // ERROR_CLIENT_NOT_INSTALL.
        return LoginResultCode.ERROR_CLIENT_NOT_INSTALL;
    }
}
