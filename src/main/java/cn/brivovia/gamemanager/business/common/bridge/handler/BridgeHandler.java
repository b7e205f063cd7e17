package cn.brivovia.gamemanager.business.common.bridge.handler;

import androidx.annotation.NonNull;

import bridge.BridgeHost;

import com.alibaba.fastjson.JSONObject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * Bridge中的Handler执行接口
 * <p/>
 * <blockquote><b>包:</b><br>
 * {@code cn.brivovia.gamemanager.business.common.bridge.handler.BridgeHandler}
 * </blockquote>
 *
 */
public interface BridgeHandler {

    /**
     * 同步执行逻辑，并返回执行结果
     *
     * @param jsbBridgeSource 透传的JsbBridgeSource
     * @param action 具体执行的Action
     * @param data 透传的数据
     * @return 同步执行结果
     */
    Object handleSync(@NonNull BridgeHost jsbBridgeSource, String action, JSONObject data);

    /**
     * 异步执行逻辑，在执行完成后，通过callback回调执行结果
     *
     * @param jsbBridgeSource 透传的JsbBridgeSource
     * @param action 具体执行的Action
     * @param data 透传的数据
     * @param callback 执行完成后的回调
     */
    void handleAsync(@NonNull BridgeHost jsbBridgeSource, String action, JSONObject data, HandlerCallback callback);

    /**
     * <p>此注解用来标识Handler所处理的方法名</p>
     */
    @Target({ElementType.TYPE})
    @Retention(RetentionPolicy.RUNTIME)
    @interface BridgeMethod {

        String[] value() default {};
    }


    interface HandlerCallback {
        String KEY_USE_ORIGIN_DATA = "useOriginDataDirectly";

        void onHandlerCallback(boolean success, String message, Object data);
    }

}
