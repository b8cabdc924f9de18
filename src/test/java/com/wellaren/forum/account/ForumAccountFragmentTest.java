/*
 * Drives MainActivity and its account fragment under Robolectric against a ForumServer started for
 * each test. Tests change the server's settings map and read its sessions. Each test first stores
 * credentials or settings, then calls start(). start() clears the module's loaded state and the
 * cookie, builds a fresh activity and waits in settle() for its background loads. Assertions read
 * a card's texts joined with "|", and screens opened from rows or the search are built from the
 * captured intent and settled in turn.
 */
package com.wellaren.forum.account;

import static com.wellaren.StartApp.settle;
import static com.wellaren.StartApp.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ndala.app.per.android.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.forum.ForumModule;

import forumserver.ForumServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The account screen as MainActivity hosts it, against the stub forum server. */
@RunWith(RobolectricTestRunner.class)
public class ForumAccountFragmentTest
{
	/**
	 * Started before and stopped after each test.
	 */
	private ForumServer server;
	private ApplicationContext app;
	/**
	 * The configured module with id 1, pointed at the stub server.
	 */
	private ForumModule module;

	@Before
	public void startServer() throws Exception
	{
		server = new ForumServer();
		app = (ApplicationContext)RuntimeEnvironment.getApplication();
		// Also makes module 1 ForumManager's current module, clearing any session of another one.
		module = app.forumManager.getModule(1);
		module.url = server.url;
	}

	@After
	public void stopServer()
	{
		server.stop();
	}

	@Test
	public void startsTheConfiguredModuleInTheThemesLayout() throws Exception
	{
		ForumAccountFragment fragment = fragment(start());
		assertEquals(1, fragment.getArguments().getLong("ARG_MODULE_ID"));
		// With the default theme, the background is 0xFFF5F5F5 and the avatar uses the light
		// default drawable.
		assertEquals(0xFFF5F5F5, ((ColorDrawable)fragment.getView().getBackground()).getColor());
		assertTrue(avatar(fragment.getView()).contains("uri=res:/" + R.drawable.default_avatar_light + ","));
		// The config is read again when start() builds the next fragment, so "DARK" switches both
		// the background and the avatar.
		app.appConfig.theme.PrimaryBgColor = "DARK";
		fragment = fragment(start());
		assertEquals(0xFF121212, ((ColorDrawable)fragment.getView().getBackground()).getColor());
		assertTrue(avatar(fragment.getView()).contains("uri=res:/" + R.drawable.default_avatar_dark + ","));
	}

	@Test
	public void loadSignsInWithTheStoredCredentials() throws Exception
	{
		// Stored before start(), so the first load signs in with them.
		store("alice", "secret");
		MainActivity activity = start();
		assertEquals("alice|Messages|Conversations|Profile|Sign out", card(activity, R.id.card_account));
		assertEquals("Forum|People|Statistics", card(activity, R.id.card_forum));
		// One server session: the load signed in once.
		assertEquals(1, server.sessions.size());
		// The avatar request uses the server's avatar URL for the signed-in user instead of a
		// default drawable.
		assertTrue(avatar(activity.findViewById(R.id.card_account)).contains("uri=" + server.url + "/avatars/alice.png,"));
		// Runs main-thread work due within one second; after that the progress view must be gone.
		shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
		// With messages and conversations off on the server, a fresh load drops those two rows
		// from the signed-in card.
		server.settings.put("messagesEnabled", "0");
		server.settings.put("conversationsEnabled", "0");
		assertEquals("alice|Profile|Sign out", card(start(), R.id.card_account));
	}

	@Test
	public void wrongStoredPasswordLeavesTheCardSignedOut() throws Exception
	{
		store("alice", "wrong");
		assertEquals("Account|Sign in|Sign up", card(start(), R.id.card_account));
		// The refused login left no session on the server.
		assertTrue(server.sessions.isEmpty());
	}

	@Test
	public void signedOutCardOffersSignUpOnlyWhenTheForumAllowsIt() throws Exception
	{
		assertEquals("Account|Sign in|Sign up", card(start(), R.id.card_account));
		// signUpAllowed "0" removes the Sign up row for the next load.
		server.settings.put("signUpAllowed", "0");
		assertEquals("Account|Sign in", card(start(), R.id.card_account));
	}

	@Test
	public void peopleRowFollowsTheMemberListSettings() throws Exception
	{
		// Guests lose the People row; a signed-in user gets it back; memberListHidden "1" removes
		// it again even when signed in.
		server.settings.put("guestMembersAllowed", "0");
		assertEquals("Forum|Statistics", card(start(), R.id.card_forum));
		store("alice", "secret");
		assertEquals("Forum|People|Statistics", card(start(), R.id.card_forum));
		server.settings.put("memberListHidden", "1");
		assertEquals("Forum|Statistics", card(start(), R.id.card_forum));
	}

	@Test
	public void searchShowsForGuestsWhenAllowedOrWhenSignedInWithContrastingIcons() throws Exception
	{
		// refreshed, because the menu's visibility is only right once it is rebuilt after the
		// load.
		MainActivity activity = refreshed(start());
		assertTrue(menuItem(activity, R.id.menu_search).isVisible());
		assertEquals(R.drawable.ic_search_white_24dp, shadowOf(menuItem(activity, R.id.menu_search).getIcon()).getCreatedFromResId());
		assertEquals(R.drawable.ic_refresh_white_24dp, shadowOf(menuItem(activity, R.id.menu_refresh).getIcon()).getCreatedFromResId());

		// Guests lose the search item when the server forbids guest search.
		server.settings.put("guestSearchAllowed", "0");
		assertFalse(menuItem(refreshed(start()), R.id.menu_search).isVisible());

		store("alice", "secret");
		// A signed-in user sees search even without guest search. On "#FFFFFF" the brightness is
		// (255·299+255·587+255·114)/1000 = 255, which is at least 128, so the icon turns black.
		app.appConfig.theme.ActionBarBgColor = "#FFFFFF";
		activity = refreshed(start());
		assertTrue(menuItem(activity, R.id.menu_search).isVisible());
		assertEquals(R.drawable.ic_search_black_24dp, shadowOf(menuItem(activity, R.id.menu_search).getIcon()).getCreatedFromResId());
	}

	@Test
	public void refreshStartsNoSecondLoadWhileOneRuns() throws Exception
	{
		MainActivity activity = start();
		// loadTask is private, so it is read by reflection to see whether a refresh replaced the
		// task.
		Field loadTask = ForumAccountFragment.class.getDeclaredField("loadTask");
		loadTask.setAccessible(true);
		Object finished = loadTask.get(fragment(activity));
		// The first load has finished, so this refresh starts a new task.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		Object running = loadTask.get(fragment(activity));
		assertNotSame(finished, running);
		// No settle() between the clicks, so the second refresh finds the task still running and
		// keeps it.
		shadowOf(activity).clickMenuItem(R.id.menu_refresh);
		assertSame(running, loadTask.get(fragment(activity)));
	}

	@Test
	public void searchOpensTheMatchingTopics() throws Exception
	{
		MainActivity activity = refreshed(start());
		((SearchView)menuItem(activity, R.id.menu_search).getActionView()).setQuery("trail", true);
		// The submitted query starts the search screen, whose intent must carry the module id and
		// the query.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(1, intent.getLongExtra("ARG_MODULE_ID", 0));
		assertEquals("trail", intent.getStringExtra("ARG_SEARCH_QUERY"));
		// The row is the joined values of the one matching topic.
		assertEquals("[Trail maps for the summer - bob]", String.valueOf(screen(intent)));
	}

	@Test
	public void signInAndSignUpRowsSignInOrSayWhyNot() throws Exception
	{
		// Each case gives the row label, the request code it must use, a refused name and password
		// with the message the form must show, and then accepted credentials.
		String[][] cases = {
			{"Sign in", "3", "alice", "wrong", "Wrong user name or password", "alice", "secret"},
			{"Sign up", "7", "bob", "other", "The user name is taken", "dave", "pw"}};
		for (String[] row : cases)
		{
			// Putting null removes both keys, so every round starts signed out.
			store(null, null);
			MainActivity activity = start();
			tap(activity, row[0]);
			ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Integer.parseInt(row[1]), request.requestCode);
			ForumAccountFragment fragment = fragment(activity);
			// A cancelled result must leave the same fragment in place, since MainActivity
			// refreshes only on RESULT_OK for codes 3 and 7.
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
			settle();
			assertSame(fragment, fragment(activity));
			// The refused attempt keeps the form open and shows the server's message.
			Activity form = submit(request.intent, row[2], row[3]);
			assertEquals(row[4], ((TextView)form.findViewById(R.id.message)).getText().toString());
			assertFalse(form.isFinishing());

			// The accepted attempt finishes with RESULT_OK, and the password is stored for the
			// module.
			form = submit(request.intent, row[5], row[6]);
			assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
			assertEquals(row[6], app.preferences.getForumPassword(module));
			// The form was built on its own, so its result is handed to the activity here;
			// RESULT_OK makes MainActivity replace the fragment.
			shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null);
			settle();
			// The new fragment loaded with the stored credentials and shows the new user's card.
			assertEquals(row[5] + "|Messages|Conversations|Profile|Sign out", card(activity, R.id.card_account));
		}
	}

	@Test
	public void rowsOpenTheirScreensWithTheForumsData() throws Exception
	{
		store("alice", "secret");
		MainActivity activity = start();
		// Each row gives the label to tap, the part of the screen's class name between "Forum" and
		// "Activity", and the expected list.
		String[][] rows = {
			{"Messages", "Message", "[bob - Lunch on Friday?]"},
			{"Conversations", "Conversation", "[Planning the meetup - alice,bob]"},
			{"Profile", "Profile", "[userName: alice, userId: 1, topics: 2]"},
			{"People", "People", "[alice, bob, carol]"},
			{"Statistics", "Statistics", "[topics: 3, posts: 6, members: 3, online: 1]"}};
		for (String[] row : rows)
		{
			tap(activity, row[0]);
			Intent intent = shadowOf(app).getNextStartedActivity();
			assertEquals("com.wellaren.activity.forum.Forum" + row[1] + "Activity", intent.getComponent().getClassName());
			assertEquals(row[2], String.valueOf(screen(intent)));
		}
	}

	@Test
	public void messagesScreenSaysWhenTheServerEndedTheSession() throws Exception
	{
		store("alice", "secret");
		MainActivity activity = start();
		// The server forgets the session while the client keeps its cookie, so the messages call
		// fails.
		server.sessions.clear();
		tap(activity, "Messages");
		// A failed load sets no adapter, so screen() gives null; the toast holds load_failed with
		// the server's message.
		assertNull(screen(shadowOf(app).getNextStartedActivity()));
		assertEquals("Could not load: Sign in first", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signOutAsksThenEndsTheSessionEverywhere() throws Exception
	{
		store("alice", "secret");
		MainActivity activity = start();
		tap(activity, "Sign out");
		// Sign out first asks for confirmation; the positive button confirms.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("Account|Sign in|Sign up", card(activity, R.id.card_account));
		// Both stored credentials are removed, the server's session ends, and the token is
		// cleared.
		assertNull(app.preferences.getForumUserName(module));
		assertNull(app.preferences.getForumPassword(module));
		assertTrue(server.sessions.isEmpty());
		assertNull(app.forumManager.sessionToken);
	}

	@Test
	public void onlyRequest111ReloadsTheCards() throws Exception
	{
		MainActivity activity = start();
		store("alice", "secret");
		ForumAccountFragment fragment = fragment(activity);
		// Request 3 is delivered straight to the fragment, not through MainActivity, and must not
		// reload the cards even though credentials are now stored.
		fragment.onActivityResult(3, Activity.RESULT_OK, null);
		settle();
		assertEquals("Account|Sign in|Sign up", card(activity, R.id.card_account));
		// Request 111 reloads, so the stored credentials now sign in.
		fragment.onActivityResult(111, Activity.RESULT_OK, null);
		settle();
		assertEquals("alice|Messages|Conversations|Profile|Sign out", card(activity, R.id.card_account));
	}

	/** Starts MainActivity afresh: nothing loaded, no session; lets the load finish. */
	private MainActivity start() throws Exception
	{
		// Clears what an earlier start loaded into the shared module, and the cookie, so each
		// start loads the config and the user again.
		module.forumConfig = null;
		module.user = null;
		app.forumManager.sessionCookie = null;
		// setup() runs the activity through create, start and resume; settle() then lets the load
		// started by refresh() finish.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		return activity;
	}

	/**
	 * The menu is built while the first load runs; MainActivity.refresh() rebuilds it from the
	 * loaded state, as after a sign-in.
	 */
	private static MainActivity refreshed(MainActivity activity) throws Exception
	{
		activity.refresh();
		settle();
		return activity;
	}

	private void store(String userName, String password)
	{
		// Null values remove the stored keys.
		app.preferences.setForumUserName(module, userName);
		app.preferences.setForumPassword(module, password);
	}

	/** Fills the sign-in form that intent opens and submits it. */
	private static Activity submit(Intent intent, String userName, String password) throws Exception
	{
		// Builds the class the intent names, with that intent, so the form reads ARG_MODULE_ID as
		// it would when started normally.
		Activity form = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
			.asSubclass(Activity.class), intent).setup().get();
		((TextView)form.findViewById(R.id.user_name)).setText(userName);
		((TextView)form.findViewById(R.id.password)).setText(password);
		form.findViewById(R.id.submit).performClick();
		// Lets the sign-in task finish and its onPostExecute run.
		settle();
		return form;
	}

	private static ForumAccountFragment fragment(MainActivity activity)
	{
		// MainActivity puts the fragment in android.R.id.content.
		return (ForumAccountFragment)activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	/** The image request of the first card header's avatar. */
	private static String avatar(View view)
	{
		// The controller's string includes the requested uri, which callers match.
		return String.valueOf(((SimpleDraweeView)view.findViewById(R.id.card_header_ico)).getController());
	}

	private static String card(Activity activity, int id)
	{
		// Texts under the card view, in order, e.g. "Account|Sign in|Sign up".
		return String.join("|", texts(activity.findViewById(id)));
	}

	private static void tap(Activity activity, String row)
	{
		// Looks in the account card, then in the forum card, for a direct child whose row_label
		// equals row, and clicks that child.
		for (int id : new int[] {R.id.card_account, R.id.card_forum})
		{
			View card = activity.findViewById(id);
			for (int i = 0; i < ((ViewGroup)card).getChildCount(); i++)
			{
				View view = ((ViewGroup)card).getChildAt(i);
				TextView label = view.findViewById(R.id.row_label);
				if (label != null && label.getText().toString().equals(row))
				{
					view.performClick();
					return;
				}
			}
		}
		// Fails the test when no card has the row.
		throw new AssertionError("no row " + row);
	}

	private static MenuItem menuItem(Activity activity, int id)
	{
		// The appcompat action bar's toolbar holds the menu that the activity inflated.
		return ((Toolbar)activity.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu().findItem(id);
	}

	/** Opens the screen that intent starts and gives the rows it lists, or null when it lists none. */
	private static List<String> screen(Intent intent) throws Exception
	{
		// Built from the intent's class name, so any ForumListActivity subclass can be opened;
		// settle() lets its load finish.
		ListActivity screen = Robolectric.buildActivity(
			Class.forName(intent.getComponent().getClassName()).asSubclass(ListActivity.class), intent).setup().get();
		settle();
		ListAdapter adapter = screen.getListAdapter();
		// No adapter means the load failed.
		if (adapter == null)
		{
			return null;
		}
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
		{
			rows.add((String)adapter.getItem(i));
		}
		return rows;
	}
}
