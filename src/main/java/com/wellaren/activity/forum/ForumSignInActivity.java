/*
 * Runs the whole submit off the UI thread in a fixed order. It selects the module, which drops
 * another module's session, then calls signIn, then stores the credentials, then loads the user
 * into the module. Any exception along the way stops the remaining steps, and its message is
 * written into the form's message view. Subclasses change only the signIn step.
 */
package com.wellaren.activity.forum;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ndala.app.per.android.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumManager;
import com.wellaren.data.forum.ForumModule;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ExceptionLogger;

/**
 * Signs in to the forum ARG_MODULE_ID, stores the credentials, loads the user and finishes with
 * RESULT_OK; a refusal stays on the form and is said there.
 */
public class ForumSignInActivity extends Activity implements View.OnClickListener
{
	/**
	 * Read once in onCreate; 0 when the intent carries no ARG_MODULE_ID. ForumSignUpActivity uses
	 * it to register.
	 */
	protected long moduleId;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forum_sign_in);
		moduleId = getIntent().getLongExtra("ARG_MODULE_ID", 0);
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View view)
	{
		final String userName = ((TextView)findViewById(R.id.user_name)).getText().toString();
		final String password = ((TextView)findViewById(R.id.password)).getText().toString();
		final ApplicationContext context = (ApplicationContext)getApplication();
		new BackgroundTask()
		{
			@Override
			protected Object doInBackground()
			{
				try
				{
					// Called first so the manager's current module, and with it its session
					// fields, is this one before login runs, since login uses the module last
					// asked for.
					ForumModule module = context.forumManager.getModule(moduleId);
					signIn(context.forumManager, userName, password);
					// Stored only after signIn returned, so a refused attempt keeps whatever
					// credentials were stored before.
					context.preferences.setForumUserName(module, userName);
					context.preferences.setForumPassword(module, password);
					// loadUser sets module.user, which ForumModule.isSignedIn reads.
					context.forumManager.loadUser(moduleId);
					return null;
				}
				catch (Exception e)
				{
					ExceptionLogger.log(e);
					return e;
				}
			}

			@Override
			protected void onPostExecute(Object result)
			{
				// null is doInBackground's success value; any other result is the caught
				// exception.
				if (result == null)
				{
					setResult(RESULT_OK);
					finish();
				}
				else
				{
					((TextView)findViewById(R.id.message)).setText(((Exception)result).getMessage());
				}
			}
		}.execute();
	}

	/**
	 * Default step: log in only. Any exception it throws reaches the form's message view.
	 */
	protected void signIn(ForumManager forumManager, String userName, String password) throws Exception
	{
		forumManager.login(userName, password);
	}
}
