package com.dormevio.zhiyue.android.view.activity.chatting;

/**
 * Runs a task again and again on a thread of its own, a period apart, until cancelled.
 */
public class CycleScheduler {

	public interface Runnable {
		void run(Object param);
	}

	static final long STEP = 200;

	final boolean daemon;
	Thread thread;
	volatile boolean running;
	volatile boolean canceled;

	/** daemon: the thread does not keep the process alive */
	public CycleScheduler(boolean daemon) {
		this.daemon = daemon;
	}

	/** runs task at once, then period ms after each run ends (0: at once again) */
	public synchronized void schedule(final Runnable task, final long period, final Object param) {
		thread = new Thread(new java.lang.Runnable() {
			@Override
			public void run() {
				while (!canceled) {
					running = true;
					try {
						task.run(param);
					} finally {
						running = false;
					}
					// a cancel ends the wait within a step
					for (long waited = 0; waited < period && !canceled; waited += STEP) {
						try {
							Thread.sleep(Math.min(STEP, period - waited));
						} catch (InterruptedException e) {
							return;
						}
					}
				}
			}
		}, "CycleScheduler");
		thread.setDaemon(daemon);
		thread.start();
	}

	/** the task is running now */
	public boolean isRuning() {
		return running;
	}

	/** a task was scheduled and is not cancelled */
	public synchronized boolean isScheduled() {
		return thread != null && !canceled;
	}

	public boolean isCanceled() {
		return canceled;
	}

	public void cancel() {
		canceled = true;
	}
}
