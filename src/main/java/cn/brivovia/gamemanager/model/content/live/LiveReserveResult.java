package cn.brivovia.gamemanager.model.content.live;

import androidx.annotation.Keep;

/**
 * 直播预约结果
 */
@Keep
public class LiveReserveResult {
    public boolean result;

    public boolean isResult() {
        return result;
    }
}
