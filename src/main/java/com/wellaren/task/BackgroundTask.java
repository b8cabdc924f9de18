package com.wellaren.task;

import android.os.AsyncTask;

/**
 * Work off the UI thread on AsyncTask's default serial executor, so tasks run one after another in
 * the order they were started. status turns FINISHED before onPostExecute or onCancelled runs.
 */
public abstract class BackgroundTask
{
	public enum Status { PENDING, RUNNING, FINISHED }

	public Status status = Status.PENDING;

	private final AsyncTask<Void, Void, Object> task = new AsyncTask<Void, Void, Object>()
	{
		@Override
		protected void onPreExecute()
		{
			BackgroundTask.this.onPreExecute();
		}

		@Override
		protected Object doInBackground(Void... params)
		{
			return BackgroundTask.this.doInBackground();
		}

		@Override
		protected void onPostExecute(Object result)
		{
			status = BackgroundTask.Status.FINISHED;
			BackgroundTask.this.onPostExecute(result);
		}

		@Override
		protected void onCancelled()
		{
			status = BackgroundTask.Status.FINISHED;
			BackgroundTask.this.onCancelled();
		}
	};

	public final void execute(Void... params)
	{
		status = Status.RUNNING;
		task.execute(params);
	}

	protected void onPreExecute()
	{}

	protected abstract Object doInBackground();

	protected void onPostExecute(Object result)
	{}

	protected void onCancelled()
	{}
}
