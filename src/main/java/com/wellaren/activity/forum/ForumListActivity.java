/*
 * Base of the forum list screens. On creation it reads the module id from the intent and runs the
 * subclass's load off the UI thread through BackgroundTask. It then shows the returned strings one
 * per row with the platform's simple list layout, or a long toast with the failure's message.
 * Subclasses supply only load, which may read moduleId and any other extras of the intent.
 */
package com.wellaren.activity.forum;

import android.app.ListActivity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.ndala.app.per.android.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumManager;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ExceptionLogger;

import java.util.List;

/** A forum screen that lists the rows of one ForumManager call for the module ARG_MODULE_ID. */
public abstract class ForumListActivity extends ListActivity
{
	/**
	 * Set in onCreate before the load starts; 0 when the intent has no ARG_MODULE_ID.
	 */
	protected long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		final ForumManager forumManager = ((ApplicationContext)getApplication()).forumManager;
		new BackgroundTask()
		{
			@Override
			protected Object doInBackground()
			{
				try
				{
					return load(forumManager);
				}
				catch (Exception e)
				{
					ExceptionLogger.log(e);
					// The exception is returned, not thrown, so onPostExecute on the UI thread can
					// tell a failure from a list by its type.
					return e;
				}
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void onPostExecute(Object result)
			{
				if (result instanceof Exception)
				{
					// The exception's message is formatted into the load_failed text.
					String message = getString(R.string.load_failed, ((Exception)result).getMessage());
					Toast.makeText(ForumListActivity.this, message, Toast.LENGTH_LONG).show();
				}
				else
				{
					// The adapter is set only on success, so a failed screen keeps no adapter and
					// lists nothing.
					setListAdapter(new ArrayAdapter<String>(ForumListActivity.this,
						android.R.layout.simple_list_item_1, (List<String>)result));
				}
			}
		}.execute();
	}

	/**
	 * Runs on the background thread, so it must not touch views; whatever it throws ends in the
	 * toast.
	 */
	protected abstract List<String> load(ForumManager forumManager) throws Exception;
}
