/*
 * Two shared, named threads each run a pass over their scheduled tasks roughly every interval
 * milliseconds. Each entry is a Task plus a seven-long state array at the same index in
 * taskStates. A pass uses that state to decide whether the task still waits, has expired, has used
 * up its runs, or executes now. Entries are read under lock but executed outside it. currentIndex
 * marks the entry being worked on, and removals of earlier entries move it back by one. Every
 * removal calls onFinished with the entry's action.
 */
package unnamed;

import java.util.Vector;

public final class WorkerThread extends Thread implements Runnable, Dispatcher{
    public static final WorkerThread incWorker = new WorkerThread( "incWorker" ) ;
    public static final WorkerThread mainWorker = new WorkerThread( "mainWorker" ) ;
 
    /**
     * Pass period in milliseconds, shared by both workers.
     */
    private static int interval = 50;
    private final String name;
    private volatile boolean running = false;
    /**
     * Counts completed passes and wraps to 0 after Integer.MAX_VALUE.
     */
    public int loopCount = 0;
    private final Vector tasks = new Vector(); 
    public final Vector taskStates = new Vector();
    /**
     * Held at -1 between passes.
     */
    private int currentIndex = -1; // index of the task currently executing
    private final Object lock = new Object();
 
    private WorkerThread(String name) { 
        this.name = name;
        // Registers the worker as a Dispatcher with Log's shared instance.
        Log.getInstance().register(this);
    }
    
    public static void setInterval( int interval ){
        WorkerThread.interval = interval;
    }
    
    public static int getInterval() {
        return WorkerThread.interval;
    }
    
    // 移除正在运行中的任务。参数不能填入任务名称，只能填任务本身
    private void removeRunningTask( Task task ){        
        // The size check is repeated inside the lock because entries can change before the lock is
        // taken. The entry is removed only when it is still this task. Example: with [A, B, C],
        // removing B at index 1 leaves [A, C] and index 0, and the pass's increment then reaches C
        // at index 1.
        if( currentIndex < tasks.size() ){           
            try{
                synchronized( lock ){
                    if( currentIndex >= tasks.size() || tasks.elementAt( currentIndex ) != task ){
                        return;
                    }
                    long state[] = (long[])taskStates.elementAt( currentIndex );
                    tasks.removeElementAt( currentIndex );
                    taskStates.removeElementAt( currentIndex );
                    currentIndex--; // subtract 1 so that after this call, currentIndex++ lands on the correct task
                    task.onFinished( (int)state[0] );
                }
            }catch( Exception e ){
                Log.error( "removeRunningTask " + task.getTaskName() + "," + tasks.size() + "," + currentIndex, e);
            }
        }
    }
    
   // 处理worker中的命令
    @Override
    public final Object handleCommand(int module, Object action, Object datas) {
        // Only module -2 is answered, with the task count followed by each task's class name and
        // action; any other module returns an empty string.
        switch(module){
            case -2:
              // Read under the worker's lock: it adds and removes tasks meanwhile (a dump from the
              // connection's thread then failed, and the packet being sent was lost).
              synchronized( lock ){
                int size = tasks.size() ;
                StringBuffer taskDesc = new StringBuffer( "<定时任务数" );
                taskDesc.append( size ).append( "个:" );
                
                StringBuffer buf;
                for (int i=0; i< size; i++){
                    buf = new StringBuffer(tasks.elementAt(i).getClass().getName()) ;
                    buf.append( "[" ).append( ((long[])taskStates.elementAt( i ))[0] ).append( "];" );
                    taskDesc.append( buf.toString() );
                    Log.dump();
                }
                taskDesc.append( ">" );
                return taskDesc.toString();
              }
        }
        return "";
    }

    // 向worker中加入带周期的任务
    private void addTask(Task task, int action, long delay, long interval, long warmUp, int repeat ){
        synchronized( lock ){
            // state[6] starts at -1, so now - state[6] exceeds any interval and the first eligible
            // pass runs the task. A -1 in delay, interval, warmUp or repeat turns that limit off.
            long state[] = {action, System.currentTimeMillis(), // 取参数中的命令号，记录任务被加入的时间
                            delay, interval,                    // 记录任务被加入，到多久以后才第一次执行，以及每次间隔多久
                            warmUp,                             // 从被加入开始算，任务最多可以存活多少毫秒；-1无限制
                            repeat,                             // 控制任务一共执行多少次，取该参数；-1无限制
                            -1                                  // 任务上次执行的时间
                            } ;
            tasks.addElement( task ) ;
            taskStates.addElement( state );
        }
    }
    
    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////
    // 调用者对于传入的task的参数说明：
    // @ action 命令号
    // @ delay  任务被加入后，到多久以后才第一次执行		延时多少毫秒开始
    // @ interval 每次间隔多久								多久执行一次
    // @ warmUp 从被加入开始算，最多可以存活多久			最大运行毫秒数
    // @ repeat 控制任务一共执行多少次，-1无限制				执行次数次数
    public final void schedule(Task task, int action){
        // With every limit at -1, the task executes on each pass until execute returns true.
        schedule( task, action, -1L ) ;
    }

    public final void schedule(Task task, int action, long delay){
        schedule( task, action, delay, -1L ) ;
    }
    
    public final void schedule(Task task, int action, long delay, long interval){
        addTask( task, action, delay, interval, -1L , -1 ) ;
    }
    
    /**
     * An int last argument selects this overload and a long selects the warmUp one, so a literal
     * such as 3 means a repeat count.
     */
    public final void schedule(Task task, int action, long delay, long interval, int repeat){
        addTask( task, action, delay, interval, -1L , repeat ) ;
    }
    
    public final void schedule(Task task, int action, long delay, long interval, long warmUp){
        // repeat count is unlimited
        addTask( task, action, delay, interval, warmUp, -1 ) ;
    }
    
    public final boolean isRunning(){
        return running;
    }
    
    // 移除该任务的所有定时项
    public final boolean removeTask(Task task){
        // Removes every entry of this task, whatever its action, calling onFinished once per
        // entry. An entry before currentIndex moves it back by one, so the running pass still
        // reaches the entry that followed.
        boolean result = false;
        synchronized( lock ){
            while( true ){
                int index = tasks.indexOf( task );
                if( index == -1 ){
                    break;
                }
                long state[] = (long[])taskStates.elementAt( index );
                tasks.removeElementAt( index );
                taskStates.removeElementAt( index );
                
                task.onFinished( (int)state[0] );
                if( index < currentIndex ){
                    currentIndex--;
                }
                result = true;
            }
        }
        return result;
    }
    
    public final boolean containsTask(Task task){
        return tasks.contains( task );
    }

    // 根据任务和命令号移除定时任务
    public final boolean removeTaskById(Task task, int action){
        // Removes only the first entry matching both this task instance and the action.
        synchronized( lock ){
            for( int i=0; i<tasks.size(); i++ ){
                long[] state = (long[])taskStates.elementAt( i );
                Task t = (Task)tasks.elementAt( i );
                if( state[0] == action && t == task ){
                    tasks.removeElementAt( i );
                    taskStates.removeElementAt( i );
                    
                    task.onFinished( (int)state[0] );
                    
                    if( i < currentIndex ){
                        currentIndex--;
                    }
                    return true;
                }       
            }
        }
        return false;
    }

    // 线程未运行时清空所有任务
    public final void clearTasks() {
        // Does nothing while the worker runs; otherwise each entry's onFinished is called before
        // both vectors are emptied.
        if( !running ) {
            long[] state;
            int size = tasks.size() ;
            for(int index = 0; index < size ; index++) {
                state = (long[])taskStates.elementAt( index );
                Task task = (Task)tasks.elementAt(index);
                task.onFinished( (int)(state[0]) );
            }
            tasks.removeAllElements() ;
            taskStates.removeAllElements() ;
        }
    }
    
    // 根据任务和命令号查找定时任务
    public final boolean hasTask(Task task, int action){
        // Matches on the same task instance and action as removeTaskById.
        synchronized( lock ){
            for( int i=0; i<tasks.size(); i++ ){
                long[] state = (long[])taskStates.elementAt( i );
                Task t = (Task)tasks.elementAt( i );
                if( state[0] == action && t == task ){
                    return true;
                }       
            }
        }
        return false;
    }

    public final int taskCount(){
        return tasks.size();
    }
    
    public final void requestStop(){
        // The loop exits only after finishing its current pass and sleep; tasks stay registered.
        running = false;      
    }
    
 // 线程主循环 
    @Override
    public final void run() {
        long startTime;
        long stopTime;
        long[] state;
        	while( running ){
        		startTime = System.currentTimeMillis();
        		if( !tasks.isEmpty() ){
        			// A pass starts at the first entry; only the read of an entry is locked, so
        			// the checks and execute run without holding lock.
        			currentIndex = 0;
        			state = null;
        		    while( true ){
        		        Task task = null;
        		        try{
        		            synchronized( lock ){
        		                if( currentIndex >= tasks.size() ){
        		                    break;
        		                }
        		                task = (Task)tasks.elementAt( currentIndex );
        		                state = (long[])taskStates.elementAt( currentIndex );
        		            }
        		            final long now = System.currentTimeMillis();
        		            // Checks run in order: still in the first delay, still within the
        		            // interval since the last run, past the lifetime, out of runs,
        		            // otherwise run. Lifetime and run count are examined only once the
        		            // delay and interval have passed.
        		            if( state[2] != -1 && now - state[1] < state[2] ){
        		                // still in its delay period, do nothing
        		            }
        		            else if( state[3] != -1 && now - state[6] < state[3] ){
        		                // still in its repeat interval, do nothing
        		            }
        		            else if( state[4] != -1 && now - state[1] > state[4] ){//任务没有在实用期限内执行
        		                // passed its maximum lifetime, no longer usable
        		                removeRunningTask( task );
        		            }
        		            else if( state[5] == 0 ){
        		                // no run chances left
        		                removeRunningTask( task );
        		            }
        		            else{
        		                // A repeat of -1 only grows more negative and never reaches 0; a
        		                // repeat of 3 runs three times and is removed on the next eligible
        		                // pass. state[6] is set before execute, so the interval counts
        		                // from the start of each run.
        		                state[5]--; // 控制任务执行的次数-1
        		                state[6] = now;
        		                if( task.execute( (int)state[0] ) ){
        		                    removeRunningTask( task );
        		                }
        		            }
        		        }catch( Exception e ){
        		            // An Exception is logged and the task keeps its entry.
        		            if( task != null && state != null ){
        		                Log.error( task.getTaskName() + ".run(" + state[0] +") Worker Exception " + task.toString(), e );
        		            }else{
        		                Log.error( task + "," + state + " Worker Exception ", e );
        		            }
        		        }
        		        catch(Error e) {
        		            // An Error is logged, every entry of the task is removed and the rest
        		            // of the pass is abandoned. currentIndex is set to -1 first so
        		            // removeTask does not shift it.
        		            if( task != null && state != null ){
        		                Log.error( task.getTaskName() + ".run(" + state[0] +") Worker Error " + task.toString(), e );
        		                synchronized( lock ){
        		                    currentIndex = -1 ;
        		                    removeTask( task ) ;
        		                }
        		            }else{
        		                Log.error( task + "," + state + " Worker Error " , e ) ;
        		            }
        		            break ;
        		        } finally {
        		            synchronized( lock ){
        		                currentIndex++;
        		            }
        		        }
        		    }// end while
        		    synchronized( lock ){
        		        currentIndex = -1;
        		    }
        		}// end if( tasks.isEmpty() == false )
                
        		if( running ){
            	    loopCount = loopCount<Integer.MAX_VALUE? loopCount+1: 0;
                    stopTime = System.currentTimeMillis();
                    try{
                        // With interval 50, a 12 ms pass sleeps 38 ms and a 70 ms pass sleeps 1
                        // ms.
                        long nap = stopTime - startTime;
                        long delay = 1;
                        
                        if( running && nap <= interval ){
                            delay = interval - nap;
                        }
                        Thread.sleep( delay );    
                    }catch ( InterruptedException e ){
                        Log.error( "", e );
                    }
        		}
        	}//while(running)        
    }
 
    @Override
    public final void start(){
        // Only a call made while running is false starts the thread, and it resets loopCount.
        if( running == false ){
            running = true;
            loopCount = 0;
            super.start();
        }
    }
        
    @Override
    public final String toString(){
        // Appends the worker's name to Thread's own text.
        StringBuffer buff = new StringBuffer();
        buff.append( super.toString() );
        buff.append( "^name=" ).append( name );
        return buff.toString();
    }
}
