/*
 * Every network call goes through call(id, ...), which first selects the module with getModule and
 * so drops the cookie and token when a different module was used last. loadConfig, login and
 * loadUser then store what they read on that current module. The cookie from any reply's
 * Set-Cookie is sent with later requests, and the login token is kept for signOut. The session
 * fields are shared without locking, so calls need to run one at a time; the activities start them
 * through BackgroundTask.
 */
package com.wellaren.data.forum;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

/**
 * Talks HTTP and JSON to the forums' servers. It holds one session, for the forum module it was
 * last asked for: the session cookie and the token that signing out needs.
 */
public class ForumManager
{
	/**
	 * Only the name=value part of the last Set-Cookie. null means no session, which isLoggedIn
	 * reports.
	 */
	public String sessionCookie;
	/**
	 * Taken from login's reply and sent back by signOut.
	 */
	public String sessionToken;
	/**
	 * Filled once from the configured forums; when an id repeats, the later module wins.
	 */
	private final Map<Long, ForumModule> modules = new HashMap<Long, ForumModule>();
	/**
	 * The module last asked for; the two session fields belong to it.
	 */
	private ForumModule module;

	public ForumManager(List<ForumModule> forums)
	{
		for (ForumModule forum : forums)
		{
			modules.put(forum.id, forum);
		}
	}

	public ForumModule getModule(long id)
	{
		ForumModule forum = modules.get(id);
		// Compares by identity. Asking again for the current module keeps the session; asking for
		// another one, or for an unknown id (which gives null), clears it.
		if (forum != module)
		{
			// the session belongs to the module asked for before
			sessionCookie = null;
			sessionToken = null;
			module = forum;
		}
		return forum;
	}

	public void loadConfig(long id) throws IOException, JSONException
	{
		// call selects module id before the field module is read below, so the config lands on
		// that module.
		JSONObject json = new JSONObject(call(id, "config", null));
		ForumConfig config = new ForumConfig();
		// A missing key leaves the field null, which ForumModule's checks read as off, the same as
		// "0".
		config.signUpAllowed = json.optString("signUpAllowed", null);
		config.guestMembersAllowed = json.optString("guestMembersAllowed", null);
		config.guestSearchAllowed = json.optString("guestSearchAllowed", null);
		config.memberListHidden = json.optString("memberListHidden", null);
		config.messagesEnabled = json.optString("messagesEnabled", null);
		config.conversationsEnabled = json.optString("conversationsEnabled", null);
		module.forumConfig = config;
	}

	public boolean isLoggedIn()
	{
		return sessionCookie != null;
	}

	/** Signs in to the module last asked for; throws when the forum refuses. */
	public void login(String userName, String password) throws IOException, JSONException
	{
		if (userName == null || password == null)
		{
			throw new IOException("No user name and password");
		}
		// encode keeps the form intact, e.g. "a&b c" becomes "a%26b+c".
		String form = "user=" + encode(userName) + "&password=" + encode(password);
		// call keeps the reply's cookie; a reply without "token" makes getString throw, so login
		// fails.
		sessionToken = new JSONObject(call(module.id, "login", form)).getString("token");
	}

	public void register(long id, String userName, String password) throws IOException
	{
		// Only success matters: a reply that is not 200 throws with the server's message.
		call(id, "register", "user=" + encode(userName) + "&password=" + encode(password));
	}

	public void loadUser(long id) throws IOException, JSONException
	{
		JSONObject json = new JSONObject(call(id, "user", null));
		ForumUser user = new ForumUser();
		user.userId = json.getLong("userId");
		user.userName = json.getString("userName");
		user.avatarUrl = json.optString("avatarUrl", null);
		// call(id, ...) already made module the one for id.
		module.user = user;
	}

	/** Ends the session on the server; false when that failed. */
	public boolean signOut(long id)
	{
		try
		{
			// A null token makes URLEncoder throw NullPointerException, which is caught here as
			// well and gives false.
			call(id, "logout", "token=" + encode(sessionToken));
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	public List<String> search(long id, String query) throws IOException, JSONException
	{
		return rows(call(id, "search?q=" + encode(query), null));
	}

	public List<String> getMessages(long id) throws IOException, JSONException
	{
		return rows(call(id, "messages", null));
	}

	public List<String> getConversations(long id) throws IOException, JSONException
	{
		return rows(call(id, "conversations", null));
	}

	public List<String> getMembers(long id) throws IOException, JSONException
	{
		return rows(call(id, "members", null));
	}

	public List<String> getStatistics(long id) throws IOException, JSONException
	{
		return rows(call(id, "statistics", null));
	}

	public List<String> getProfile(long id, long userId) throws IOException, JSONException
	{
		// The user id goes into the query as a plain number, e.g. "profile?id=1".
		return rows(call(id, "profile?id=" + userId, null));
	}

	/** A row per item of a list (its values joined), or per "name: value" of an object. */
	private static List<String> rows(String body) throws JSONException
	{
		List<String> rows = new ArrayList<String>();
		// A body starting with "[" is read as a list of objects; anything else is read as one
		// object.
		if (body.startsWith("["))
		{
			JSONArray items = new JSONArray(body);
			for (int i = 0; i < items.length(); i++)
			{
				JSONObject item = items.getJSONObject(i);
				StringBuilder row = new StringBuilder();
				for (Iterator<String> keys = item.keys(); keys.hasNext(); )
				{
					// Values are joined in the order item.keys() gives them, e.g.
					// {"a":"x","b":"y"} gives "x - y".
					row.append(row.length() == 0 ? "" : " - ").append(item.getString(keys.next()));
				}
				rows.add(row.toString());
			}
		}
		else
		{
			JSONObject item = new JSONObject(body);
			for (Iterator<String> keys = item.keys(); keys.hasNext(); )
			{
				String key = keys.next();
				// e.g. {"topics":"3"} gives "topics: 3".
				rows.add(key + ": " + item.getString(key));
			}
		}
		return rows;
	}

	/** GET, or POST when a form is given; the server's message becomes the exception's. */
	private String call(long id, String path, String form) throws IOException
	{
		// getModule runs here, before the cookie check, so a switch of module clears the cookie
		// before this request.
		HttpURLConnection connection = (HttpURLConnection)new URL(getModule(id).url + "/" + path).openConnection();
		if (sessionCookie != null)
		{
			connection.setRequestProperty("Cookie", sessionCookie);
		}
		if (form != null)
		{
			// Writing to the output stream turns the request into a POST.
			connection.setDoOutput(true);
			connection.getOutputStream().write(form.getBytes("UTF-8"));
		}
		// The error body becomes the exception's message, which the forms and toasts show.
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
		{
			throw new IOException(read(connection.getErrorStream()));
		}
		String cookie = connection.getHeaderField("Set-Cookie");
		if (cookie != null)
		{
			// Attributes are dropped, e.g. "sid=abc; Path=/" is kept as "sid=abc".
			sessionCookie = cookie.split(";")[0];
		}
		return read(connection.getInputStream());
	}

	private static String read(InputStream in)
	{
		// The \A delimiter makes the whole stream one token; an empty stream makes next() throw
		// NoSuchElementException.
		return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
	}

	private static String encode(String value) throws IOException
	{
		// UTF-8 form encoding: a space becomes "+", and "&" and "=" are escaped.
		return URLEncoder.encode(value, "UTF-8");
	}
}
