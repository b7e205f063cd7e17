package cn.brivovia.gamemanager.model.content.result;

import androidx.annotation.Keep;

/**
 * 只有一个结果的返回
 */
@Keep
public class BooleanResult {
    public boolean result;
}
