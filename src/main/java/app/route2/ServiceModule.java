package app.route2;

import android.content.Context;

/**
 * A manager that ManagerCreator makes once per class and keeps: onCreate runs right after it is
 * made, and getSingletonType says how it is kept (1 for as long as the process lives, 0 while
 * anything still uses it, any other value not at all).
 */
public abstract class ServiceModule {

    public abstract void onCreate(Context context);

    public abstract int getSingletonType();
}
