/*
 * Builds the app-wide objects once at start: Fresco, then the settings from assets/settings.json,
 * then the ForumManager over the configured forums, then the stored credentials. Activities reach
 * them by casting getApplication().
 */
package com.wellaren.context;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.wellaren.data.forum.ForumManager;

import java.util.Scanner;

public class ApplicationContext extends Application
{
	public AppConfig appConfig;
	public ForumManager forumManager;
	public Preferences preferences;

	@Override
	public void onCreate()
	{
		super.onCreate();
		Fresco.initialize(this);
		try
		{
			// A Scanner with the \A delimiter returns the whole file as one token.
			appConfig = new AppConfig(new Scanner(getAssets().open("settings.json"), "UTF-8").useDelimiter("\\A").next());
		}
		catch (Exception e)
		{
			// Unreadable or malformed settings stop the app from starting.
			throw new IllegalStateException("assets/settings.json", e);
		}
		forumManager = new ForumManager(appConfig.forums);
		preferences = new Preferences(this);
	}
}
