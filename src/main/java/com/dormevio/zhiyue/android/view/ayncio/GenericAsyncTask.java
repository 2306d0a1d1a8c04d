package com.dormevio.zhiyue.android.view.ayncio;

// TEMPORARY: replaced by issue 8's
public abstract class GenericAsyncTask<T> {
	public class Result {
		public T result;
		public int count;
	}

	public interface Callback<T> {
		void onBegin();

		void handle(Exception e, T result, int count);
	}

	protected abstract void query(Result result) throws Exception;

	public GenericAsyncTask<T> setCallback(Callback<T> callback) {
		return this;
	}

	public void execute() {
	}
}
