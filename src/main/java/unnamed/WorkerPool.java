/*
 * Runs queued tasks one at a time, in the order added, on a single thread started by startWorker.
 * Each head task waits its own delay and then executes. If execute returns false, the task stays
 * at the head and is retried after the same delay, holding back the tasks behind it. The thread
 * ends when it finds the queue empty, so startWorker must be called again for later tasks.
 * pendingTasks and delays are parallel vectors changed together under lock.
 */
package unnamed;

import java.util.Vector;

public final class WorkerPool implements Runnable{
    public static final WorkerPool instance = new WorkerPool();
 
    private boolean running = false;
    private final Vector pendingTasks = new Vector(); 
    public final Vector delays = new Vector();
    private final Object lock = new Object();

    public final void startWorker() {
        if( running == false ){
            running = true;
            new Thread(this).start();
        }
    }
 
    /**
     * The parameter is widened into a long[] {parameter, delay} kept at the same index as its
     * task.
     */
    public final void enqueue(Task task, int parameter, long delay){
        synchronized( lock ){
            pendingTasks.addElement( task );
            long[] state = {parameter, delay } ;
            delays.addElement( state );
        }
    }

    // 线程主循环 
    @Override
    public final void run(){
        long[] state ;
        while( running ){
            synchronized( lock ){
                try{
                    if( pendingTasks.isEmpty() == false ){
                            Task task = (Task)pendingTasks.elementAt( 0 ) ;
                            state = (long[])delays.elementAt( 0 ) ;
                            try {
                                if( state[1] > 0 ){
                                    // wait releases lock, so enqueue can add tasks during the
                                    // delay; nothing here notifies, so the wait normally runs for
                                    // the full delay.
                                    lock.wait( state[1]) ;
                                }
                            } catch( InterruptedException e ) {
                                e.printStackTrace() ;
                            }
                            if( task.execute( (int)state[0] ) ){
                                state = (long[]) delays.elementAt( 0 ) ;
                                pendingTasks.removeElementAt( 0 ) ;
                                delays.removeElementAt( 0 ) ;
                                task.onFinished( (int)state[0] ) ;
                            }  
                    }
                    else {
                        running = false ;
                    }   
                } catch(Exception e) {
                    Log.error( "WorkerPool Exception ", e ) ;                  
                } 
            }   
        }   
    }
}
