// Stand-in for an ads-SDK internal type that app.core.AppServices builds; holds nothing.
package executors;

public final class TaskExecutor {
    public TaskExecutor(int kind) {
    }
}
