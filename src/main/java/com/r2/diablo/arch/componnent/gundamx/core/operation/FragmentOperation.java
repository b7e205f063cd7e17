/*
 * Carries a request to open a fragment in one of two forms: with an integer flag, or with a result
 * listener. The constructor used sets type to tell the forms apart. Both forms request loading
 * display and key the operation by fragment ID only.
 */
package com.r2.diablo.arch.componnent.gundamx.core.operation;

import android.os.Bundle;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

public class FragmentOperation extends Operation {

    public static final int OPERATION_TYPE_FRAGMENT_WITH_FLAG = 1;

    public static final int OPERATION_TYPE_FRAGMENT_WITH_MODE = 2;


    public Bundle param;
    public String fragmentID;
    public IResultListener listener;
    public int flag;
    /**
     * Both constructors overwrite this default. 1 means the flag form was used and listener stays
     * null; 2 means the listener form was used and flag stays 0.
     */
    public int type = 0;


    public FragmentOperation(String fragmentID, Bundle param, int flag) {
        type = OPERATION_TYPE_FRAGMENT_WITH_FLAG;
        setNeedShowLoading(true);
        this.fragmentID = fragmentID;
        this.param = param;
        this.flag = flag;
    }

    public FragmentOperation(String fragmentID, Bundle param, IResultListener listener) {
        type = OPERATION_TYPE_FRAGMENT_WITH_MODE;
        setNeedShowLoading(true);
        this.fragmentID = fragmentID;
        this.param = param;
        this.listener = listener;
    }


    @Override
    public int getOperationKey() {
        return generateOpKey(fragmentID);
    }

}
