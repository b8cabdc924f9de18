package com.wellaren.context;

import com.wellaren.data.forum.ForumModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/** The app's settings, read from the settings file that ships in its assets. */
public class AppConfig
{
	public final Theme theme = new Theme();
	public final List<ForumModule> forums = new ArrayList<ForumModule>();

	public static class Theme
	{
		/** "DARK" or any other value for light. */
		public String PrimaryBgColor;
		/** "#RRGGBB" */
		public String ActionBarBgColor;
	}

	public AppConfig(String settings) throws JSONException
	{
		JSONObject json = new JSONObject(settings);
		theme.PrimaryBgColor = json.getJSONObject("theme").getString("PrimaryBgColor");
		theme.ActionBarBgColor = json.getJSONObject("theme").getString("ActionBarBgColor");
		JSONArray list = json.getJSONArray("forums");
		for (int i = 0; i < list.length(); i++)
		{
			ForumModule forum = new ForumModule();
			forum.id = list.getJSONObject(i).getLong("id");
			forum.url = list.getJSONObject(i).getString("url");
			forums.add(forum);
		}
	}
}
