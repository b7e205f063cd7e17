package com.taobao.android.abilitykit.ability.pop.presenter;

import com.alibaba.fastjson.JSONObject;

/** Told when a pop-up has gone, with the data it was closed with. */
public interface IAkPopDismissListener {
    void onDismiss(JSONObject data);
}
