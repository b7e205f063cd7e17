package cn.brivovia.gamemanager.model.content.live;

import androidx.annotation.Keep;

/**
 * 直播的可选配置
 */
@Keep
public class LiveOptionConfig {
}
