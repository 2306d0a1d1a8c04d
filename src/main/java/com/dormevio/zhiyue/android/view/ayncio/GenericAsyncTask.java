package com.dormevio.zhiyue.android.view.ayncio;

import android.os.AsyncTask;

/**
 * A query run in the background whose result, and its count, go to a callback on the main thread.
 */
public abstract class GenericAsyncTask<T> extends AsyncTask<Void, Void, Void> {

	public interface Callback<T> {
		void onBegin();

		/** e is null when the query ran through */
		void handle(Exception e, T result, int count);
	}

	/** what the query fills in */
	public class Result {
		public T result;
		public int count;
	}

	final Result result = new Result();
	Callback<T> callback;
	Exception e;

	public GenericAsyncTask<T> setCallback(Callback<T> callback) {
		this.callback = callback;
		return this;
	}

	protected abstract void query(Result result) throws Exception;

	@Override
	protected void onPreExecute() {
		if (callback != null) {
			callback.onBegin();
		}
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			query(result);
		} catch (Exception e) {
			this.e = e;
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void nothing) {
		if (callback != null) {
			callback.handle(e, result.result, result.count);
		}
	}
}
