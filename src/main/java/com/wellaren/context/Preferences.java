/*
 * Keeps each forum module's user name and password in the private "forum" SharedPreferences. The
 * keys end in the module id, for example "userName.1" and "password.1" for module 1.
 */
package com.wellaren.context;

import android.content.Context;
import android.content.SharedPreferences;

import com.wellaren.data.forum.ForumModule;

/** The stored forum credentials, per forum module. */
public class Preferences
{
	private final SharedPreferences preferences;

	public Preferences(Context context)
	{
		preferences = context.getSharedPreferences("forum", Context.MODE_PRIVATE);
	}

	public String getForumUserName(ForumModule module)
	{
		// null when nothing is stored for this module.
		return preferences.getString("userName." + module.id, null);
	}

	public void setForumUserName(ForumModule module, String userName)
	{
		// apply() writes in the background; putting null removes the key, which is how stored
		// credentials are cleared.
		preferences.edit().putString("userName." + module.id, userName).apply();
	}

	public String getForumPassword(ForumModule module)
	{
		return preferences.getString("password." + module.id, null);
	}

	public void setForumPassword(ForumModule module, String password)
	{
		preferences.edit().putString("password." + module.id, password).apply();
	}
}
