/*
 * Background counter thread for the login activity that posts messages carrying a running count to
 * the given handler until stopLoop clears the flag.
 */
package cn.uc.gamesdk.activity;

import android.os.Handler;
import android.os.Message;

final class TimerThread extends Thread {
	
	final LoginActivity activity;
	
	volatile int running;
	int counter;
	Handler handler;
	TimerThread(LoginActivity loginActivity, Handler h) {
		this.activity = loginActivity;
		handler = h;
	}
	
	public int getRunning() {
	    return running;
	  }

	public void stopLoop(int code) {
	    running = 0;
	  }

	// posts the elapsed seconds to the handler once a second until stopped
	public void run() {
		running = 1;
		counter = 0;
		// The flag is read only here, so a stop during the sleep still lets one more message out;
		// an interrupt is swallowed and does not end the loop.
		while (running == 1) {
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException localInterruptedException) {
			}
			Message msg = handler.obtainMessage();
			msg.arg1 = counter;
			handler.sendMessage(msg);
			counter++; }
	}
}
