/*
 * Work unit for the worker queues; execute returning true ends its scheduling.
 */
package unnamed;

public interface Task{   
    boolean execute(int parameter);
    void onFinished(int parameter);
    String getTaskName();
}
