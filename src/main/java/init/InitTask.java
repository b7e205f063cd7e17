package init;

import android.app.Application;

import com.r2.diablo.arch.library.base.init.TaskCallback;

/**
 * Named startup step, run with the Application and a TaskCallback.
 */
public abstract class InitTask {

    /**
     * 获得名称
     *
     * @return 名称
     */
    public abstract String getName();

    /**
     * 执行初始化
     *
     * @param app      Application
     * @param callback TaskCallback
     */
    public abstract void init(Application app, TaskCallback callback);

}
