/*
 * Runs doInBackground on a shared pool of daemon threads and hands its result to onPostExecute on
 * the main looper, while onPreExecute runs first on the thread that calls execute. One volatile
 * flag links cancel to both steps: set before the job starts, it skips the work, and set before
 * the posted runnable runs, it drops the result.
 */
package com.dormevio.zhiyue.android.utils.bitmap;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AsyncTask<Params, Progress, Result> {
	private static final AtomicInteger threadCount = new AtomicInteger();
	/**
	 * Five core and five maximum threads with an unbounded queue, so extra tasks wait in line
	 * instead of adding threads; idle threads end after ten seconds because the static block lets
	 * core threads time out.
	 */
	private static final ThreadPoolExecutor executor = new ThreadPoolExecutor(5, 5, 10,
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "AsyncTask #" + threadCount.incrementAndGet());
					thread.setDaemon(true);
					return thread;
				}
			});

	static {
		executor.allowCoreThreadTimeOut(true);
	}

	/**
	 * Volatile because cancel is usually called on the main thread while a pool thread reads the
	 * flag.
	 */
	private volatile boolean cancelled;

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params);

	protected void onPostExecute(Result result) {
	}

	public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute();
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				if (cancelled) {
					return;
				}
				final Result result = doInBackground(params);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!cancelled) {
							onPostExecute(result);
						}
					}
				});
			}
		});
		return this;
	}

	public final void cancel() {
		cancelled = true;
	}
}
