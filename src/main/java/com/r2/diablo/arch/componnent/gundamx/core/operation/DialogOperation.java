/*
 * Carries a request to open a dialog fragment: the target ID, its argument bundle and a result
 * listener, with loading display requested when it is built.
 */
package com.r2.diablo.arch.componnent.gundamx.core.operation;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

public class DialogOperation extends Operation {
    public Bundle param;
    public String fragmentID;
    public IResultListener listener;


    public DialogOperation(String fragmentID, Bundle param, IResultListener listener) {
        setNeedShowLoading(true);
        this.fragmentID = fragmentID;
        this.param = param;
        this.listener = listener;
    }



    @Override
    public int getOperationKey() {
        // The key comes from fragmentID alone; param and listener play no part in it.
        return generateOpKey(fragmentID);
    }
}
