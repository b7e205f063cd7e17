package loader;

import android.content.Context;

/**
 * Permission requests handed out by the permission routers: a task names the context that asks
 * and the permissions it asks for; the router's page does the asking.
 */
public final class PermissionTasks {

    private PermissionTasks() {
    }

    /**
     * A request for permissions that the runtime-permission page handles.
     */
    public static Task buildPermissionTask(Context context, String[] permissions) {
        return new Task(context, permissions);
    }

    public static class Task {
        public final Context context;
        public final String[] permissions;

        public Task(Context context, String[] permissions) {
            this.context = context;
            this.permissions = permissions.clone();
        }
    }
}
