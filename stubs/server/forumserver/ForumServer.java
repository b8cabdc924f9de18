// Stand-in for the forum server (not to be had here): a small HTTP + JSON server on the JDK's
// com.sun.net.httpserver, answering from the state it reads from stubs/server/seed.txt (users,
// settings, topics, messages, conversations) and the sessions it keeps. Tests and the start run it.
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer implements HttpHandler
{
	/** The forum's settings, by name: "1" on, "0" off. */
	public final Map<String, String> settings = new ConcurrentHashMap<>();
	/** Session id (the cookie) to {user name, token}. */
	public final Map<String, String[]> sessions = new ConcurrentHashMap<>();
	private final Map<String, List<String[]>> records = new HashMap<>();
	private final HttpServer http;
	public final String url;

	/** Starts on a free port of this machine, with the seed data. */
	public ForumServer() throws IOException
	{
		for (String line : Files.readAllLines(Paths.get("stubs/server/seed.txt")))
		{
			String[] fields = line.split("\t", -1);
			if (fields[0].equals("setting"))
			{
				settings.put(fields[1], fields[2]);
			}
			else if (!line.startsWith("#"))
			{
				records.computeIfAbsent(fields[0], type -> new ArrayList<>()).add(fields);
			}
		}
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this);
		http.start();
		url = "http://localhost:" + http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> params = new HashMap<>();
		parse(exchange.getRequestURI().getRawQuery(), params);
		parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		String sessionId = cookie == null ? "" : cookie.replace("sid=", "");
		int code = 200;
		String body;
		try
		{
			body = answer(exchange, exchange.getRequestURI().getPath(), params, sessionId, sessions.get(sessionId));
		}
		catch (Refused refused)
		{
			code = refused.code;
			body = refused.getMessage();
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(code, bytes.length);
		exchange.getResponseBody().write(bytes);
		exchange.close();
	}

	private String answer(HttpExchange exchange, String path, Map<String, String> params, String sessionId,
		String[] session)
	{
		List<String[]> users = records.get("user");
		List<String> rows = new ArrayList<>();
		switch (path)
		{
			case "/config":
				settings.forEach((name, value) -> rows.add(quote(name) + ":" + quote(value)));
				return "{" + String.join(",", rows) + "}";
			case "/login":
			{
				String[] user = user(params.get("user"));
				if (user == null || !user[3].equals(params.get("password")))
				{
					throw new Refused(401, "Wrong user name or password");
				}
				String id = UUID.randomUUID().toString(), token = UUID.randomUUID().toString();
				sessions.put(id, new String[] {user[2], token});
				exchange.getResponseHeaders().add("Set-Cookie", "sid=" + id + "; HttpOnly");
				return object("token", token);
			}
			case "/register":
				if (!on("signUpAllowed"))
				{
					throw new Refused(403, "Sign-up is closed");
				}
				if (user(params.get("user")) != null)
				{
					throw new Refused(409, "The user name is taken");
				}
				users.add(new String[] {"user", String.valueOf(users.size() + 1), params.get("user"), params.get("password"), ""});
				return "{}";
			case "/user":
			{
				String[] user = user(signedIn(session)[0]);
				return object("userId", user[1], "userName", user[2], "avatarUrl", user[4].isEmpty() ? "" : url + user[4]);
			}
			case "/logout":
				if (!signedIn(session)[1].equals(params.get("token")))
				{
					throw new Refused(403, "Wrong token");
				}
				sessions.remove(sessionId);
				return "{}";
			case "/search":
				if (session == null && !on("guestSearchAllowed"))
				{
					throw new Refused(403, "Guests may not search");
				}
				for (String[] topic : records.get("topic"))
				{
					if (topic[3].toLowerCase().contains(params.getOrDefault("q", "").toLowerCase()))
					{
						rows.add(object("title", topic[3], "author", topic[1]));
					}
				}
				break;
			case "/messages":
			{
				String userName = signedIn(session)[0];
				for (String[] message : records.get("message"))
				{
					if (message[1].equals(userName))
					{
						rows.add(object("from", message[2], "subject", message[3]));
					}
				}
				break;
			}
			case "/conversations":
			{
				String userName = signedIn(session)[0];
				for (String[] conversation : records.get("conversation"))
				{
					if (Arrays.asList(conversation[1].split(",")).contains(userName))
					{
						rows.add(object("title", conversation[2], "members", conversation[1]));
					}
				}
				break;
			}
			case "/members":
				if (on("memberListHidden"))
				{
					throw new Refused(403, "The member list is hidden");
				}
				if (session == null && !on("guestMembersAllowed"))
				{
					throw new Refused(401, "Sign in to see the members");
				}
				users.forEach(user -> rows.add(object("name", user[2])));
				break;
			case "/statistics":
			{
				int posts = 0;
				for (String[] topic : records.get("topic"))
				{
					posts += Integer.parseInt(topic[2]);
				}
				return object("topics", String.valueOf(records.get("topic").size()), "posts", String.valueOf(posts),
					"members", String.valueOf(users.size()), "online", String.valueOf(sessions.size()));
			}
			case "/profile":
				for (String[] user : users)
				{
					if (user[1].equals(params.get("id")))
					{
						long topics = records.get("topic").stream().filter(topic -> topic[1].equals(user[2])).count();
						return object("userName", user[2], "userId", user[1], "topics", String.valueOf(topics));
					}
				}
				throw new Refused(404, "No such user");
			default:
				throw new Refused(404, "Not found");
		}
		return "[" + String.join(",", rows) + "]";
	}

	private String[] user(String name)
	{
		for (String[] user : records.get("user"))
		{
			if (user[2].equals(name))
			{
				return user;
			}
		}
		return null;
	}

	private static String[] signedIn(String[] session)
	{
		if (session == null)
		{
			throw new Refused(401, "Sign in first");
		}
		return session;
	}

	private boolean on(String setting)
	{
		return "1".equals(settings.get(setting));
	}

	private static void parse(String form, Map<String, String> params)
	{
		for (String pair : form == null || form.isEmpty() ? new String[0] : form.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			params.put(nameValue[0], URLDecoder.decode(nameValue.length > 1 ? nameValue[1] : "", StandardCharsets.UTF_8));
		}
	}

	private static String object(String... namesAndValues)
	{
		List<String> fields = new ArrayList<>();
		for (int i = 0; i < namesAndValues.length; i += 2)
		{
			fields.add(quote(namesAndValues[i]) + ":" + quote(namesAndValues[i + 1]));
		}
		return "{" + String.join(",", fields) + "}";
	}

	private static String quote(String text)
	{
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static final class Refused extends RuntimeException
	{
		final int code;

		Refused(int code, String message)
		{
			super(message);
			this.code = code;
		}
	}
}
