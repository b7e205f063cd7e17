// Stand-in for the APM (app performance monitor) SDK: the measurements of the current pages. Pages are not measured here, so
// there is none.
package com.taobao.monitor.procedure;

public class ProcedureManagerProxy {
    public static final ProcedureManagerProxy PROXY = new ProcedureManagerProxy();

    public IProcedure getFragmentProcedure(Object fragment) {
        return null;
    }

    public IProcedure getCurrentActivityProcedure() {
        return null;
    }
}
