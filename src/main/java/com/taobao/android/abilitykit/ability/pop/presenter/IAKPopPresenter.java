package com.taobao.android.abilitykit.ability.pop.presenter;

import android.view.View;

import com.alibaba.fastjson.JSONObject;

/** Shows a pop-up and takes it away. */
public interface IAKPopPresenter<P, C> {
    void show(C akContext, P params, View viewAttachTo, int bottomMargin);

    void dismiss(JSONObject data, boolean withAnimation);

    void setOnDismissListener(IAkPopDismissListener listener);

    void changeSize(float widthRate, float heightRate);
}
