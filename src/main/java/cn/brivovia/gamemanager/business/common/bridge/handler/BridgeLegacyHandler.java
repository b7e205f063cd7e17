/*
 * Forwards bridge calls by reflection to public methods on a client class, which is looked up by
 * name once when this class loads. hasMethod tells whether that class has a public method with the
 * given name taking a BridgeHost and an org.json JSONObject. handleSync converts the fastjson
 * params to org.json, invokes that method and returns its result. A missing class makes hasMethod
 * false, and the reflection errors caught in handleSync are logged and give null.
 */
package cn.brivovia.gamemanager.business.common.bridge.handler;

import android.text.TextUtils;

import bridge.BridgeHost;

import cn.brivovia.library.util.JsonUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import log.Logger2;

import org.json.JSONObject;

public class BridgeLegacyHandler extends BaseBridgeHandler2 {
    private static BridgeLegacyHandler sInstance;
    /**
     * Resolved during static initialisation; it stays null when the class cannot be found.
     */
    private static final Class clientClass = loadClientClass();

    private BridgeLegacyHandler() {
    }

    /**
     * ClassNotFoundException is logged and not rethrown, so loading this handler still succeeds.
     */
    private static final Class loadClientClass() {
        Class clientClass = null;
        try {
            clientClass = Class.forName("cn.brivovia.hybird.api.bridge.BrivoViaClientJSBridge");
        } catch (ClassNotFoundException e) {
            Logger2.logError(e);
        }
        return clientClass;
    }

    public static BridgeLegacyHandler getInstance() {
        if (sInstance == null) {
            synchronized (BridgeLegacyHandler.class) {
                if (sInstance == null) {
                    sInstance = new BridgeLegacyHandler();
                }
            }
        }
        return sInstance;
    }

    public boolean hasMethod(String method) {
        if (clientClass == null) {
            return false;
        }
        Method declaredMethod = null;
        try {
            // getMethod finds only public methods, inherited ones included, and needs these exact
            // parameter types.
            declaredMethod = clientClass.getMethod(method, BridgeHost.class, JSONObject.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        // 判断是否有该方法
        if (declaredMethod != null) {
            String name = declaredMethod.getName();
            if (!TextUtils.isEmpty(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Object handleSync(BridgeHost host, String method, com.alibaba.fastjson.JSONObject params) {
        // Params are converted to org.json because the target methods take that type.
        JSONObject parameter = JsonUtil.toOrgJson(params);
        Object value;

        try {
            Class c = clientClass;
            Method m = c.getMethod(method, BridgeHost.class, JSONObject.class);
            value = m.invoke(c, host, parameter);
            return value;
        } catch (NoSuchMethodException e) {
            Logger2.logError(e);
        } catch (IllegalAccessException e) {
            Logger2.logError(e);
        } catch (InvocationTargetException e) {
            Logger2.logError(e);
        }
        // Each caught reflection failure is logged and gives null, the same result as a target
        // method that returns null.
        return null;
    }
}
