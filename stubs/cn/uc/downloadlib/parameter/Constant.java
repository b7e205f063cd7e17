// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.parameter;

public class Constant {
    public enum ManagerStatus { MANAGER_UNINIT, MANAGER_RUNNING }

    /** NEW_TASK always starts from zero; CONTINUE_TASK keeps what an earlier run left on disk */
    public enum CreateTaskMode { NEW_TASK, CONTINUE_TASK }

    public static final int RESULT_OK = 0;
    public static final int RESULT_NOT_INIT = -1;
    public static final int RESULT_BAD_PARAM = -2;
    public static final int RESULT_NO_TASK = -3;

    public static final int ERROR_HTTP = 1;
    public static final int ERROR_IO = 2;
    public static final int ERROR_REDIRECT = 3;
}
