// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.parameter;

import cn.uc.downloadlib.listener.ITaskStateEvent;

/** One download: from mUrl into mFilePath + mFileName (mFilePath ends with a separator). */
public class TaskParam {
    public String mUrl;
    public String mFilePath;
    public String mFileName;
    public int mCreateMode;
    public TaskParamExtra mExtra;
    public ITaskStateEvent mTaskStateEvent;
}
