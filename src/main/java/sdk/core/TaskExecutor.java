/*
 * Execution contract for plain tasks, tasks paired with a finish task, and UI-thread tasks.
 */
package sdk.core;

import androidx.annotation.NonNull;

public interface TaskExecutor {
    void execute(@NonNull Runnable runnable);
    void execute(@NonNull Runnable backend, @NonNull Runnable finish);
    void executeOnUI(@NonNull Runnable uiTask);
}
