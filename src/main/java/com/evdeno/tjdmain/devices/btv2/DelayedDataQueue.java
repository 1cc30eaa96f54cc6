package com.evdeno.tjdmain.devices.btv2;

import android.os.Handler;
import android.os.Looper;

import com.evdeno.comm.utils.LogUtil;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * String FIFO that delivers one item at a time to the DataHandler. After a delivery the queue
 * stays busy until the timeout fires or stop() is called. Nothing else advances it.
 */
public class DelayedDataQueue  
{
    private static final String TAG = "b";

    final protected Handler timeoutHandler;
    final protected Handler delayHandler;
    final protected Queue<String> queue;
    final protected Runnable timeoutRunnable;
    final protected Runnable delayedRunnable;
    final private Object lock = new Object();
    
    protected Boolean busy; 
    protected String currentData; 
    private DataHandler dataHandler;         // the user's handler.
    private int timeoutMillis;              // amount of time to wait before resetting the queue.
    private int delayMillis;

    public DelayedDataQueue()
    {
        queue = new ConcurrentLinkedQueue<String>();
        timeoutRunnable = new ResetRunnable();
        delayedRunnable = new DeliverRunnable();
        currentData = null;
        timeoutHandler = new Handler(Looper.getMainLooper());
        delayHandler = new Handler(Looper.getMainLooper());
        busy = false;
        delayMillis = 0;
        timeoutMillis = 0;
        dataHandler = null;
    }
    
    public int pendingCount() {
    	return queue.size();
    }

    
    /**
     * Adds to queue and attempts to process the item.
     *
     * @param data the data to post.
     *
     * @param delay time to wait before posting the data. a value of zero means do not delay.
     *
     * @param timeout time after a delivery before the queue is reset.
     */
    public void post(String data, int delay, int timeout)
    {
        // Delay and timeout are shared fields, so the latest post's values apply to every pending
        // item.
        delayMillis = delay;
        timeoutMillis = timeout;

        LogUtil.debug(TAG,"post_OData add:" + data);
        queue.add(data);

        synchronized (lock)
        {
            // Only an idle queue starts delivery. Otherwise the item waits for the next reset.
            if (!busy)
            {
                processNext();
            }
        }
    }

    /**
     * If the queue isn't empty, take the next item and mark the queue busy.
     * Post it either immediately or based on the delay set.
     */
    private void processNext()
    {
        LogUtil.debug(TAG,"process_OData : " + busy);

        String data = null;

        // pull the next item
        synchronized (queue)
        {
            if (queue.isEmpty() == true)
            {
                // no more
                return;
            }

            // get one
            data = queue.poll();
        }

        if (data == null)
        {
            // invalid.
            return;
        }
        // DeliverRunnable reads currentData when it runs, not when it was posted.
        currentData = data;

        synchronized(lock)
        {
            if (busy == false)
            {
                // now we're busy.
                busy = true;
            }
        }

        // A delay of 0 delivers synchronously on the caller's thread. A positive delay delivers on
        // the main looper.
        if (delayMillis > 0)
        {
            // wait before posting.
            delayHandler.postDelayed(delayedRunnable, delayMillis);
        }
        else
        {
            deliver(currentData);
        }
    }

    /**
     * deliver the data to the handler and process the timeout.
     */
    private synchronized void deliver(String data)
    {
        LogUtil.debug(TAG,"process_OData Out: " + data);

        if (data == null)
        {
            return;
        }

        // process the timeout and call the user.
        startTimeout();
        if (dataHandler != null)
        {
            ((DataHandler)dataHandler).handle(data);
        }
    }

    /**
     * timer has expired, so reset the queue.
     */
    private void resetQueue()
    {
        // Drops a pending delayed delivery. That item is not redelivered before moving on.
        cancelDelayed();

        synchronized (lock)
        {
            busy = false;
            processNext();
        }
    }

    /**
     * cancel any pending delayed posts.
     */
    public void cancelDelayed(){

        LogUtil.debug(TAG, " clear ");
        delayHandler.removeCallbacksAndMessages(null);
    }


    /**
     * cancel the timeout and reset the queue.
     */
    public void stop(){

        // Stop does not empty the queue. The reset immediately starts the next pending item.
        cancelTimeout();
        resetQueue();
    }
    
    /**
     * start the timer to reset the queue.
     */
    private void startTimeout()
    {
        if (timeoutMillis <= 0)
        {
            // no timeout specified.
            return;
        }

        // reset the timer.
        timeoutHandler.removeCallbacksAndMessages(null);
        // The old timer is removed first, so at most one reset is pending.
        timeoutHandler.postDelayed(timeoutRunnable, timeoutMillis);
    }
    
    /**
     * cancel the timeout.
     * for example when closing.
     */
    public void cancelTimeout()
    {
        timeoutHandler.removeCallbacksAndMessages(null);
    }

    public void setDataHandler(DataHandler dh)
    {
        dataHandler = dh;
    }

    /**
     * deliver data to the user after the delay.
     */
    private final class DeliverRunnable implements Runnable
    {
        public void run()
        {
            deliver(currentData);
        }
    }

    /**
     * Resets the queue on a timeout.
     */
    private final class ResetRunnable implements Runnable
    {
        public void run()
        {
            resetQueue();
        }
    }

    // receives the delivered data
    public interface DataHandler
    {
        /**
         * The returned value is not used by the queue.
         */
        public int handle(String data);
    }
}
