/*
 * Reuses the sign-in form and its whole flow. It changes only the button's label and the submit
 * step, which registers the account and then logs in with the same name and password.
 */
package com.wellaren.activity.forum;

import android.os.Bundle;
import android.widget.Button;

import com.ndala.app.per.android.R;
import com.wellaren.data.forum.ForumManager;

/** The sign-in form, registering the account on the forum before signing in. */
public class ForumSignUpActivity extends ForumSignInActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		((Button)findViewById(R.id.submit)).setText(R.string.sign_up);
	}

	@Override
	protected void signIn(ForumManager forumManager, String userName, String password) throws Exception
	{
		// When registration is refused, for example because the name is taken, register throws,
		// login is not tried, and the server's message shows on the form.
		forumManager.register(moduleId, userName, password);
		super.signIn(forumManager, userName, password);
	}
}
