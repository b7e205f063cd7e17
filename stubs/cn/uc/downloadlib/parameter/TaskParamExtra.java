// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.parameter;

public class TaskParamExtra {
    public int packageId;
    public int contentType;
}
