/*
 * Declares two accessors: one returns a PermissionPolicy, the other a Task2 listener.
 */
package access;

import permission.PermissionPolicy;

import app.permission.task.Task2;

public interface ComponentAccessor {
    PermissionPolicy permission();
    Task2 listener();
}
